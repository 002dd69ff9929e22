/*
 * Passes every touch on the view to the activity's gestureDetector. The detector's return value
 * decides whether the event is consumed.
 */
package com.mivetor.lead21;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class UserBookFlingTouchListener implements View.OnTouchListener {
    final UserBookBrowseActivity activity;

    UserBookFlingTouchListener(UserBookBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d("CheckFling", "onTouch");
        return activity.gestureDetector.onTouchEvent(event);
    }
}
