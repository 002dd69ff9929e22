/*
 * Hides the activity's loading indicator, through a post to a handler.
 */
package com.mivetor.lead21;

class RefreshRunnable implements Runnable {
  final UserBookBrowseActivity activity;

  RefreshRunnable(UserBookBrowseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.hideLoading();
  }
}
