/*
 * Posted by BookSelection.showDownloadError. It reads the book from the item view when it runs,
 * not when it was posted. It shows a named cannot-download toast, or a generic one when the view
 * has no book, then redraws the list.
 */
package com.mivetor.lead21.adapter;

import android.content.Context;

import com.mivetor.lead21.R;
import com.mivetor.lead21.utils.ToastUtils;
import com.mivetor.lead21.view.BuyItemView;

import twitter4j.Book;

class DownloadFailureRunnable implements Runnable {
    final BookSelection adapter;
    final BuyItemView view;

    DownloadFailureRunnable(BookSelection adapter, BuyItemView view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void run() {
        Book book = view.getBook();
        Context context = view.getContext();
        ToastUtils.show(book == null ? context.getString(R.string.book_cannot_download_error)
                : context.getString(R.string.book_cannot_download, book.name));
        // refresh view
        adapter.notifyDataSetChanged();
    }
}
