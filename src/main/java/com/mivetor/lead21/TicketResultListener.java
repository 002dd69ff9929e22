/*
 * Reports the outcome of a ticket request to the detail activity's handler as message 2, with a
 * RESULT boolean in its data bundle; after an exception, RESULT is false and ERROR_CODE holds the
 * exception's status code.
 */
package com.mivetor.lead21;

import android.os.Message;

import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class TicketResultListener extends TwitterAdapter {
	
	final ActivityDetailActivity activity;
	
	TicketResultListener(final ActivityDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void activityGetTicket(boolean success) {
		Message message = activity.handler.obtainMessage(2);
		message.getData().putBoolean("RESULT", success);
		message.sendToTarget();
	}

	@Override
	public void onException(TwitterException exception,
			TwitterMethod method) {
		Message message = activity.handler.obtainMessage(2);
		message.getData().putBoolean("RESULT", false);
		message.getData().putInt("ERROR_CODE", exception.getStatusCode());
		message.sendToTarget();
	}
}
