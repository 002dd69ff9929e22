/*
 * Posted to the fragment's handler after download progress, so the book adapter redraws its rows.
 */
package com.mivetor.lead21.fragment;

class ProgressNotifyRunnable implements Runnable {

	final DownloadProgressListener listener;

	ProgressNotifyRunnable(DownloadProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.bookAdapter.notifyDataSetChanged();
	}
}
