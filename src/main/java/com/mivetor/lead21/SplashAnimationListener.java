/*
 * Routes the app onward when the splash animation ends. AppUtils.isGuideShown picks
 * GuideActivity or UnitBrowseActivity, and the welcome activity then finishes, so it is not left
 * on the back stack. Repeat and start events are ignored.
 */
package com.mivetor.lead21;

import android.view.animation.Animation;

import com.mivetor.lead21.utils.AppUtils;
import com.mivetor.lead21.utils.IntentLauncher;

class SplashAnimationListener implements Animation.AnimationListener {

	final WelcomeActivity activity;

	SplashAnimationListener(WelcomeActivity text) {
		activity = text;
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// Show the guide when needed, otherwise go to the unit list
		if (AppUtils.isGuideShown(activity)) {
			IntentLauncher.startActivity(activity, GuideActivity.class);
		} else {
			IntentLauncher.startActivity(activity, UnitBrowseActivity.class);
		}

		activity.finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Do nothing
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Do nothing
	}

}
