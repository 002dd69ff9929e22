/*
 * Polls online coach playback every 100 ms, showing each annotation whose time window contains the
 * current position and hiding those outside it; the check against the cover view's map keeps an
 * item from being shown or hidden twice.
 */
package com.mivetor.lead21;

import java.util.List;

class CoachHighlightTask implements Runnable {
	
	final BookReaderOnlineCoachActivity activity;
	
	CoachHighlightTask(final BookReaderOnlineCoachActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
			if (activity.page != null) {
				List<BookAnnotation> annotations = activity.page.annotations;
				for (int i = 0; i < annotations.size(); i++) {
					BookAnnotation annotation = annotations.get(i);
					// Bounds are strict: with startTime 2000 and endTime 4000, position 2000 hides
					// the item and 2001 shows it.
					if (annotation != null && activity.mediaPlayer.getCurrentPosition() > annotation.startTime
							&& activity.mediaPlayer.getCurrentPosition() < annotation.endTime) {
						if (!activity.coverView.getViewMap().containsKey(annotation)) {
							activity.coverView.showItem(annotation);
						}
					} else {
						if (activity.coverView.getViewMap().containsKey(annotation)) {
							activity.coverView.hideItem(annotation);
						}
					}
				}
			}
			
			activity.uiHandler.postDelayed(activity.pendingTask, 100L);
		}
	}
}
