/*
 * Runs on the activity's main handler and makes the no-book notice visible after a fetch returned
 * no books.
 */
package com.mivetor.lead21;

import android.view.View;

class ShowNoBookInfoRunnable implements Runnable {
    final BookFetchListener outer;

    ShowNoBookInfoRunnable(BookFetchListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.activity.mNoBookInfo.setVisibility(View.VISIBLE);
    }
}
