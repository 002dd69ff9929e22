/*
 * Reports a photo upload to the activity's handler as message 3. A null session or an exception
 * gives RESULT false. Otherwise it sends RESULT true with the medium image URL under IMG_URLM, and
 * the returned session then replaces the current one.
 */
package com.mivetor.lead21;

import android.os.Message;

import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;
import twitter4j.UserSession;

class ProfilePhotoUpdateListener extends TwitterAdapter {

	final EditProfileActivity activity;

	ProfilePhotoUpdateListener(EditProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void updatePhoto(UserSession userSession) {

		if (userSession == null) {
			Message msg = activity.handler.obtainMessage(3);
			msg.getData().putBoolean("RESULT", false);
			msg.sendToTarget();
		}
		else {
			Message msg = activity.handler.obtainMessage(3);
			msg.getData().putBoolean("RESULT", true);
			msg.getData().putString("IMG_URLM", userSession.imgUrlMedium);
			msg.sendToTarget();

			// As with a profile edit, the returned session keeps the current sessionId before it
			// replaces the session in the application, the activity and the account database.
			userSession.sessionId = activity.userSession.sessionId;
			LeadApplication.getInstance().setSession(userSession);
			activity.userSession = userSession;
			activity.accountDatabase.updateSessionDetails(userSession);

		}
	}

	@Override
	public void onException(TwitterException te, TwitterMethod method) {
		// The default adapter handling runs first. The failure message then carries no ERROR_CODE.
		super.onException(te, method);

		Message msg = activity.handler.obtainMessage(3);
		msg.getData().putBoolean("RESULT", false);
		msg.sendToTarget();
	}

}
