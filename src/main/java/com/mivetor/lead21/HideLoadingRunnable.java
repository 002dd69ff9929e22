package com.mivetor.lead21;

import android.view.View;

/**
 * Runs on uiHandler to set emptyInfoText to GONE once a non-empty book list arrives.
 */
class HideLoadingRunnable implements Runnable {

	final BookListCallback callback;

	HideLoadingRunnable(BookListCallback c) {
		callback = c;
	}

	@Override
	public void run() {
		callback.activity.emptyInfoText.setVisibility(View.GONE);
	}

}
