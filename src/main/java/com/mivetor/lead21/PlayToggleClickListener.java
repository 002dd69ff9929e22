/*
 * Flips the reader's paused flag on each click and, depending on the flag's old value, calls
 * pauseAudio or restartAudio and updates the auto-play icon to match.
 */
package com.mivetor.lead21;

import android.view.View;

class PlayToggleClickListener implements View.OnClickListener {
	
	final BookReaderActivity activity;
	
	PlayToggleClickListener(final BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.paused) {
			activity.paused = false;
			activity.pauseAudio();
			activity.updateAutoPlayIcon(false);
		} else {
			activity.paused = true;
			activity.restartAudio();
			activity.updateAutoPlayIcon(true);
		}
	}
}
