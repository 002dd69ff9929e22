/*
 * Reports a profile edit to the activity's handler as message 1 with a RESULT flag. On success,
 * the returned session replaces the current one.
 */
package com.mivetor.lead21;

import android.os.Message;

import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;
import twitter4j.UserSession;

class ProfileEditListener extends TwitterAdapter {

	final EditProfileActivity activity;

	ProfileEditListener(EditProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void editProfile(UserSession userSession) {

		// The returned session first takes the current sessionId. It then replaces the session in
		// the application, the activity and the account database.
		userSession.sessionId = activity.userSession.sessionId;
		LeadApplication.getInstance().setSession(userSession);
		activity.userSession = userSession;
		activity.accountDatabase.updateSessionDetails(userSession);
		// Sent last, so that the handler reads the new session.
		Message msg = activity.handler.obtainMessage(1);
		msg.getData().putBoolean("RESULT", true);
		msg.sendToTarget();
	}

	@Override
	public void onException(TwitterException te, TwitterMethod method) {

		// Failure uses the same message code 1 and is told apart by RESULT false, plus ERROR_CODE
		// taken from the exception's status code.
		Message msg = activity.handler.obtainMessage(1);
		msg.getData().putBoolean("RESULT", false);
		msg.getData().putInt("ERROR_CODE", te.getStatusCode());
		msg.sendToTarget();
	}
}
