/*
 * Starts the online coach audio as soon as it is prepared and posts the pending task, so
 * annotation polling begins together with playback.
 */
package com.mivetor.lead21;

import android.media.MediaPlayer;

class OnlineCoachPreparedListener implements MediaPlayer.OnPreparedListener {
	
	final BookReaderOnlineCoachActivity activity;
	
	OnlineCoachPreparedListener(final BookReaderOnlineCoachActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		DebugLog.log("1 plaing:" + player.isPlaying());
		player.start();
		activity.uiHandler.post(activity.pendingTask);
		DebugLog.log("2 plaing:" + player.isPlaying());
	}

}
