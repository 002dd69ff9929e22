/*
 * Sets a book view's progress to zero and hides the progress bar.
 */
package com.mivetor.lead21;

import android.view.View;

class ResetProgressRunnable implements Runnable {
  final UserBookBrowseActivity activity;
  final BookBrowseItemView view;

  ResetProgressRunnable(UserBookBrowseActivity activity, BookBrowseItemView view) {
    this.activity = activity;
    this.view = view;
  }

  @Override
  public void run() {
    // The bar is zeroed before it is hidden, so it starts from 0 when it is shown again.
    view.progress.setProgress(0);
    view.progress.setVisibility(View.GONE);
  }
}
