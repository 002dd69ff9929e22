/*
 * Merges the user's purchased books with the downloaded books into one sorted grid cursor. The
 * cursor change is then posted to UserBookBrowseActivity. Any reply, or an error, ends by hiding
 * the loading indicator.
 */
package com.mivetor.lead21;

import android.database.MatrixCursor;

import com.mivetor.lead21.db.LeadDataStore;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Book;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class BuyBookListTwitterListener extends TwitterAdapter {

  final UserBookBrowseActivity activity;

  BuyBookListTwitterListener(UserBookBrowseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void getBuyBookList(final List<Book> books) {
    // Whatever the reply, the refresh is posted first.
    activity.postRefreshList();
    if (null != books && books.size() > 0) {
      activity.extraBooks.clear();
      activity.displayBooks.clear();
      // The purchase history is replaced and the book rows are updated before extraBooks is read
      // back from the history.
      LeadDataStore.getInstance(activity).replaceBuyHistory(books);
      LeadDataStore.getInstance(activity.getApplicationContext()).upsertBookList(-1, -1, books);
      activity.extraBooks = LeadDataStore.getInstance(activity).getBooksFromHistory();
      if (null == activity.extraBooks) {
        activity.extraBooks = new ArrayList<Book>();
      }
      activity.booksByKey = LeadApplication.getInstance().getDownloadedBooks();
      if (activity.booksByKey.size() > 0) {
        for (Book book : activity.extraBooks) {
          if (activity.booksByKey.containsKey(book.bookId)) {
            // Downloaded books that are also in the history are dropped from booksByKey, so each
            // book appears once.
            activity.booksByKey.remove(book.bookId);
          }
        }
      }
      for (Book book : activity.booksByKey.values()) {
        // Downloaded books that are null or have id 0 are left out. Example: history [A, B] and
        // downloads {A, C(id 7), D(id 0)} give C, A, B before sorting.
        if (null != book && book.id != 0) {
          activity.displayBooks.add(book);
        }
      }
      activity.displayBooks.addAll(activity.extraBooks);
      activity.displayBooks = activity.sortBooksByGradeUnit(activity.displayBooks);

      MatrixCursor cursor = activity.buildBookCursor(activity.displayBooks);
      activity.postCursorChange(cursor);
    }
    // A null or empty reply skips the merge. LoadBooksTask is not started again here: it ends by
    // asking for this list, so only the loading indicator is hidden.
    activity.uiHandler.post(new RefreshRunnable(activity));
  }

  @Override
  public void onException(TwitterException ex, TwitterMethod method) {
    activity.postRefreshList();
    activity.uiHandler.post(new RefreshRunnable(activity));
  }
}
