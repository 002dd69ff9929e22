/*
 * Signals the end of a star animation by handing the view's callback a list with the one entry
 * "star", sent through onWordsSelected like an ordinary selection.
 */
package com.mivetor.lead21;

import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

class StarListener implements Animation.AnimationListener {
	
	final BookPoCoachView view;
	final IconAnnotation coach;
	
	StarListener(final BookPoCoachView view, final IconAnnotation coach) {
		this.view = view;
		this.coach = coach;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only fires while a callback exists and the coach is not stopped; a stopped coach
		// swallows animations that finish afterwards.
		if (view.callback != null && !coach.stopped) {
			List<String> data = new ArrayList<String>();
			data.add("star");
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
