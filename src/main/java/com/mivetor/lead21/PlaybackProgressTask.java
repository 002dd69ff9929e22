/*
 * Polls narration playback every 100 ms while audio plays, highlighting each line whose first
 * word's time span contains the current position; it stops rescheduling itself once the player is
 * null or stopped.
 */
package com.mivetor.lead21;

import java.util.List;

class PlaybackProgressTask implements Runnable {
	
	final BookReaderActivity activity;
	
	PlaybackProgressTask(final BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
			if (activity.currentPageInfo != null) {
				List<BookLayout.TextLine> lines = activity.currentPageInfo.blocks;
				for (int i = 0; i < lines.size(); i++) {
					BookLayout.TextLine line = lines.get(i);
					if (line.words.size() > 0) {
						BookLayout.CharBox box = line.words.get(0);
						if (box != null) {
							// Bounds are strict: with start 1000 and end 2500, positions 1001 to
							// 2499 highlight the line.
							if (activity.mediaPlayer.getCurrentPosition() > box.start
									&& activity.mediaPlayer.getCurrentPosition() < box.end) {
								activity.coverView.highlightWord(activity.currentPageInfo, i);
							}
						}
					}
				}
			}
			
			activity.uiHandler.postDelayed(activity.progressUpdater, 100L);
		}
	}

}
