/*
 * Posted when a book has a download on record that the download manager does not report as
 * pending, running or paused. Unless that download has finished and is being unpacked, it drops
 * the stale download (token and stored id), so that the next click starts it anew, and tells the
 * user the book could not be downloaded.
 */
package com.mivetor.lead21;

import android.content.ContentValues;

import com.mivetor.lead21.db.Lead21Provider;
import com.mivetor.lead21.db.LeadDataStore;
import com.mivetor.lead21.utils.ToastUtils;

class StartBookRunnable implements Runnable {
    final LeadApplication application;
    final BookItem item;

    StartBookRunnable(LeadApplication application, BookItem item) {
        this.application = application;
        this.item = item;
    }

    @Override
    public void run() {
        LeadApplication.DownloadToken token = application.findTokenByBookId(item.book.id);
        if (token != null) {
            if (token.finished) {
                return;
            }
            application.removeDownloadTask(token.downloadId);
        }
        ContentValues cv = new ContentValues();
        cv.put(LeadDataStore.BookColumns.downloadId, -1L);
        application.getContentResolver().update(Lead21Provider.BOOK_URI, cv,
                LeadDataStore.BookColumns.rowId + "=?", new String[] { String.valueOf(item.book.id) });
        item.book.downloadId = -1;
        ToastUtils.show(application.getString(R.string.book_cannot_download, item.book.name));
    }
}
