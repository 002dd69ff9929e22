package com.mivetor.lead21.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadCompleteReceiver extends BroadcastReceiver {
    
    final ApkDownloadManager owner6;
    
    DownloadCompleteReceiver(ApkDownloadManager manager6) {
        owner6 = manager6;
    }
    
    @Override
    public void onReceive(Context context, Intent intent6) {
        String action6 = intent6.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action6)) {
        	owner6.handleDownloadIntent(context, intent6, true);

        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action6)) {
        	// open downloads view
        	try {
	            Intent resultViewDownloads6 = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
	            resultViewDownloads6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            context.startActivity(resultViewDownloads6);
        	} catch (Exception e6) {
        		e6.printStackTrace();
        	}
        	owner6.handleDownloadIntent(context, intent6, false);
        }
    }
};
