/*
 * Click handler that closes the reader activity, as its back button does.
 */
package com.mivetor.lead21;

import android.view.View;

class ReaderActionClickListener2 implements android.view.View.OnClickListener {
	
	final BookReaderActivity activity;
	
	ReaderActionClickListener2(final BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
