/*
 * Click handler that calls toggleOrientation on the reader activity to switch orientation.
 */
package com.mivetor.lead21;

import android.view.View;

class ReaderActionClickListener3 implements android.view.View.OnClickListener {
	
	final BookReaderActivity activity;
	
	ReaderActionClickListener3(final BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.toggleOrientation();
	}
}
