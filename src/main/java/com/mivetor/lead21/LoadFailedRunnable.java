/*
 * Runs on the main handler after a failed fetch. It does the same loader setup and RestoreDownloadsTask
 * as LoadBooksRunnable, so locally stored books still appear, and also shows a toast saying book
 * info could not be fetched.
 */
package com.mivetor.lead21;

import com.mivetor.lead21.utils.ToastUtils;

class LoadFailedRunnable implements Runnable {
    final BookFetchListener outer;

    LoadFailedRunnable(BookFetchListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.activity.hideLoading();
        outer.activity.mLoader = outer.activity.getSupportLoaderManager().initLoader(0, null, outer.activity.mLoaderCallbacks);
        ToastUtils.show(R.string.get_book_info_failed);
        outer.activity.mLoader.startLoading();
        outer.activity.new RestoreDownloadsTask().execute();
    }
}
