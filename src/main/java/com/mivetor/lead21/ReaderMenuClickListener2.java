/*
 * Click handler that opens the online coach through the reader activity's openOnlineCoach.
 */
package com.mivetor.lead21;

import android.view.View;

class ReaderMenuClickListener2 implements android.view.View.OnClickListener {
	
	final BookReaderActivity activity;
	
	ReaderMenuClickListener2(final BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.openOnlineCoach();
	}
}
