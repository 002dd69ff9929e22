/*
 * Plays the audio path stored under key in audioPaths. paused is checked when the task runs, so a
 * delayed post is dropped if the activity paused in the meantime.
 */
package com.mivetor.lead21;

class ExaminationKeyRunnable implements Runnable {

	final ExaminationActivity activity;

	final String key;

	ExaminationKeyRunnable(ExaminationActivity activity, String key) {
		this.activity = activity;
		this.key = key;
	}

	@Override
	public void run() {
		if (!activity.paused) {
			activity.playAudio(activity.audioPaths.get(key));
		}
	}
}
