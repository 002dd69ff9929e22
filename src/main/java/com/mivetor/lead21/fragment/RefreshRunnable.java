/*
 * Redraws the fragment's statistics on the UI thread after ReadHistoryListener has stored new
 * data.
 */
package com.mivetor.lead21.fragment;

class RefreshRunnable implements Runnable {
	final ReadHistoryListener task;
	
	RefreshRunnable(ReadHistoryListener task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.fragment.updateReadingView();
	}
}
