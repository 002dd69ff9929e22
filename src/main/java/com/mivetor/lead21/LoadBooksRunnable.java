/*
 * Runs on the main handler after a successful fetch. It hides the loading indicator, attaches the
 * id-0 cursor loader with the activity's callbacks, starts it and executes a LoadBooksTask.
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
        outer.activity.loader = outer.activity.getSupportLoaderManager().initLoader(0, null, outer.activity.loaderCallbacks);
        outer.activity.loader.startLoading();
        outer.activity.new LoadBooksTask().execute();
    }
}
