/*
 * The confirm button of the upgrade dialog: it closes the dialog and starts the upgrade service
 * for the given ApkInfo.
 */
package com.mivetor.lead21;

import android.content.Intent;
import android.view.View;

import twitter4j.ApkInfo;

class UpgradeClickListener implements View.OnClickListener {
    final UnitBrowseActivity activity;
    final ApkInfo apkInfo;

    UpgradeClickListener(UnitBrowseActivity activity,ApkInfo apkInfo) {
        this.activity = activity;
        this.apkInfo = apkInfo;
    }

    @Override
    public void onClick(View view) {
        activity.upgradeDialog.dismiss();
        // An implicit action string picks the service. The ApkInfo it needs travels as the APP_KEY
        // extra.
        Intent intent = new Intent("android.intent.action.LEAD_VERSION_UPGRADE");
        intent.putExtra("APP_KEY", apkInfo);
        activity.startService(intent);
    }
}
