/*
 * Marks the narration audio as prepared, starts it and the highlight polling when the paused flag
 * is set, and calls startAudioPlayback if playback was requested before preparation finished.
 */
package com.mivetor.lead21;

import android.media.MediaPlayer;

class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
	
	final BookReaderActivity activity;
	
	AudioPreparedListener(final BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		DebugLog.log("1 audio playing:" + player.isPlaying());
		activity.audioPrepared = true;
		if (activity.paused) {
			player.start();
			activity.uiHandler.post(activity.progressUpdater);
		}
		if (activity.pendingAudio) {
			activity.startAudioPlayback();
		}
		DebugLog.log("2 audio playing:" + player.isPlaying());
	}

}
