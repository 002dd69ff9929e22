/*
 * Click handler that dismisses logoutDialog and then calls requestLogout, so the dialog is gone
 * before the logout request is sent.
 */
package com.mivetor.lead21;

import android.view.View;

class SettingDialogRefreshClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    SettingDialogRefreshClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.logoutDialog.dismiss();
        activity.requestLogout();
    }
}
