/*
 * Handles the preview's delayed messages: message 0, sent by the show-animation listener, hides
 * the control bar; other codes are ignored.
 */
package com.mivetor.lead21;

import android.os.Handler;
import android.os.Message;

class PreviewMessageHandler extends Handler {
	
	final BookReaderPreviewCoachActivity activity;
	
	PreviewMessageHandler(final BookReaderPreviewCoachActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			activity.hideControlBar();
			break;
		default:
			break;
		}
	}
}
