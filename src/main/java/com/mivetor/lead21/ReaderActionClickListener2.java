/*
 * Click handler that calls goBack on the reader activity.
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
		activity.goBack();
	}
}
