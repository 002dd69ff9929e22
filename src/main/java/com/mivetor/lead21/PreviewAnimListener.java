/*
 * Makes the preview control bar visible as its show animation starts and, when the animation ends,
 * schedules message 0 three seconds later so the preview handler hides the bar again.
 */
package com.mivetor.lead21;

import android.view.View;
import android.view.animation.Animation;

class PreviewAnimListener implements Animation.AnimationListener {
	
	final BookReaderPreviewCoachActivity activity;
	
	PreviewAnimListener(final BookReaderPreviewCoachActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Removing a pending message first restarts the countdown instead of queueing another
		// hide.
		if (activity.pendingHandler.hasMessages(0)) {
			activity.pendingHandler.removeMessages(0);
		}
		activity.pendingHandler.sendEmptyMessageDelayed(0, 3000);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (activity.controlBar != null) {
			activity.controlBar.setVisibility(View.VISIBLE);
		}
	}

}
