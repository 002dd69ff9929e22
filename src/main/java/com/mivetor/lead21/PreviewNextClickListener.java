/*
 * Steps the preview forward one page and shows it; with 5 playlist urls, clicks at index 4 are
 * ignored.
 */
package com.mivetor.lead21;

import android.view.View;

class PreviewNextClickListener implements View.OnClickListener {
	
	final BookReaderPreviewCoachActivity activity;
	
	PreviewNextClickListener(final BookReaderPreviewCoachActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.currentIndex + 1 < activity.playlist.urls.size()) {
			activity.currentIndex++;
			activity.showPage(activity.currentIndex);
		}
	}
}
