/*
 * Reports the end of a block-arrow animation to the view's callback as a one-item list holding
 * "block_arrow", so the receiver handles the finished animation like a word selection.
 */
package com.mivetor.lead21;

import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

class BlockArrowListener implements Animation.AnimationListener {
	
	final BookPoCoachView view;
	final IconAnnotation coach;
	
	BlockArrowListener(final BookPoCoachView view, final IconAnnotation coach) {
		this.view = view;
		this.coach = coach;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Nothing is sent when no callback is set or the coach has been stopped, so an animation
		// ending after a stop stays silent.
		if (view.callback != null && !coach.stopped) {
			List<String> data = new ArrayList<String>();
			data.add("block_arrow");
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
