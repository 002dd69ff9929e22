/*
 * Wraps finishing the browse activity in a Runnable so it can be posted or scheduled.
 */
package com.mivetor.lead21;

class FinishRunnable implements Runnable {

	final UserBookBrowseActivity activity;

	FinishRunnable(UserBookBrowseActivity a) {
		activity = a;
	}

	@Override
	public void run() {
		activity.finish();
	}

}
