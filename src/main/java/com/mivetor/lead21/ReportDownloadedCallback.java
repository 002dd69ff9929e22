/*
 * Answer of the server to LeadApplication's report that a book was downloaded: the screen that
 * started the download is told the download was reported (CartListener.onCartCleared).
 */
package com.mivetor.lead21;

import twitter4j.TwitterAdapter;

class ReportDownloadedCallback extends TwitterAdapter {
    final LeadApplication application;
    final BookItem item;
    final BookBrowseActivity.CartListener callback;

    ReportDownloadedCallback(LeadApplication application, BookItem item, BookBrowseActivity.CartListener callback) {
        this.application = application;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void reportDownloaded(boolean result) {
        DebugLog.debug("reportDownloaded: " + item.book.bookId + ", " + result);
        callback.onCartCleared();
    }
}
