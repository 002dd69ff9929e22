/*
 * While the media player is playing, shows on coverView each page annotation whose time span
 * contains the playback position and removes the others. It then posts activity.pendingTask again
 * after 100 ms. The loop ends once playback stops or the player is null.
 */
package com.mivetor.lead21;

import java.util.List;

class CoachPlaybackTracker implements Runnable {

	final BookReaderPreviewCoachActivity activity;

	CoachPlaybackTracker(BookReaderPreviewCoachActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
			if (activity.page != null) {
				List<BookAnnotation> annotations = activity.page.annotations;
				for (int i = 0; i < annotations.size(); i++) {
					BookAnnotation annotation = annotations.get(i);
					// Both bounds are exclusive. With startTime 1000 and endTime 3000, position
					// 1000 leaves the annotation hidden, 1100 shows it, and 3000 removes it.
					// Changes can lag by up to the 100 ms polling step.
					if (annotation != null && activity.mediaPlayer.getCurrentPosition() > annotation.startTime
							&& activity.mediaPlayer.getCurrentPosition() < annotation.endTime) {

						// show the annotation while the playback position is
						// inside its time span
						if (!activity.coverView.getViewMap().containsKey(annotation)) {
							activity.coverView.showItem(annotation);
						}
					}
					else {
						if (activity.coverView.getViewMap().containsKey(annotation)) {
							activity.coverView.hideItem(annotation);
						}
					}
				}
			}

			// The task is posted again only while isPlaying is true, so a paused or finished
			// player ends the loop and leaves the last set of annotations on screen.
			activity.uiHandler.postDelayed(activity.pendingTask, 100);
		}
	}
}
