/*
 * Downloads and installs an update APK through the system DownloadManager. downloadApk checks that
 * the target path stays inside the cache folder and that the APK is newer than the installed app.
 * It then either installs an existing file or enqueues a download and records its id in a static
 * pending map. The receiver set up by register calls handleDownloadIntent, which drops the id on
 * completion and installs the file on success, while isDownloading reads the same map and the
 * download status to decide whether a new download is needed. register, unregister and
 * handleDownloadIntent do nothing at or below FROYO.
 */
package com.mivetor.lead21.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.mivetor.lead21.LeadApplication;
import com.mivetor.lead21.apk.ApkVersionReader;
import com.mivetor.lead21.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import twitter4j.ApkInfo;

public class ApkDownloadManager {
	
	private static final String TAG = ApkDownloadManager.class.getSimpleName();
	
	/**
	 * Static, so every manager instance shares one map from download id to the APK it fetches; the
	 * getter returns this live map, not a copy.
	 */
	private static HashMap<Long, ApkInfo> pendingDownloads = new HashMap<Long, ApkInfo>();
	public static Map<Long, ApkInfo> getPendingDownloads() {
		return pendingDownloads;
	}
	
	/**
	 * One receiver instance serves both actions, so the single unregisterReceiver call removes
	 * both registrations.
	 */
	private BroadcastReceiver receiver = new DownloadCompleteReceiver(this);

