/*
 * When a flying-arrow animation ends, passes a single-element list containing "flying_arrow" to
 * the view's onWordsSelected callback, reusing the word-selection path as the signal.
 */
package com.mivetor.lead21;

import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

class FlyingArrowListener implements Animation.AnimationListener {
	
	final BookPoCoachView view;
	final IconAnnotation coach;
	
	FlyingArrowListener(final BookPoCoachView view, final IconAnnotation coach) {
		this.view = view;
		this.coach = coach;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The report is skipped if the view has no callback or the coach's stopped flag is set, so
		// a stop before the animation ends suppresses it.
		if (view.callback != null && !coach.stopped) {
			List<String> data = new ArrayList<String>();
			data.add("flying_arrow");
			view.callback.onWordsSelected(data);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

}
