/*
 * Takes the book list from a paged fetch, stores the books for the activity's grade and unit, and
 * saves each book's application BookItem record through LeadDataStore. It then posts runnables to
 * the activity's main handler: one shows or hides the no-book notice, and another starts loading
 * books from local storage. On failure it posts a runnable that shows a toast and still loads
 * whatever is stored locally.
 */
package com.mivetor.lead21;

import android.util.Log;

import com.mivetor.lead21.db.LeadDataStore;

import java.util.Collections;
import java.util.List;

import twitter4j.Book;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class BookFetchListener extends TwitterAdapter{
    final BookBrowseActivity activity;

    BookFetchListener(BookBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getPageList(List<Book> booklist) {
        activity.mLoadFailed = false;
        if (booklist == null) {
            booklist = Collections.emptyList();
        }
        if (booklist.size() == 0) {
            // An empty list shows the no-book notice and a non-empty one hides it. Both changes go
            // through mMainHandler, so the views are touched on its looper.
            activity.mMainHandler.post(new ShowNoBookInfoRunnable(this));
        }else {
            activity.mMainHandler.post(new HideNoBookInfoRunnable(this));
        }

        Log.d(BookBrowseActivity.TAG, "We get " + booklist.size() + " books.");
        Log.d(BookBrowseActivity.TAG, "Current thread: " + Thread.currentThread().getId());
        // save book info
        LeadDataStore.getInstance(activity.getApplicationContext()).upsertBookList(activity.mGrade, activity.mUnit, booklist);

        // save the application's book item for each book
        for (Book book : booklist) {
            BookItem item = LeadApplication.getInstance().getBook(book.bookId);
            LeadDataStore.getInstance(activity.getApplicationContext()).saveBookRecord(item);
        }

        activity.mMainHandler.post(new LoadBooksRunnable(this));
    }
    @Override
    public void onException(TwitterException te, TwitterMethod method) {
        // On failure the load-failed flag is set to true, where success clears it.
        activity.mLoadFailed = true;
        super.onException(te, method);
        activity.mMainHandler.post(new LoadFailedRunnable(this));
    }
}
