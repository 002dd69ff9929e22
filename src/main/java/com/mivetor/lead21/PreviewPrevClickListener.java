/*
 * Steps the preview back one page and shows it; clicks at index 0 are ignored so currentIndex
 * never goes negative.
 */
package com.mivetor.lead21;

import android.view.View;

class PreviewPrevClickListener implements View.OnClickListener {
	
	final BookReaderPreviewCoachActivity activity;
	
	PreviewPrevClickListener(final BookReaderPreviewCoachActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.currentIndex - 1 >= 0) {
			activity.currentIndex--;
			activity.showPage(activity.currentIndex);
		}
	}
}
