/*
 * Receives the buy-mode server page for BookListFragment, writes it to local storage, rebuilds the
 * fragment's book lists and reports the outcome to UpdateHandler with MSG_LOAD_RESULT (what 2).
 * Success and failure both start a CheckDownloadTask, so downloads are rebound to the current
 * books.
 */
package com.mivetor.lead21.fragment;

import android.os.Message;

import com.mivetor.lead21.LeadApplication;
import com.mivetor.lead21.db.LeadDataStore;

import java.util.List;

import twitter4j.Book;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class BuyBookListener extends TwitterAdapter {

    final BookListFragment fragment;

    BuyBookListener(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getBuyBookList(List<Book> list) {
        // Only a non-empty page replaces the lists; an empty or null page leaves the previous rows
        // in place.
        if (list != null && list.size() > 0) {
            fragment.books.clear();
            fragment.displayedBooks.clear();
            LeadDataStore.getInstance(fragment.activity).replaceBuyHistory(list);
            // the fragment is no longer attached: stop here
            if (fragment.getActivity() == null || fragment.getActivity().getApplicationContext() == null)
                return;
            LeadDataStore.getInstance(fragment.getActivity().getApplicationContext()).upsertBookList(-1, -1, list);
            fragment.books = LeadDataStore.getInstance(fragment.activity).getBooksFromHistory();
            fragment.cachedBooks = LeadApplication.getInstance().getDownloadedBooks();
            // Cached downloads whose bookId also appears in history are removed from cachedBooks.
            // This way displayedBooks holds each book once: history first, then the remaining
            // cached books.
            if (fragment.books != null && fragment.cachedBooks.size() > 0) {
                for (Book book : fragment.books)
                    if (fragment.cachedBooks.containsKey(book.bookId))
                        fragment.cachedBooks.remove(book.bookId);
            } 
            fragment.displayedBooks.addAll(fragment.books);
            for (Book book : fragment.cachedBooks.values()) {
                if (book != null) {
                    fragment.displayedBooks.add(book);
                }
            }
        }
        if (fragment.displayedBooks != null && fragment.displayedBooks.size() > 0) {
            if (fragment.booksListener != null) {
                fragment.booksListener.onBooksLoaded(fragment.displayedBooks);
            }
        }
        Message message = fragment.loadHandler.obtainMessage(2);
        message.getData().putBoolean("RESULT", true);
        // Another page is assumed when this page is full: 20 or more books give true, 13 books
        // give false, and null gives false.
        boolean hasMore = list == null ? false : list.size() >= 20 ? true : false;
        message.getData().putBoolean("HAS_MORE", hasMore);
        message.sendToTarget();
        fragment.new CheckDownloadTask().execute();
    }

    @Override
    public void onException(TwitterException e, TwitterMethod method) {
        Message message = fragment.loadHandler.obtainMessage(2);
        message.getData().putBoolean("RESULT", false);
        message.getData().putInt("ERROR_CODE", e.getStatusCode());
        message.sendToTarget();
        fragment.new CheckDownloadTask().execute();
    }
}
