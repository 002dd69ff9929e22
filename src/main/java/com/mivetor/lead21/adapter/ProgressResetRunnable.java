/*
 * Posted by BookSelection.resetProgress. It sets the item's progress view to zero and hides it
 * when the view has one, then always notifies the adapter so the list redraws.
 */
package com.mivetor.lead21.adapter;

import android.view.View;

import com.mivetor.lead21.ProgressView;
import com.mivetor.lead21.view.BuyItemView;

class ProgressResetRunnable implements Runnable {
    final BookSelection adapter;
    final BuyItemView view;

    ProgressResetRunnable(BookSelection adapter, BuyItemView view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void run() {
        ProgressView progressView = view.getProgressView();
        if (progressView != null) {
            progressView.setProgress(0);
            progressView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }
}
