/*
 * Runs the reader's UI work that arrives as message codes: 0 hides the action and control bars in
 * view mode 2, 1 clears word highlights and pauses audio, and 2 refreshes the coach buttons, the
 * page label and the highlights. The show-animation listeners send message 0 with a delay, which
 * is what makes the bars hide on their own.
 */
package com.mivetor.lead21;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class ReaderMessageHandler extends Handler {
	
	final BookReaderActivity activity;
	
	ReaderMessageHandler(final BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			if (activity.viewMode == 2) {
				activity.hideActionBar();
				activity.hideControlBar();
			}
			break;
		case 1:
			if (activity.coverView != null) {
				activity.coverView.clearHighlights();
			}
			if (activity.mediaPlayer != null) {
				activity.mediaPlayer.pause();
			}
			break;
		case 2:
			// Each coach button is enabled only when its key is non-empty; TextUtils.isEmpty
			// treats null as empty, so a null key disables the button too.
			if (!TextUtils.isEmpty(activity.previewCoachKey)) {
				activity.previewCoachButton.setEnabled(true);
			} else {
				activity.previewCoachButton.setEnabled(false);
			}
			if (!TextUtils.isEmpty(activity.onlineCoachKey)) {
				activity.onlineCoachButton.setEnabled(true);
			} else {
				activity.onlineCoachButton.setEnabled(false);
			}
			
			if (activity.viewMode == 2 && activity.controlBarCover != null) {
				// With a blank first page the first and last indices stand alone; e.g. pageCount 8
				// gives "1" at index 0, "8" at index 7 and "4 - 5" at index 3.
				if (activity.hasBlankFirstPage) {
					if (activity.currentIndex == 0) {
						activity.controlBarCover.setText("1");
					} else if (activity.currentIndex == activity.pageCount - 1) {
						activity.controlBarCover.setText("" + activity.pageCount);
					} else {
						int pageNum = activity.currentIndex + 1;
						activity.controlBarCover.setText(pageNum + " - " + (pageNum + 1));
					}
				} else {
					int pageNum = activity.currentIndex + 1;
					activity.controlBarCover.setText(pageNum + " - " + (pageNum + 1));
				}
				 
			} else if (activity.controlBarCover != null) {
				// Outside mode 2 one page shows at a time, so index 3 is labelled "4".
				int pageNum = activity.currentIndex + 1;
				activity.controlBarCover.setText("" + pageNum);
			}
			
			if (activity.coverView != null && activity.currentPageInfo != null) {
				activity.coverView.refreshHighlights();
			}
			break;
		default:
			break;
		}
	}

}
