/*
 * Watches horizontal drags on the unit book area. A left swipe longer than two thirds of the grade
 * pager's width opens UserBookBrowseActivity. The drag state lives in activity fields and is
 * shared between MOVE and UP events.
 */
package com.mivetor.lead21;

import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class UnitBookTouchListener implements View.OnTouchListener {
  final UnitBrowseActivity activity;

  UnitBookTouchListener(UnitBrowseActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    switch (motionEvent.getAction()) {
      // The first MOVE only records the start point, so the distance counts from there. touchY
      // holds the last X seen.
      case MotionEvent.ACTION_MOVE:
        // Accumulate the horizontal drag distance
        if (!activity.pendingUpgrade) {
          activity.pendingUpgrade = true;
          activity.touchX = 0;
          activity.touchY = motionEvent.getX();
        } else {
          float moveX = motionEvent.getX();
          // touchX adds up signed X deltas, so it is negative for a leftward drag.
          activity.touchX += (moveX - activity.touchY);
          activity.touchY = moveX;
        }
        break;

      case MotionEvent.ACTION_UP:
        // Clearing the flag makes the next drag start a fresh baseline.
        activity.pendingUpgrade = false;
        int screenWidth = activity.gradePager.getMeasuredWidth();
        Log.d("CheckDrag", "distance: " + activity.touchX + " of " + screenWidth);
        // Example: with a width of 1080 the threshold is 723.6, so a drag of -800 opens the screen
        // and consumes the event by returning true.
        if (activity.touchX < 0 && Math.abs(activity.touchX) >= 0.67f * screenWidth) {
          Intent intent = new Intent(activity, UserBookBrowseActivity.class);
          activity.startActivity(intent);
          activity.overridePendingTransition(R.anim.activity_zoom_enter_alpha, R.anim.slide_out_to_left);
          return true;
        }
        break;
    }
    return false;
  }
}
