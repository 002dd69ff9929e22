/*
 * Reveals the fragment's share button row; it is posted to the UI thread because views may only be
 * changed there.
 */
package com.mivetor.lead21.fragment;

import android.view.View;

class ShareLayoutShower implements Runnable {
	final ScreenshotSaver task;
	
	ShareLayoutShower(final ScreenshotSaver task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.fragment.shareLayout.setVisibility(View.VISIBLE);
	}
}
