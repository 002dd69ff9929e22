/*
 * Keeps the highlighted grade tab in step with the pager page and stores the page index as the
 * activity's current grade.
 */
package com.mivetor.lead21;

import android.support.v4.view.ViewPager;

class UnitPageChangeListener implements ViewPager.OnPageChangeListener {
  final UnitBrowseActivity activity;

  UnitPageChangeListener(UnitBrowseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageScrolled(int i, float v, int i1) {
  }

  @Override
  public void onPageSelected(int i) {
    // Order matters: the old tab is reset while grade still holds the previous index, and only
    // then is the new page stored and highlighted.
    activity.setTabNormal(activity.grade);
    activity.grade = i;
    activity.setTabSelected(activity.grade);
  }

  @Override
  public void onPageScrollStateChanged(int i) {
  }
}