	public void register(Context context) {
		// FROYO is API 8 and DownloadManager first exists at API 9, hence the strict greater-than.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
		}
	}
    
	public void unregister(Context context) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			context.unregisterReceiver(receiver);
		}
	}
	
	/**
	 * removePending is true for completion broadcasts and false for notification clicks, so a
	 * click rechecks the status without dropping the entry.
	 */
	final void handleDownloadIntent(Context context, Intent intent, boolean removePending) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			DownloadManager dm = 
					(DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
			Cursor cursor = null;
			
			// A missing extra falls back to id 0, which is then queried like any other id.
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			if (removePending) {
				pendingDownloads.remove(id);
			}
			
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(id);
			try {
				cursor = dm.query(query);
				if (cursor.moveToFirst()) {
					int colIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
					if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(colIndex)) {
						String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						if (uriString.startsWith("file://")) {
							uriString = uriString.substring("file://".length());
						}
						
						installApk(context, uriString);
					} else if (DownloadManager.STATUS_FAILED == cursor.getInt(colIndex)) {
						Log.d(TAG, "onReceive() ----->>> new download fail = " + id);
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		} // end if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
	}
	
	/**
	 * Returns true only if the file exists and the install screen was started; the new-task flag
	 * lets this run from a service context as well as an activity.
	 */
	public boolean installApk(Context context, String apkPath) {
		boolean result = false;
		File apkFile = new File(apkPath);
		if (apkFile.exists()) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				context.startActivity(intent);
				result = true;
			} catch (Exception e){
				e.printStackTrace();
			}
		} else {
			Log.d(TAG, "error, installApk() not exist=" + apkPath);
		}
		return result;
	}
    
	/**
	 * Used by LeadService below API 9: hands the URL to whatever handles ACTION_VIEW, and prints
	 * and swallows any error.
	 */
	public void openUrl(Context context, String url) {
		try {
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        intent.setData(Uri.parse(url));
	        context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @param context
	 * @param packageName
	 * @return true if the pending download need not to continue or need not to start new download.
	 */
	public boolean isDownloading(Context context, String packageName) {
		
		// True means a download for packageName is still usable: the first matching entry decides,
		// and it counts unless its row is gone or failed. Those stale entries are removed and
		// false is returned; removing during the keySet loop works only because the method returns
		// right after.
		long downloadId;
		
		for (Long id : pendingDownloads.keySet()) {
			downloadId = id;
			ApkInfo apkInfo = pendingDownloads.get(downloadId);
			if (apkInfo != null && apkInfo.packageName != null) {
				if (apkInfo.packageName.equals(packageName)) {
					DownloadManager downloadManager = 
                            (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
					Cursor downloadCursor = null;
					DownloadManager.Query query = new DownloadManager.Query();
		            query.setFilterById(downloadId);
		            
		            try {
		            	downloadCursor = downloadManager.query(query);
		                if (downloadCursor.moveToFirst()) {
		                	 if (DownloadManager.STATUS_FAILED == 
		                			 downloadCursor.getInt(downloadCursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
		                		pendingDownloads.remove(downloadId);
		                		return false;
		                	 } else {
		                		 return true;
		                	 }
		                } else {
		                	pendingDownloads.remove(downloadId);
		                	return false;
		                }
		            } catch (Exception e){
		            	e.printStackTrace();
		            	// A query error counts as still downloading, so the caller does not start
		            	// a duplicate.
		            	return true;
		            } finally {
		            	if (downloadCursor != null && !downloadCursor.isClosed()) {
		            		downloadCursor.close();
		            	}
		            }
				}
			}
		}
		// No entry matched the package, so the caller may start a new download.
		return false;
	}

	/**
	 * Compares canonical paths so ".." segments and symlinks are resolved first; the added
	 * trailing separator keeps /cache from matching /cache2/x.apk. For folder /data/cache and file
	 * /data/cache/../x.apk the canonical file path is /data/x.apk, so the result is false.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String folderPath = folder.getCanonicalPath();
			if (!folderPath.endsWith(File.separator)) {
				folderPath += File.separator;
			}
			return file.getCanonicalPath().startsWith(folderPath);
		} catch (IOException e) {
			e.printStackTrace();
			// If either path cannot be resolved, the file is treated as outside the folder.
			return false;
		}
	}

	/**
	 * Returns false only when both version codes are read and the APK's code is not greater than
	 * the installed one, e.g. APK 5 against installed 5; a failure to read either value falls
	 * through to true.
	 */
	private boolean isNewerVersion(String apkPath) {
		try {
		Long apkVersionCode = Long.valueOf(new ApkVersionReader().readVersionCode(apkPath));
		
		PackageManager packageMgr = LeadApplication.getInstance().getPackageManager();
        try {
            PackageInfo pi = packageMgr.getPackageInfo(LeadApplication.getInstance().getPackageName(), 0);
            // A null PackageInfo counts as installed version 0, so any APK code above 0 counts as
            // newer.
            int installedVersionCode = pi == null ? 0 : pi.versionCode;
            if(apkVersionCode <= installedVersionCode) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } 
		
		} catch(Exception e) {
			e.printStackTrace();
		}
		return true;
	}

    /**
     * fileAddr is appended to the cache path as a relative name; the path and version checks run
     * in that order, and a failed check only logs.
     */
    public void downloadApk(Context context, ApkInfo apkInfo) {
    	
    	// first: check if newer version has download before
    	String cachePath = AppUtils.getCachePath();
    	String downloadedFilePath = cachePath;
    	downloadedFilePath += "/" + apkInfo.fileAddr;
    	
    	if (!isInsideFolder(new File(cachePath + "/"), new File(downloadedFilePath))) {
    		Log.d(TAG, "error, apk path outside cache folder=" + downloadedFilePath);
    	} else if (!isNewerVersion(downloadedFilePath)) {
    		Log.d(TAG, "error, should not upgrade...");
    	} else {
    		File file = new File(downloadedFilePath);
        	// A file already at that path is installed directly instead of being fetched again.
        	if (file.exists()) {
        		installApk(context, downloadedFilePath);
        	} else {
        		DownloadManager downloadManager = 
        				(DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkInfo.fileUrl));
                request.setMimeType("application/vnd.android.package-archive");
                request.setTitle(apkInfo.label);
                request.setVisibleInDownloadsUi(true);
                request.setShowRunningNotification(true);
                // Saving into the cache path means a later call finds the file and takes the
                // install branch above.
                request.setDestinationUri(Uri.fromFile(file));
                
                // setNotificationVisibility exists from API 11, so it is called only above
                // HONEYCOMB, and any exception from it is ignored.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    } catch(Exception e) {
                    }
                }

                // This id is what the completion broadcast carries as EXTRA_DOWNLOAD_ID, which is
                // how handleDownloadIntent finds this entry again.
                long time = downloadManager.enqueue(request); // Returns a unique ID for the download
                pendingDownloads.put(new Long(time), apkInfo);
        	}
    	}
    }
}
