/*
 * Completes a login for LoginActivity: a non-null UserSession becomes the application session and
 * is stored as RegisterAccountCallback stores a new account's. The outcome goes to the activity's
 * handler as message 1: true for a session, false for a null result, and false with the status
 * code for an exception.
 */
package com.mivetor.lead21;

import android.os.Message;

import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;
import twitter4j.UserSession;

class LoginCallback extends TwitterAdapter {
	final LoginActivity activity;

	LoginCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void login(UserSession result) {
		if (result != null) {
			RegisterAccountCallback.storeSession(activity.accountDatabase, result);
		}
		Message message = activity.handler.obtainMessage(1);
		message.getData().putBoolean("RESULT", result != null);
		message.sendToTarget();
	}

	@Override
	public void onException(TwitterException e, TwitterMethod method) {
		Message message = activity.handler.obtainMessage(1);
		message.getData().putBoolean("RESULT", false);
		message.getData().putInt("ERROR_CODE", e.getStatusCode());
		message.sendToTarget();
	}
}
