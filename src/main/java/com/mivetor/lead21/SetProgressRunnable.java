/*
 * Sets a download progress value on a book view's progress bar and makes the bar visible if
 * needed.
 */
package com.mivetor.lead21;

import android.util.Log;
import android.view.View;

class SetProgressRunnable implements Runnable {
  final UserBookBrowseActivity activity;
  final BookBrowseItemView view;
  final int progress;

  SetProgressRunnable(UserBookBrowseActivity activity, BookBrowseItemView view, int progress) {
    this.activity = activity;
    this.view = view;
    this.progress = progress;
  }

  @Override
  public void run() {
    ProgressView progressView = view.progress;
    Log.d("ProgressView", progressView == null ? "null" : progressView.toString());
    // A view with no progress bar is only logged, so a late update cannot throw here.
    if (progressView != null) {
      // The bar is shown only when it is hidden, so repeated updates skip the visibility call.
      if (progressView.getVisibility() != View.VISIBLE) {
        progressView.setVisibility(View.VISIBLE);
      }
      progressView.setProgress(progress);
    }
  }
}
