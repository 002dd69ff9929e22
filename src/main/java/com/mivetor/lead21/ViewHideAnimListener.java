/*
 * Completes the control bar's hide animation: in view mode 2 the bar becomes invisible, while in
 * any other mode it is set visible again, so the bar only stays hidden in mode 2.
 */
package com.mivetor.lead21;

import android.view.View;
import android.view.animation.Animation;

class ViewHideAnimListener implements Animation.AnimationListener {
	
	final BookReaderActivity activity;
	
	ViewHideAnimListener(final BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (activity.controlBar != null) {
			if (activity.viewMode == 2) {
				activity.controlBar.setVisibility(View.INVISIBLE);
			} else {
				activity.controlBar.setVisibility(View.VISIBLE);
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
