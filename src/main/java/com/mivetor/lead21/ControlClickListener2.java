/*
 * Click handler that turns the reader's curl view back one page through prevPage.
 */
package com.mivetor.lead21;

import android.view.View;

class ControlClickListener2 implements android.view.View.OnClickListener {
	
	final BookReaderActivity activity;
	
	ControlClickListener2(final BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.curlView.prevPage();
	}

}
