/*
 * Reloads the activity's bought-books list.
 */
package com.mivetor.lead21;

class RefreshBookListRunnable implements Runnable {
  final UserBookDownloadListener owner;

  RefreshBookListRunnable(UserBookDownloadListener listener) {
    this.owner = listener;
  }

  @Override
  public void run() {
    owner.activity.loadBoughtBooks();
  }
}
