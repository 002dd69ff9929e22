/*
 * Run on its own thread once a book download is enqueued: unless the download has already ended,
 * stores the download id in the book's row, where hasDownloadId, restoreDownloadTasks and the book
 * lists look for it, then asks the download thread to poll the progress of the stored downloads.
 */
package com.mivetor.lead21;

import android.content.ContentValues;

import com.mivetor.lead21.db.Lead21Provider;
import com.mivetor.lead21.db.LeadDataStore;

class DownloadRunnable implements Runnable {
    final LeadApplication application;
    final long downloadId;
    final long bookId;

    DownloadRunnable(LeadApplication application, long downloadId, long bookId) {
        this.application = application;
        this.downloadId = downloadId;
        this.bookId = bookId;
    }

    @Override
    public void run() {
        LeadApplication.DownloadToken token = application.getToken(downloadId);
        if (token == null || token.finished) {
            return; // the download ended before its id could be stored
        }
        ContentValues cv = new ContentValues();
        cv.put(LeadDataStore.BookColumns.downloadId, downloadId);
        application.getContentResolver().update(Lead21Provider.BOOK_URI, cv,
                LeadDataStore.BookColumns.rowId + "=?", new String[] { String.valueOf(bookId) });
        application.requestStatusCheck();
    }
}
