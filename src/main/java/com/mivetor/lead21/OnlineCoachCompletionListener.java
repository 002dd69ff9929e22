/*
 * When online coach audio finishes, stops the player, removes the pending polling task from the UI
 * handler and closes the coach screen.
 */
package com.mivetor.lead21;

import android.media.MediaPlayer;

class OnlineCoachCompletionListener implements MediaPlayer.OnCompletionListener {
	
	final BookReaderOnlineCoachActivity activity;
	
	OnlineCoachCompletionListener(final BookReaderOnlineCoachActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		DebugLog.log("*** complete" + player.isPlaying());
		player.stop();
		activity.uiHandler.removeCallbacks(activity.pendingTask);
		activity.closeScreen();
	}

}
