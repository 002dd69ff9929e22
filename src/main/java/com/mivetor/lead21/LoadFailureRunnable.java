package com.mivetor.lead21;

import com.mivetor.lead21.utils.ToastUtils;

/**
 * Failure counterpart of LoadSuccessRunnable: it shows the get_book_info_failed toast but still
 * runs the same steps, starting loader 0 and a new LoadBooksTask.
 */
class LoadFailureRunnable implements Runnable {

	final BookListCallback callback;

	LoadFailureRunnable(BookListCallback c) {
		callback = c;
	}

	@Override
	public void run() {

		callback.activity.hideLoading();

		callback.activity.cursorLoader = callback.activity.getSupportLoaderManager().initLoader(0, null, callback.activity.loaderCallbacks);

		ToastUtils.showToast(R.string.get_book_info_failed);

		callback.activity.cursorLoader.startLoading();

		callback.activity.new LoadBooksTask().execute();
	}

}
