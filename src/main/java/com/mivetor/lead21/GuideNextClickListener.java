/*
 * Leaves the guide for unit browsing when the start button is clicked.
 */
package com.mivetor.lead21;

import android.view.View;

class GuideNextClickListener implements View.OnClickListener {

	final GuidePageChangeListener owner;

	GuideNextClickListener(GuidePageChangeListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.activity.openUnitBrowse();
	}
}
