package com.mivetor.lead21;

import android.view.View;

/**
 * Runs on uiHandler to make emptyInfoText visible when the fetched book list is empty.
 */
class ShowLoadingRunnable implements Runnable {

	final BookListCallback callback;

	ShowLoadingRunnable(BookListCallback c) {
		callback = c;
	}

	@Override
	public void run() {
		callback.activity.emptyInfoText.setVisibility(View.VISIBLE);
	}

}
