/*
 * Click handler that opens the preview coach by calling openPreviewCoach on the reader activity.
 */
package com.mivetor.lead21;

import android.view.View;

class ReaderActionClickListener implements android.view.View.OnClickListener {
	
	final BookReaderActivity activity;
	
	ReaderActionClickListener(final BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.openPreviewCoach();
	}
}
