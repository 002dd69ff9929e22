/*
 * Reports a password reset request to the activity's handler as message 1. RESULT mirrors the
 * returned status, and an exception sends RESULT false with ERROR_CODE taken from the exception's
 * status code.
 */
package com.mivetor.lead21;

import android.os.Message;

import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class ForgetPwdListener extends TwitterAdapter {

	final ForgetPwdActivity activity;

	ForgetPwdListener(ForgetPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void forgetPassword(boolean status) {

		Message msg = activity.handler.obtainMessage(1);
		msg.getData().putBoolean("RESULT", status);
		msg.sendToTarget();
	}

	@Override
	public void onException(TwitterException te, TwitterMethod method) {
		Message msg = activity.handler.obtainMessage(1);
		msg.getData().putBoolean("RESULT", false);
		msg.getData().putInt("ERROR_CODE", te.getStatusCode());
		msg.sendToTarget();
	}
}
