/*
 * Runs on the main handler for one matching item view. It flags the view's progress view as
 * paused, calls invalidate so the paused state is redrawn, and shows a paused toast.
 */
package com.mivetor.lead21;

import com.mivetor.lead21.utils.ToastUtils;

class PauseDownloadRunnable2 implements Runnable {
    final BookDownloadCallback outer;
    final BookBrowseItemView itemView;

    PauseDownloadRunnable2(BookDownloadCallback outer, BookBrowseItemView itemView) {
        this.outer = outer;
        this.itemView = itemView;
    }

    @Override
    public void run() {
        itemView.progress.setPaused(true);
        itemView.progress.invalidate();
        ToastUtils.show(R.string.download_is_paused);
    }
}
