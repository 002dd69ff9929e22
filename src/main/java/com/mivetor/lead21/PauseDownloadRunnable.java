/*
 * Marks a book view's progress as paused, redraws it and shows the paused toast.
 */
package com.mivetor.lead21;

import com.mivetor.lead21.utils.ToastUtils;

class PauseDownloadRunnable implements Runnable {
  final UserBookDownloadListener owner;
  final BookBrowseItemView view;

  PauseDownloadRunnable(UserBookDownloadListener listener, BookBrowseItemView view) {
    this.owner = listener;
    this.view = view;
  }

  @Override
  public void run() {
    view.progress.setPaused(true);
    // invalidate makes the progress view redraw in its paused look.
    view.progress.invalidate();
    ToastUtils.show(R.string.download_is_paused);
  }
}
