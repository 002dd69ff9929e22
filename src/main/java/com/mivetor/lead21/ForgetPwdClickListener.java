/*
 * Starts the password reset on the activity when the bound view is clicked.
 */
package com.mivetor.lead21;

import android.view.View;

class ForgetPwdClickListener implements View.OnClickListener {

	final ForgetPwdActivity activity;

	ForgetPwdClickListener(ForgetPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.resetPassword();
	}
}
