/*
 * Turns an upgrade Intent into an APK download. onCreate builds one ApkDownloadManager and
 * registers its receiver, and onDestroy unregisters it before killing the whole app process. On
 * ACTION_LEAD_VERSION_UPGRADE, onStart reads the ApkInfo extra. From API 9 it starts a download
 * only if none is pending for this app's own package; on older systems it opens the file URL in a
 * viewer instead.
 */
package com.mivetor.lead21.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import twitter4j.ApkInfo;

public class LeadService extends Service {
	
	// broadcast action
	public static final String ACTION_LEAD_VERSION_UPGRADE = "android.intent.action.LEAD_VERSION_UPGRADE";
	
	// param key
	public static final String EXTRA_APP_KEY = "APP_KEY";
	
    // apk download manager
    private ApkDownloadManager downloader;
    
    @Override
    public void onCreate() {
    	super.onCreate();
        downloader = new ApkDownloadManager();
		downloader.register(this);
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		downloader.unregister(this);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null && ACTION_LEAD_VERSION_UPGRADE.equals(intent.getAction())) {
            ApkInfo apkInfo = (ApkInfo) intent.getSerializableExtra(EXTRA_APP_KEY);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            	if (!downloader.isDownloading(this, getPackageName())) {
            		downloader.downloadApk(this, apkInfo);
            	}
            } else {
            	downloader.openUrl(this, apkInfo.fileUrl);
            }
        }
	}
}
