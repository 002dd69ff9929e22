/*
 * Receives the async ticket reply on a network thread and forwards it to the fragment's UiHandler
 * as message 2, MSG_TICKET_RESULT; a true RESULT makes the handler show the prize dialog.
 */
package com.mivetor.lead21.fragment;

import android.os.Message;

import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class ExperienceTicketListener extends TwitterAdapter {
	final ExperienceFragment fragment;
	
	ExperienceTicketListener(ExperienceFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void activityGetTicket(boolean result) {
		Message message = fragment.handler.obtainMessage(2);
		message.getData().putBoolean("RESULT", result);
		message.sendToTarget();
	}
	
    @Override
    public void onException(TwitterException ex, TwitterMethod method)
    {
		Message message = fragment.handler.obtainMessage(2);
		message.getData().putBoolean("RESULT", false);
		// The HTTP status from the failure is added alongside the false flag.
		message.getData().putInt("ERROR_CODE", ex.getStatusCode());
		message.sendToTarget();
    }    	
}
