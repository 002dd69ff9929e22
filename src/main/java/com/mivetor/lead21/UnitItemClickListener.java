/*
 * Opens the grade browse screen for the grade currently chosen in the pager.
 */
package com.mivetor.lead21;

import android.view.View;

class UnitItemClickListener implements View.OnClickListener {
  final UnitBrowseActivity activity;

  UnitItemClickListener(UnitBrowseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.openGradeBrowse(view, activity.grade);
  }
}
