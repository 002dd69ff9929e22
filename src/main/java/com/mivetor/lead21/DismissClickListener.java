/*
 * Click handler that only dismisses the activity's upgradeDialog and starts nothing, so
 * upgradeDialog must be set before the click.
 */
package com.mivetor.lead21;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final UserBookBrowseActivity activity;

	DismissClickListener(UserBookBrowseActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		activity.upgradeDialog.dismiss();
	}

}
