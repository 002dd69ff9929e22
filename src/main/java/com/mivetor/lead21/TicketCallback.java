/*
 * Turns the outcome of the ticket request into message 1 on the activity's upgradeHandler. On
 * success the message carries RESULT true; on failure it carries RESULT false and the exception's
 * status code under ERROR_CODE.
 */
package com.mivetor.lead21;

import android.os.Message;

import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

/**
 * The Twitter callback on ticket gotten from service.
 *
 */
class TicketCallback extends TwitterAdapter {

	final UserBookBrowseActivity activity;

	TicketCallback(UserBookBrowseActivity a) {
		activity = a;
	}

	@Override
	public void activityGetTicket(boolean result) {
		Message msg = activity.upgradeHandler.obtainMessage(1);

		msg.getData().putBoolean("RESULT", result);
		msg.sendToTarget();
	}

	@Override
	public void onException(TwitterException te, TwitterMethod method) {
		// Both paths use the same what value 1, so a receiver can only tell them apart by RESULT.
		Message msg = activity.upgradeHandler.obtainMessage(1);

		msg.getData().putBoolean("RESULT", false);
		msg.getData().putInt("ERROR_CODE", te.getStatusCode());
		msg.sendToTarget();
	}

}
