/*
 * Works with the control bar's hide listener: the bar is made visible as the show animation
 * starts, and when it ends in view mode 2, message 0 is queued to fire three seconds later so the
 * reader handler hides the bars again.
 */
package com.mivetor.lead21;

import android.view.View;
import android.view.animation.Animation;

class ViewShowAnimListener implements Animation.AnimationListener {
	
	final BookReaderActivity activity;
	
	ViewShowAnimListener(final BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (activity.viewMode == 2) {
			// Removing a pending message first restarts the three-second countdown rather than
			// leaving an earlier hide in the queue.
			if (activity.pageHandler.hasMessages(0)) {
				activity.pageHandler.removeMessages(0);
			}
			activity.pageHandler.sendEmptyMessageDelayed(0, 3000);
		}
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
