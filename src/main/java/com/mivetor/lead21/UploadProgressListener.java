/*
 * Listens for the progress-upload result and shows a toast only when the upload failed; a
 * successful upload gives no feedback.
 */
package com.mivetor.lead21;

import twitter4j.TwitterAdapter;

import com.mivetor.lead21.utils.ToastUtils;

class UploadProgressListener extends TwitterAdapter {
	
	final BookReaderActivity activity;
	
	UploadProgressListener(final BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void progressUploaded(boolean success) {
		if (!success) {
			ToastUtils.show("Progress uploading failed");
		}
	}

}
