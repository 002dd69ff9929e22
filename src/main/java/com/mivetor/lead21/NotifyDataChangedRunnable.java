/*
 * Asks the activity's adapter to redraw its items.
 */
package com.mivetor.lead21;

class NotifyDataChangedRunnable implements Runnable {
  final UserBookDownloadListener owner;

  NotifyDataChangedRunnable(UserBookDownloadListener listener) {
    this.owner = listener;
  }

  @Override
  public void run() {
    owner.activity.adapter.notifyDataSetChanged();
  }
}
