/*
 * Posted to the fragment's handler when the cart is cleared, so the book adapter redraws every
 * row.
 */
package com.mivetor.lead21.fragment;

class ReportNotifyRunnable implements Runnable {

	final DownloadProgressListener listener;

	ReportNotifyRunnable(DownloadProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.bookAdapter.notifyDataSetChanged();
	}
}
