/*
 * Once the player is prepared, starts playback and then posts pendingTask. Playback must start
 * first because the tracker keeps polling only while isPlaying returns true.
 */
package com.mivetor.lead21;

import android.media.MediaPlayer;

class CoachPreparedListener implements MediaPlayer.OnPreparedListener {

	final BookReaderPreviewCoachActivity activity;

	CoachPreparedListener(BookReaderPreviewCoachActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		DebugLog.log("1 plaing:" + mp.isPlaying());
		mp.start();
		activity.uiHandler.post(activity.pendingTask);
		DebugLog.log("2 plaing:" + mp.isPlaying());
	}
}
