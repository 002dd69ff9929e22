/*
 * Click handler that opens the online coach by calling openOnlineCoach on the reader activity.
 */
package com.mivetor.lead21;

import android.view.View;

class ReaderMenuClickListener implements android.view.View.OnClickListener {
	
	final BookReaderActivity activity;
	
	ReaderMenuClickListener(final BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.openOnlineCoach();
	}
}
