/*
 * When run, it dispatches an empty string through both StringCallbackRegistry methods, first then
 * second, and then calls resetState on the base activity.
 */
package com.mivetor.lead21;

import com.mivetor.lead21.callbacks.StringCallbackRegistry;

class BaseActivityRunnable implements Runnable {

	final BaseActivity activity;

	BaseActivityRunnable(BaseActivity a) {
		activity = a;
	}

	@Override
	public void run() {
		StringCallbackRegistry.dispatchFirst("");
		StringCallbackRegistry.dispatchSecond("");

		activity.resetState();
	}

}
