/*
 * Receives the read history on a network thread, stores it in the fragment, and posts
 * RefreshRunnable so that the views are redrawn on the UI thread.
 */
package com.mivetor.lead21.fragment;

import twitter4j.ReadHistory;
import twitter4j.TwitterAdapter;

class ReadHistoryListener extends TwitterAdapter {
	final ExperienceFragment fragment;
	
	ReadHistoryListener(ExperienceFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void getReadHistory(ReadHistory history)
	{
		// This is stored before the post, so the refresh always sees the new value.
		fragment.readHistory = history;
		fragment.handler.post(new RefreshRunnable(this));
	}
}
