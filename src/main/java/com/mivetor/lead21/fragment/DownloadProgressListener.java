/*
 * Relays download events from the application to BookListFragment's rows. Each handled event looks
 * up the set of item views that the adapter has registered for info.position and updates every
 * one, since one position can be bound to several views. Events that need a full redraw post a
 * runnable to the fragment's loadHandler.
 */
package com.mivetor.lead21.fragment;

import android.util.Log;

import com.mivetor.lead21.BookBrowseActivity;
import com.mivetor.lead21.LeadApplication;
import com.mivetor.lead21.view.BuyItemView;

import java.util.HashSet;

class DownloadProgressListener implements BookBrowseActivity.CartListener {

	final BookListFragment fragment;

	DownloadProgressListener(BookListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDownloadProgress(LeadApplication.DownloadToken info) {
	}

	@Override
	public void onDownloadFinished(LeadApplication.DownloadToken info) {
	}

	@Override
	public void onBookRemoved(LeadApplication.DownloadToken info) {
		Log.d(BookListFragment.TAG, "onDownloadFinished");
		// A null info is ignored; otherwise each view's progress for the book is reset.
		if (info == null) {
			return;
		}
		HashSet<BuyItemView> views = fragment.bookAdapter.viewsByPosition
				.get(info.position);
		if (views != null) {
			for (BuyItemView buyItemView : views) {
				fragment.bookAdapter.resetProgress(info.bookId, buyItemView);
			}
		}
	}

	@Override
	public void onBookAdded(LeadApplication.DownloadToken info) {
		if (info != null) {
			Log.d(BookListFragment.TAG, "onProgress: " + info.progress + "%");
			HashSet<BuyItemView> views = fragment.bookAdapter.viewsByPosition
					.get(info.position);
			Log.d(BookListFragment.TAG,
					"onProgress: views is "
							+ (views != null ? views.size() : "null"));
			if (views != null) {
				for (BuyItemView view : views) {
					fragment.bookAdapter.updateProgress(info.bookId,
							info.progress, view);
				}
			}

			// After updating the views directly, the adapter is also redrawn through the handler.
			fragment.loadHandler.post(new ProgressNotifyRunnable(this));
		}
	}

	@Override
	public void onDownloadStarted(LeadApplication.DownloadToken info) {
		Log.d(BookListFragment.TAG, "onDownloadFailed");
		// Every view for the position is switched to the download error state for this book.
		HashSet<BuyItemView> views = fragment.bookAdapter.viewsByPosition
				.get(info.position);
		if (views != null) {
			for (BuyItemView view : views) {
				fragment.bookAdapter.showDownloadError(info.bookId, view);
			}
		}
	}

	@Override
	public void onCartCleared() {
		Log.d(BookListFragment.TAG, "onDownloadReported");
		// A cleared cart redraws the whole list through the handler.
		fragment.loadHandler.post(new ReportNotifyRunnable(this));
	}
}
