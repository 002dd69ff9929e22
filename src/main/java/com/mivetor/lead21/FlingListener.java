/*
 * Reports a rightward, mostly horizontal fling to the browse activity as a reload request, and
 * marks only that gesture as consumed.
 */
package com.mivetor.lead21;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingListener extends GestureDetector.SimpleOnGestureListener {

	final UserBookBrowseActivity activity;

	FlingListener(UserBookBrowseActivity uibba) {
		super();

		activity = uibba;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean consumed = false;

		Log.d("CheckFling", "fling: postSwitchToStore: " + velocityX + ", " + velocityY);

		// Swipe to right
		if ((velocityX > 0) && (Math.abs(velocityX) > Math.abs(velocityY) * 2)) {
			activity.scheduleReload();
			consumed = true;
		}

		return consumed;
	}

}
