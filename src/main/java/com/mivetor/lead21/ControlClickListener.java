/*
 * Click handler that turns the reader's curl view forward by calling nextPage on it.
 */
package com.mivetor.lead21;

import android.view.View;

class ControlClickListener implements android.view.View.OnClickListener {
	
	final BookReaderActivity activity;
	
	ControlClickListener(final BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.curlView.nextPage();
	}

}
