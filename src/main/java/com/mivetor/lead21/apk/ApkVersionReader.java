/*
 * Reads the version code that a downloaded APK file declares, so an upgrade is only installed
 * when it is newer than the running app. It throws when the file is not a readable APK.
 */
package com.mivetor.lead21.apk;

import android.content.pm.PackageInfo;

import com.mivetor.lead21.LeadApplication;

public class ApkVersionReader {

    public int readVersionCode(String apkPath) {
        PackageInfo info = LeadApplication.getInstance().getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info.versionCode;
    }
}
