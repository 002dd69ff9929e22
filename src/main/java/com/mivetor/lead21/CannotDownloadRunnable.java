/*
 * Shows a toast that a book cannot be downloaded. The book is named when its id is found in the
 * activity's mBooks, and a generic error string is used when the lookup returns null.
 */
package com.mivetor.lead21;

import com.mivetor.lead21.utils.ToastUtils;

import twitter4j.Book;

class CannotDownloadRunnable implements Runnable {
    final BookBrowseActivity activity;
    final long bookId;

    CannotDownloadRunnable(BookBrowseActivity activity, long bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    @Override
    public void run() {
        Book book = activity.mBooks.get(bookId);
        ToastUtils.show(book == null ? activity.getString(R.string.book_cannot_download_error) : activity.getString(R.string.book_cannot_download, book.name));
    }
}
