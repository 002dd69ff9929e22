/*
 * Run on the main thread when a downloaded book could not be unpacked: tells the user the book
 * cannot be downloaded.
 */
package com.mivetor.lead21;

import com.mivetor.lead21.utils.ToastUtils;

class DownloadFailedRunnable implements Runnable {
    final LeadApplication application;
    final BookItem item;

    DownloadFailedRunnable(LeadApplication application, BookItem item) {
        this.application = application;
        this.item = item;
    }

    @Override
    public void run() {
        ToastUtils.show(application.getString(R.string.book_cannot_download, item.book.name));
    }
}
