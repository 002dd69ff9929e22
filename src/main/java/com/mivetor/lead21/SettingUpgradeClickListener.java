/*
 * Accepts an offered upgrade: it closes upgradeDialog and starts the service for the
 * LEAD_VERSION_UPGRADE action. The ApkInfo given at construction goes along under the APP_KEY
 * extra.
 */
package com.mivetor.lead21;

import android.content.Intent;
import android.view.View;

import twitter4j.ApkInfo;

class SettingUpgradeClickListener implements View.OnClickListener {
    private final SettingActivity activity;
    private final ApkInfo info;

    SettingUpgradeClickListener(SettingActivity activity, ApkInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        activity.upgradeDialog.dismiss();
        final Intent intent = new Intent("android.intent.action.LEAD_VERSION_UPGRADE");
        intent.putExtra("APP_KEY", info);
        activity.startService(intent);
    }
}
