/*
 * When run, replays the activity's current audio by passing its audioPath back to playAudio.
 */
package com.mivetor.lead21;

class CoachRefreshRunnable implements Runnable {

	final BookReaderPreviewCoachActivity activity;

	CoachRefreshRunnable(BookReaderPreviewCoachActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.playAudio(activity.audioPath);
	}
}
