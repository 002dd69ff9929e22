/*
 * Accepts an offered upgrade: it closes upgradeDialog and starts LeadService with the
 * LEAD_VERSION_UPGRADE action. The ApkInfo given at construction goes along under the APP_KEY
 * extra.
 */
package com.mivetor.lead21;

import android.content.Intent;
import android.view.View;

import com.mivetor.lead21.service.LeadService;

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
        final Intent intent = new Intent("android.intent.action.LEAD_VERSION_UPGRADE")
                .setClass(activity, LeadService.class);
        intent.putExtra("APP_KEY", info);
        activity.startService(intent);
    }
}
