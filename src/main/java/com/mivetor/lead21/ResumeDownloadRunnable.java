/*
 * Clears the paused mark on a book view's progress, redraws it and shows the resumed toast.
 */
package com.mivetor.lead21;

import com.mivetor.lead21.utils.ToastUtils;

class ResumeDownloadRunnable implements Runnable {
  final UserBookDownloadListener owner;
  final BookBrowseItemView view;

  ResumeDownloadRunnable(UserBookDownloadListener listener, BookBrowseItemView view) {
    this.owner = listener;
    this.view = view;
  }

  @Override
  public void run() {
    // invalidate applies the new state on screen.
    view.progress.setPaused(false);
    view.progress.invalidate();
    ToastUtils.show(R.string.download_is_resumed);
  }
}
