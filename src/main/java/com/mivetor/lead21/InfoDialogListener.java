/*
 * Closes the activity's info dialog when its button is clicked.
 */
package com.mivetor.lead21;

import android.view.View;

class InfoDialogListener implements View.OnClickListener {

	final ActivityDetailActivity activity;

	InfoDialogListener(ActivityDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.infoDialog.dismiss();
	}
}
