/*
 * Completes the action bar's hide animation: the layout is made invisible in view mode 2 and
 * visible in any other mode, so the action bar is only hidden while mode 2 is active.
 */
package com.mivetor.lead21;

import android.view.View;
import android.view.animation.Animation;

class ActionBarHideAnimListener implements Animation.AnimationListener {
	
	final BookReaderActivity activity;
	
	ActionBarHideAnimListener(final BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (activity.actionBarLayout != null) {
			if (activity.viewMode == 2) {
				activity.actionBarLayout.setVisibility(View.INVISIBLE);
			} else {
				activity.actionBarLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

}
