/*
 * Click handler that calls finish on the activity held in the reader activity's activity field.
 */
package com.mivetor.lead21;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	
	final BookReaderActivity activity;
	
	FinishClickListener(final BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.activity.finish();
	}
}
