/*
 * Opens the system Wi-Fi settings screen through the Context passed in at construction;
 * showWifiDialog in AppUtils hands it to the dialog together with the dismissing listener.
 */
package com.mivetor.lead21.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class WifiSettingsClickListener implements View.OnClickListener {

    final Context context;

    WifiSettingsClickListener(Context context){
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent wifiSettingsIntent = new Intent();
        wifiSettingsIntent.setAction(Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(wifiSettingsIntent);
    }
}
