/*
 * Runs on the activity's main handler and sets the no-book notice to GONE once a fetch returns
 * books.
 */
package com.mivetor.lead21;

import android.view.View;

class HideNoBookInfoRunnable implements Runnable {
    final BookFetchListener outer;

    HideNoBookInfoRunnable(BookFetchListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.activity.mNoBookInfo.setVisibility(View.GONE);
    }
}
