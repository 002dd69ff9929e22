/*
 * The confirm button of the upgrade dialog: it closes the dialog and starts the upgrade service
 * for the given ApkInfo.
 */
package com.mivetor.lead21;

import android.content.Intent;
import android.view.View;

import com.mivetor.lead21.service.LeadService;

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
        // The service is named explicitly, as Android 5.0 and later require, and the action tells it
        // to upgrade. The ApkInfo it needs travels as the APP_KEY extra.
        Intent intent = new Intent("android.intent.action.LEAD_VERSION_UPGRADE")
                .setClass(activity, LeadService.class);
        intent.putExtra("APP_KEY", apkInfo);
        activity.startService(intent);
    }
}
