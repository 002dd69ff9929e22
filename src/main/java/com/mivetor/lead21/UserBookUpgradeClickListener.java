/*
 * Confirm handler for the upgrade dialog: it closes upgradeDialog, then starts the upgrade service
 * with the ApkInfo captured at construction as the APP_KEY extra.
 */
package com.mivetor.lead21;

import android.content.Intent;
import android.view.View;

import com.mivetor.lead21.service.LeadService;

import twitter4j.ApkInfo;

class UserBookUpgradeClickListener implements View.OnClickListener {

	final UserBookBrowseActivity activity;
	final ApkInfo upgradeInfo;

	UserBookUpgradeClickListener(UserBookBrowseActivity a, ApkInfo info) {
		activity = a;
		upgradeInfo = info;
	}

	@Override
	public void onClick(View v) {
		activity.upgradeDialog.dismiss();

		// Starting upgrade service
		final Intent intent = new Intent("android.intent.action.LEAD_VERSION_UPGRADE")
				.setClass(activity, LeadService.class);
		intent.putExtra("APP_KEY", upgradeInfo);
		activity.startService(intent);
	}

}
