/*
 * The counterpart of PauseDownloadRunnable2. It clears the paused flag on the item's progress
 * view, invalidates it so it redraws, and shows a resumed toast.
 */
package com.mivetor.lead21;

import com.mivetor.lead21.utils.ToastUtils;

class ResumeDownloadRunnable2 implements Runnable {
    final BookDownloadCallback outer;
    final BookBrowseItemView itemView;

    ResumeDownloadRunnable2(BookDownloadCallback outer, BookBrowseItemView itemView) {
        this.outer = outer;
        this.itemView = itemView;
    }

    @Override
    public void run() {
        itemView.progress.setPaused(false);
        itemView.progress.invalidate();
        ToastUtils.show(R.string.download_is_resumed);
    }
}
