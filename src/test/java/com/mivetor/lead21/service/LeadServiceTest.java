package com.mivetor.lead21.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mivetor.lead21.StandInTest;
import com.mivetor.lead21.utils.AppUtils;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import twitter4j.ApkInfo;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationContext;

@RunWith(RobolectricTestRunner.class)
public class LeadServiceTest extends StandInTest {

    @Test
    public void upgradeDownloadsTheApkOnceAndOffersItForInstallWhenComplete() throws Exception {
        ApkInfo info = new TwitterFactory(ConfigurationContext.getInstance()).getInstance(null).upgrade("", 1, 1, "lead21");
        info.packageName = app.getPackageName();
        info.label = "Lead21";
        ApkDownloadManager.getPendingDownloads().clear();
        Intent upgrade = new Intent(LeadService.ACTION_LEAD_VERSION_UPGRADE).setClass(app, LeadService.class)
                .putExtra(LeadService.EXTRA_APP_KEY, info);

        Robolectric.buildService(LeadService.class, upgrade).create().startCommand(0, 1).startCommand(0, 2);

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        long id = ApkDownloadManager.getPendingDownloads().keySet().iterator().next();
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        assertEquals(Uri.parse(info.fileUrl), request.getUri());
        File apk = new File(AppUtils.getCachePath(), info.fileAddr);
        assertEquals(Uri.fromFile(apk), request.getDestination());

        // the download manager writes the file and announces it
        FileUtils.writeByteArrayToFile(apk, new byte[] { 'P', 'K' });
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertTrue(ApkDownloadManager.getPendingDownloads().isEmpty());
    }
}
