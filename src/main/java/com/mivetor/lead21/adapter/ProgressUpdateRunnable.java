/*
 * Posted by BookSelection.updateProgress. On the handler's thread it sets the stored progress on
 * the item view's progress view, skipping views that have none. Each update also logs the adapter
 * at error level.
 */
package com.mivetor.lead21.adapter;

import android.util.Log;

import com.mivetor.lead21.ProgressView;
import com.mivetor.lead21.view.BuyItemView;

class ProgressUpdateRunnable implements Runnable {
    final BookSelection adapter;
    final BuyItemView view;
    final int progress;

    ProgressUpdateRunnable(BookSelection adapter, BuyItemView view, int progress) {
        this.adapter = adapter;
        this.view = view;
        this.progress = progress;
    }

    @Override
    public void run() {
        ProgressView progressView = view.getProgressView();
        if (progressView != null) {
            Log.e(BookSelection.TAG, "updateProgress: " + adapter.toString());
            progressView.setProgress(progress);
        }
    }
}
