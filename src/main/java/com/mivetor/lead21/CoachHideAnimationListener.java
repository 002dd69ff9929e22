/*
 * When the hide animation ends, sets the activity's control bar to INVISIBLE so it stays hidden
 * after the animation stops drawing it.
 */
package com.mivetor.lead21;

import android.view.View;
import android.view.animation.Animation;

class CoachHideAnimationListener implements Animation.AnimationListener {

	final BookReaderPreviewCoachActivity activity;

	CoachHideAnimationListener(BookReaderPreviewCoachActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// The null check skips the change when there is no bar; INVISIBLE keeps the bar's layout
		// space, unlike GONE.
		if (activity.controlBar != null) {
			activity.controlBar.setVisibility(View.INVISIBLE);
		}
	}

}
