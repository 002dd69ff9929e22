/*
 * Click handler for the single-login dialog: it dismisses singleLoginDialog when it is set, then
 * always calls goToLogin.
 */
package com.mivetor.lead21;

import android.view.View;

class ClickDismissListener implements View.OnClickListener {

	final BaseActivity activity;

	ClickDismissListener(BaseActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {

		if (activity.singleLoginDialog != null) {
			activity.singleLoginDialog.dismiss();
		}

		activity.goToLogin();
	}
}
