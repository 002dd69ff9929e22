/*
 * Handles the book-list response for the browse activity. It sets reloadRequested, toggles the
 * empty-info text, stores the list and one record per book through LeadDataStore, then posts
 * success or failure work to uiHandler. View changes are never made here; they are posted as
 * runnables.
 */
package com.mivetor.lead21;

import android.util.Log;

import java.util.Collections;
import java.util.List;

import twitter4j.Book;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

import com.mivetor.lead21.db.LeadDataStore;

class BookListCallback extends TwitterAdapter {

	final UserBookBrowseActivity activity;

	BookListCallback(UserBookBrowseActivity a) {
		activity = a;
	}

	@Override
	public void getPageList(List<Book> allBooks) {
		// Any list that arrives clears reloadRequested, even an empty one; only onException sets it
		// back to true.
		activity.reloadRequested = false;
		if (allBooks == null) {
			allBooks = Collections.emptyList();
		}
		if (allBooks.size() == 0) {
			activity.uiHandler.post(new ShowLoadingRunnable(this));
		} else {
			activity.uiHandler.post(new HideLoadingRunnable(this));
		}

		Log.d(UserBookBrowseActivity.TAG, "We get " + allBooks.size() + " books.");
		Log.d(UserBookBrowseActivity.TAG, "Current thread: " + Thread.currentThread().getId());

		// Store book info into local DB
		LeadDataStore.getInstance(activity.getApplicationContext()).upsertBookList(activity.grade, activity.unit, allBooks);

		// Save the record of each book
		for (Book book : allBooks) {
			// Each record is looked up in LeadApplication by bookId and saved as is; the server
			// Book only supplies the id.
			BookItem downloadedBook = LeadApplication.getInstance().getBook(book.bookId);
			LeadDataStore.getInstance(activity.getApplicationContext()).saveBookRecord(downloadedBook);
		}

		// This is posted last, so the loader and LoadBooksTask start only after the database
		// writes above have returned.
		activity.uiHandler.post(new LoadSuccessRunnable(this));
	}

	@Override
	public void onException(TwitterException te, TwitterMethod method) {
		// The flag is set before the failure runnable is posted.
		activity.reloadRequested = true;

		super.onException(te, method);
		activity.uiHandler.post(new LoadFailureRunnable(this));
	}

}
