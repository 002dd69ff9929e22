/*
 * Closes the activity's cannot-join dialog when the bound view is clicked.
 */
package com.mivetor.lead21;

import android.view.View;

class ActivityDetailCloseListener implements View.OnClickListener {

	final ActivityDetailActivity activity;

	ActivityDetailCloseListener(ActivityDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cannotJoinDialog.dismiss();
	}
}
