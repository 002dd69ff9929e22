/*
 * The handler of LeadApplication's download thread: MSG_CHECK_STATUS restores the polling of the
 * downloads stored in the book table, MSG_DOWNLOAD_UPDATED handles the change the download observer
 * saw (and lets the next status check through), MSG_POLL_PROGRESS polls one download.
 */
package com.mivetor.lead21;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DownloadHandler extends Handler {
    final LeadApplication application;

    DownloadHandler(LeadApplication application, Looper looper) {
        super(looper);
        this.application = application;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case LeadApplication.MSG_CHECK_STATUS:
                application.restoreDownloadTasks();
                break;
            case LeadApplication.MSG_DOWNLOAD_UPDATED:
                application.pendingUpdate = false;
                application.onDownloadUpdated((Uri) msg.obj);
                break;
            case LeadApplication.MSG_POLL_PROGRESS:
                application.scheduleProgressPoll((Long) msg.obj);
                break;
        }
    }
}
