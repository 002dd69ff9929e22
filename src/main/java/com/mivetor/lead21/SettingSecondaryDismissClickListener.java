/*
 * Click handler that dismisses the settings screen's upgradeDialog without starting an upgrade or
 * changing anything else.
 */
package com.mivetor.lead21;

import android.view.View;

class SettingSecondaryDismissClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    SettingSecondaryDismissClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.upgradeDialog.dismiss();
    }
}
