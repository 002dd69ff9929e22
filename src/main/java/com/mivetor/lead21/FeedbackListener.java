/*
 * Passes the feedback result to the activity's handler as message 1, with RESULT equal to status.
 * An exception sends RESULT false with no error code, after the default adapter handling.
 */
package com.mivetor.lead21;

import android.os.Message;

import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class FeedbackListener extends TwitterAdapter {

	final FeedBackActivity activity;

	FeedbackListener(FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void feedback(boolean status) {

		Message msg = activity.handler.obtainMessage(1);
		msg.getData().putBoolean("RESULT", status);
		msg.sendToTarget();
	}

	@Override
	public void onException(TwitterException te, TwitterMethod method) {
		super.onException(te, method);
		Message msg = activity.handler.obtainMessage(1);
		msg.getData().putBoolean("RESULT", false);
		msg.sendToTarget();
	}
}
