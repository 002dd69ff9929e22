/*
 * Runnable that starts online coach playback of the activity's audioPath.
 */
package com.mivetor.lead21;

class CoachStartTask implements Runnable {
	
	final BookReaderOnlineCoachActivity activity;
	
	CoachStartTask(final BookReaderOnlineCoachActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.playAudio(activity.audioPath);
	}

}
