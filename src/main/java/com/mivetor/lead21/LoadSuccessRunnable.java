package com.mivetor.lead21;

/**
 * After a successful fetch, hides loading, starts loader 0 with the activity's loaderCallbacks and
 * runs a new LoadBooksTask.
 */
class LoadSuccessRunnable implements Runnable {

	final BookListCallback callback;

	LoadSuccessRunnable(BookListCallback c) {
		callback = c;
	}

	@Override
	public void run() {
		callback.activity.hideLoading();

		// initLoader returns the existing loader with id 0 if there is one, so repeated runs do
		// not create more loaders.
		callback.activity.cursorLoader = callback.activity.getSupportLoaderManager().initLoader(0, null, callback.activity.loaderCallbacks);
		callback.activity.cursorLoader.startLoading();

		callback.activity.new LoadBooksTask().execute();
	}

}
