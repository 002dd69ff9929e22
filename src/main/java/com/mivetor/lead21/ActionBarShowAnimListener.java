/*
 * Shows the action bar layout when its show animation starts and, once it ends in view mode 2,
 * schedules message 0 after three seconds so the reader handler hides the bars again.
 */
package com.mivetor.lead21;

import android.view.View;
import android.view.animation.Animation;

class ActionBarShowAnimListener implements Animation.AnimationListener {
	
	final BookReaderActivity activity;
	
	ActionBarShowAnimListener(final BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (activity.viewMode == 2) {
			// Dropping any queued message 0 first means each show restarts the countdown instead
			// of stacking hides.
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
		if (activity.actionBarLayout != null) {
			activity.actionBarLayout.setVisibility(View.VISIBLE);
		}
	}

}
