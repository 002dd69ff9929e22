/*
 * Sends an empty string through both registered string callbacks, then shows the single-login
 * dialog; the callbacks run before the dialog appears.
 */
package com.mivetor.lead21;

import com.mivetor.lead21.callbacks.StringCallbackRegistry;

class ResetAndRefreshTask implements Runnable {
	
	final BookReaderActivity activity;
	
	ResetAndRefreshTask(final BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		StringCallbackRegistry.dispatchFirst("");
		StringCallbackRegistry.dispatchSecond("");
		activity.showSingleLoginDialog();
	}

}
