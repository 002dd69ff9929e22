/*
 * Holds a progress value fixed at construction and sets it on one item view's progress bar when
 * run. The bar's visibility is left unchanged.
 */
package com.mivetor.lead21;

class SetProgressRunnable2 implements Runnable {
    final BookBrowseActivity activity;
    final BookBrowseItemView view;
    final int progress;

    SetProgressRunnable2(BookBrowseActivity activity, BookBrowseItemView view, int progress) {
        this.activity = activity;
        this.view = view;
        this.progress = progress;
    }

    @Override
    public void run() {
        view.progress.setProgress(progress);
    }
}
