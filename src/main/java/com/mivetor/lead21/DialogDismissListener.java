/*
 * On any dismissal of the single-login dialog, sets singleLoginDialog to null and singleLoginShown
 * to false together, so the two fields stay in step.
 */
package com.mivetor.lead21;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {

	final BaseActivity activity;

	DialogDismissListener(BaseActivity a) {
		activity = a;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.singleLoginDialog = null;
		activity.singleLoginShown = false;
	}

}
