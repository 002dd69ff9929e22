/*
 * The confirm button of LeadApplication's wifi dialog: closes the dialog and opens the wifi
 * settings from the activity that asked for the download.
 */
package com.mivetor.lead21;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class WifiConfirmListener implements View.OnClickListener {
    final LeadApplication application;
    final Activity activity;

    WifiConfirmListener(LeadApplication application, Activity activity) {
        this.application = application;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        application.wifiDialog.dismiss();
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
