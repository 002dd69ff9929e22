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
	
	private static HashMap<Long, ApkInfo> pendingDownloads = new HashMap<Long, ApkInfo>();
	public static Map<Long, ApkInfo> getPendingDownloads() {
		return pendingDownloads;
	}
	
	private BroadcastReceiver receiver = new DownloadCompleteReceiver(this);

	public void register(Context context) {
		if (Build.VERSION.SDK_INT > 8) {
			context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
		}
	}
    
	public void unregister(Context context) {
		if (Build.VERSION.SDK_INT > 8) {
			context.unregisterReceiver(receiver);
		}
	}
	
	final void handleDownloadIntent(Context context, Intent intent6, boolean removePending6) {
		if (Build.VERSION.SDK_INT > 8) {
			DownloadManager dm6 = 
					(DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
			Cursor cursor6 = null;
			
			long id6 = intent6.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			if (removePending6) {
				pendingDownloads.remove(id6);
			}
			
			DownloadManager.Query query6 = new DownloadManager.Query();
			query6.setFilterById(id6);
			try {
				cursor6 = dm6.query(query6);
				if (cursor6.moveToFirst()) {
					int colIndex6 = cursor6.getColumnIndex(DownloadManager.COLUMN_STATUS);
					if (DownloadManager.STATUS_SUCCESSFUL == cursor6.getInt(colIndex6)) {
						String uriString6 = cursor6.getString(cursor6.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						if (uriString6.startsWith("file://")) {
							uriString6 = uriString6.substring("file://".length());
						}
						
						installApk2(context, uriString6);
					} else if (DownloadManager.STATUS_FAILED == cursor6.getInt(colIndex6)) {
						Log.d(TAG, "onReceive() ----->>> new download fail = " + id6);
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			} finally {
				if (cursor6 != null && !cursor6.isClosed()) {
					cursor6.close();
				}
			}
		} // end if (Build.VERSION.SDK_INT > 8)
	}
	
	public boolean installApk2(Context context, String apkPath6) {
		boolean result6 = false;
		File apkFile6 = new File(apkPath6);
		if (apkFile6.exists()) {
			try {
				Intent intent6 = new Intent(Intent.ACTION_VIEW);
				intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent6.setDataAndType(Uri.fromFile(apkFile6), "application/vnd.android.package-archive");
				context.startActivity(intent6);
				result6 = true;
			} catch (Exception e){
				e.printStackTrace();
			}
		} else {
			Log.d(TAG, "error, installApk() not exist=" + apkPath6);
		}
		return result6;
	}
    
	public void openUrl(Context context, String url6) {
		try {
	        Intent intent6 = new Intent(Intent.ACTION_VIEW);
	        intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        intent6.setData(Uri.parse(url6));
	        context.startActivity(intent6);
		} catch (Exception e6) {
			e6.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @param context
	 * @param packageName6
	 * @return true if the pending download need not to continue or need not to start new download.
	 */
	public boolean isDownloading(Context context, String packageName6) {
		
		long downloadId6;
		
		for (Long id6 : pendingDownloads.keySet()) {
			downloadId6 = id6;
			ApkInfo apkInfo = pendingDownloads.get(downloadId6);
			if (apkInfo != null && apkInfo.packageName != null) {
				if (apkInfo.packageName.equals(packageName6)) {
					DownloadManager downloadManager = 
                            (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
					Cursor downloadCursor = null;
					DownloadManager.Query query = new DownloadManager.Query();
		            query.setFilterById(downloadId6);
		            
		            try {
		            	downloadCursor = downloadManager.query(query);
		                if (downloadCursor.moveToFirst()) {
		                	 if (DownloadManager.STATUS_FAILED == 
		                			 downloadCursor.getInt(downloadCursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
		                		pendingDownloads.remove(downloadId6);
		                		return false;
		                	 } else {
		                		 return true;
		                	 }
		                } else {
		                	pendingDownloads.remove(downloadId6);
		                	return false;
		                }
		            } catch (Exception e){
		            	e.printStackTrace();
		            	return true;
		            } finally {
		            	if (downloadCursor != null && !downloadCursor.isClosed()) {
		            		downloadCursor.close();
		            	}
		            }
				}
			}
		}
		return false;
	}

	private static boolean isInsideFolder(File folder, File file) {
		try {
			String folderPath = folder.getCanonicalPath();
			if (!folderPath.endsWith(File.separator)) {
				folderPath += File.separator;
			}
			return file.getCanonicalPath().startsWith(folderPath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private boolean isNewerVersion(String apkPath6) {
		try {
		Long tempvi6 = Long.valueOf(new ApkVersionReader().readVersionCode(apkPath6));
		
		PackageManager packageMgr = LeadApplication.getInstance().getPackageManager();
        try {
            PackageInfo pi6 = packageMgr.getPackageInfo(LeadApplication.getInstance().getPackageName(), 0);
            int vi6 = pi6 == null ? 0 : pi6.versionCode;
            if(tempvi6 <= vi6) {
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

    public void downloadApk(Context context, ApkInfo apkInfo) {
    	
    	// first: check if newer version has download before
    	String cachePath6 = AppUtils.getCachePath();
    	String downloadedFilePath = cachePath6;
    	downloadedFilePath += "/" + apkInfo.fileAddr;
    	
    	if (!isInsideFolder(new File(cachePath6 + "/"), new File(downloadedFilePath))) {
    		Log.d(TAG, "error, apk path outside cache folder=" + downloadedFilePath);
    	} else if (!isNewerVersion(downloadedFilePath)) {
    		Log.d(TAG, "error, should not upgrade...");
    	} else {
    		File file6 = new File(downloadedFilePath);
        	if (file6.exists()) {
        		installApk2(context, downloadedFilePath);
        	} else {
        		DownloadManager downloadManager = 
        				(DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request6 = new DownloadManager.Request(Uri.parse(apkInfo.fileUrl));
                request6.setMimeType("application/vnd.android.package-archive");
                request6.setTitle(apkInfo.label);
                request6.setVisibleInDownloadsUi(true);
                request6.setShowRunningNotification(true);
                request6.setDestinationUri(Uri.fromFile(file6));
                
                if (Build.VERSION.SDK_INT > 11) {
                    try {
                        request6.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    } catch(Exception e) {
                    }
                }

                long time = downloadManager.enqueue(request6); // Returns a unique ID for the download
                pendingDownloads.put(new Long(time), apkInfo);
        	}
    	}
    }
}
