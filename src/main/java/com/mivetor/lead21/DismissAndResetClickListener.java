/*
 * Click handler that dismisses the single-login dialog and then opens the login activity, in that
 * order.
 */
package com.mivetor.lead21;

import android.view.View;

class DismissAndResetClickListener implements android.view.View.OnClickListener {
	
	final BookReaderActivity activity;
	
	DismissAndResetClickListener(final BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.singleLoginDialog.dismiss();
		activity.openLoginActivity();
	}

}
