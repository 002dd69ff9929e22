/*
 * Keeps the guide's dot indicator and start button in step with paging. The start button shows
 * only on the last page and gets its click handler when that page is selected.
 */
package com.mivetor.lead21;

import android.support.v4.view.ViewPager;
import android.view.View;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

	final GuideActivity activity;

	GuidePageChangeListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		activity.selectDot(position);

		// During a drag, position is the left page, so with 3 pages the button appears once
		// position reaches 2 and hides on any earlier page.
		if (position == activity.pages.size() - 1) {
			activity.startButton.setVisibility(View.VISIBLE);
		}
		else {
			activity.startButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageSelected(int index) {
		if (index == activity.pages.size() - 1) {
			// Each time the last page is selected a new listener is set, replacing the previous
			// one.
			activity.startButton.setOnClickListener(new GuideNextClickListener(this));
		}
	}
}
