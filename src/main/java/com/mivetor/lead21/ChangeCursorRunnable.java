/*
 * Swaps the activity's adapter cursor. It is built for posting, so the swap runs on the handler's
 * thread.
 */
package com.mivetor.lead21;

import android.database.Cursor;

class ChangeCursorRunnable implements Runnable {
  final UserBookBrowseActivity activity;
  final Cursor cursor;

  ChangeCursorRunnable(UserBookBrowseActivity activity, Cursor cursor) {
    this.activity = activity;
    this.cursor = cursor;
  }

  @Override
  public void run() {
    activity.adapter.changeCursor(cursor);
  }
}
