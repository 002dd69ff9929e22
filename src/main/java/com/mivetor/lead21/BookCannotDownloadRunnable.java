package com.mivetor.lead21;

import com.mivetor.lead21.utils.ToastUtils;

import twitter4j.Book;

/**
 * Shows a toast saying a book cannot be downloaded. The book's name is looked up in the activity's
 * booksById.
 */
class BookCannotDownloadRunnable implements Runnable {
  final UserBookBrowseActivity activity;
  final long bookId;

  BookCannotDownloadRunnable(UserBookBrowseActivity activity, long bookId) {
    this.activity = activity;
    this.bookId = bookId;
  }

  @Override
  public void run() {
    Book book = activity.booksById.get(bookId);
    // If the id is not in booksById, a generic error string is shown. Otherwise the name goes into
    // the message.
    ToastUtils.show(null == book?
            activity.getString(R.string.book_cannot_download_error) :
            activity.getString(R.string.book_cannot_download, book.name));
  }
}
