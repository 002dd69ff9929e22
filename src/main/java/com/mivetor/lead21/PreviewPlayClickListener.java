/*
 * Click handler that brings up the preview coach's control bar through showControlBar.
 */
package com.mivetor.lead21;

import android.view.View;

class PreviewPlayClickListener implements View.OnClickListener {
	
	final BookReaderPreviewCoachActivity activity;
	
	PreviewPlayClickListener(final BookReaderPreviewCoachActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showControlBar();
	}
}
