/*
 * Chains narration clips: when one clip ends, the next block in pageInfos becomes current and its
 * clip plays; after the last block, playback and highlight polling stop.
 */
package com.mivetor.lead21;

import android.media.MediaPlayer;

class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
	
	final BookReaderActivity activity;
	
	AudioCompletionListener(final BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		DebugLog.log("*** complete is playing:" + player.isPlaying());
		int index = -1;
		if (activity.pageInfos.contains(activity.currentPageInfo)) {
			index = activity.pageInfos.indexOf(activity.currentPageInfo);
		}
		// A block missing from the list turns -1 into 0 and restarts at the first block; e.g. with
		// 3 blocks, finishing index 2 gives 3, past the end.
		index++;
		if (index >= 0 && index <= activity.pageInfos.size() - 1) {
			// advance to the next block and play its clip
			activity.currentPageInfo = activity.pageInfos.get(index);
			activity.playAudioFile(activity.screenReaderAudioPaths.get(activity.currentPageInfo.clipName));
		} else {
			if (player != null && player.isPlaying()) {
				player.stop();
			}
			activity.uiHandler.removeCallbacks(activity.progressUpdater);
		}
	}

}
