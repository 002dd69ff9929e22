/*
 * Reports the outcome of a ticket request to the fragment's handler as message 2.
 */
package com.mivetor.lead21.fragment;

import android.os.Message;

import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class TicketListener extends TwitterAdapter {
	
	final ActivityListFragment owner;
	
	TicketListener(ActivityListFragment target) {
		owner = target;
	}
	
	@Override
	public void activityGetTicket(boolean result) {
		// 2 is the ticket message
		Message msg = owner.handler.obtainMessage(2);
		msg.getData().putBoolean(BaseFragment.KEY_RESULT, result);
		msg.sendToTarget();
	}
	
	@Override
	public void onException(TwitterException te, TwitterMethod method) {
		// On failure RESULT is false and the status code is added.
		Message msg = owner.handler.obtainMessage(2);
		msg.getData().putBoolean(BaseFragment.KEY_RESULT, false);
		msg.getData().putInt(BaseFragment.KEY_ERROR_CODE, te.getStatusCode());
		msg.sendToTarget();
	}
}
