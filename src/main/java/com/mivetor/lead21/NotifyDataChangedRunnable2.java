/*
 * Posted when the cart is cleared, so the grid adapter redraws every item on the main handler.
 */
package com.mivetor.lead21;

class NotifyDataChangedRunnable2 implements Runnable {
    final BookDownloadCallback outer;

    NotifyDataChangedRunnable2(BookDownloadCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.activity.mBookGridAdapter.notifyDataSetChanged();
    }
}
