/*
 * Resets one item view's progress bar to zero and sets it to GONE, so the bar takes no space in
 * the item layout.
 */
package com.mivetor.lead21;

import android.view.View;

class ResetProgressRunnable2 implements Runnable {
    final BookBrowseActivity activity;
    final BookBrowseItemView view;

    ResetProgressRunnable2(BookBrowseActivity activity, BookBrowseItemView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        view.progress.setProgress(0);
        view.progress.setVisibility(View.GONE);
    }
}
