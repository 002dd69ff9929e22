/*
 * Run on the main thread once a downloaded book is unpacked: marks the item downloaded, refreshes
 * its status (available once the book folder exists), stores the record and caches the item.
 */
package com.mivetor.lead21;

import com.mivetor.lead21.db.LeadDataStore;

class BookReadyRunnable implements Runnable {
    final LeadApplication application;
    final BookItem item;

    BookReadyRunnable(LeadApplication application, BookItem item) {
        this.application = application;
        this.item = item;
    }

    @Override
    public void run() {
        item.hasDownloaded = true;
        item.refreshStatus();
        LeadDataStore.getInstance(application).saveBookRecord(item);
        application.putBook(item);
    }
}
