/*
 * When preview audio finishes, stops the player and removes the pending polling task from the UI
 * handler; unlike the online coach, it does not close the screen.
 */
package com.mivetor.lead21;

import android.media.MediaPlayer;

class PreviewCompletionListener implements MediaPlayer.OnCompletionListener {
	
	final BookReaderPreviewCoachActivity activity;
	
	PreviewCompletionListener(final BookReaderPreviewCoachActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		DebugLog.log("*** complete:" + player.isPlaying());
		player.stop();
		activity.uiHandler.removeCallbacks(activity.pendingTask);
	}
}
