/*
 * Reports a ticket request to the activity's handler as message 200. The callback sends its
 * result as RESULT; an exception sends RESULT false plus ERROR_CODE.
 */
package com.mivetor.lead21;

import android.os.Message;

import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class ExaminationTicketListener extends TwitterAdapter {

	final ExaminationActivity activity;

	ExaminationTicketListener(ExaminationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void activityGetTicket(boolean status) {

		Message msg = activity.handler.obtainMessage(200);
		msg.getData().putBoolean("RESULT", status);
		msg.sendToTarget();
	}

	@Override
	public void onException(TwitterException te, TwitterMethod method) {
		Message msg = activity.handler.obtainMessage(200);
		msg.getData().putBoolean("RESULT", false);
		msg.getData().putInt("ERROR_CODE", te.getStatusCode());
		msg.sendToTarget();
	}
}
