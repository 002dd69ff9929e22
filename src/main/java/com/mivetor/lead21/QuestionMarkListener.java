/*
 * On the end of a question-mark animation, sends a one-entry list holding "question_mark" to the
 * view's onWordsSelected callback so the listener learns which animation completed.
 */
package com.mivetor.lead21;

import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

class QuestionMarkListener implements Animation.AnimationListener {
	
	final BookPoCoachView view;
	final IconAnnotation coach;
	
	QuestionMarkListener(final BookPoCoachView view, final IconAnnotation coach) {
		this.view = view;
		this.coach = coach;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Guarded by a non-null callback and a coach that has not been stopped, so late animation
		// ends after a stop produce no callback.
		if (view.callback != null && !coach.stopped) {
			List<String> data = new ArrayList<String>();
			data.add("question_mark");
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
