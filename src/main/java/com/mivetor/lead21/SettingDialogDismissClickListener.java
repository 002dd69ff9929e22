/*
 * Click handler that dismisses the settings screen's logoutDialog without logging out or changing
 * other state.
 */
package com.mivetor.lead21;

import android.view.View;

class SettingDialogDismissClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingDialogDismissClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.logoutDialog.dismiss();
    }
}
