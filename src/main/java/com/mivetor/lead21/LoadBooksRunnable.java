/*
 * Runs on the main handler after a successful fetch. It hides the loading indicator, attaches the
 * id-0 cursor loader with the activity's callbacks, starts it and executes a RestoreDownloadsTask.
 */
package com.mivetor.lead21;

class LoadBooksRunnable implements Runnable {
    final BookFetchListener outer;

    LoadBooksRunnable(BookFetchListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.activity.hideLoading();
        outer.activity.mLoader = outer.activity.getSupportLoaderManager().initLoader(0, null, outer.activity.mLoaderCallbacks);
        outer.activity.mLoader.startLoading();
        outer.activity.new RestoreDownloadsTask().execute();
    }
}
