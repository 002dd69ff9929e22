/*
 * Forwards DownloadManager broadcasts to its ApkDownloadManager. A completed download is handled
 * and removed from the pending map. A notification click opens the system downloads list, then
 * handles the same id without removing it, so clicking a finished download can still start the
 * install.
 */
package com.mivetor.lead21.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadCompleteReceiver extends BroadcastReceiver {
    
    final ApkDownloadManager owner;
    
    DownloadCompleteReceiver(ApkDownloadManager manager) {
        owner = manager;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
        	owner.handleDownloadIntent(context, intent, true);

        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
        	// open downloads view
        	try {
	            Intent resultViewDownloads = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
	            resultViewDownloads.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            context.startActivity(resultViewDownloads);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        	owner.handleDownloadIntent(context, intent, false);
        }
    }
};
