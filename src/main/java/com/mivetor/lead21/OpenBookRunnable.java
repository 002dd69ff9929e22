/*
 * Opens a downloaded book in the reader, with the extras BookReaderActivity reads.
 */
package com.mivetor.lead21;

import android.app.Activity;
import android.content.Intent;

class OpenBookRunnable implements Runnable {
    final LeadApplication application;
    final Activity activity;
    final BookItem item;
    final String bookDir;

    OpenBookRunnable(LeadApplication application, Activity activity, BookItem item, String bookDir) {
        this.application = application;
        this.activity = activity;
        this.item = item;
        this.bookDir = bookDir;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, BookReaderActivity.class);
        intent.putExtra("book_id", item.book.bookId);
        intent.putExtra("book_folder_name", bookDir);
        intent.putExtra("book_name", item.book.name);
        intent.putExtra("reading_progress", item.progress);
        activity.startActivity(intent);
    }
}
