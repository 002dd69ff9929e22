/*
 * Opens ReChargeActivityBackup from the profile tab with request code 3, so its returned result
 * can be told apart from other screens the tab launches.
 */
package com.mivetor.lead21;

import android.content.Intent;
import android.view.View;

class ProfileRechargeClickListener implements View.OnClickListener {
    private final ProfileTabActivity activity;

    ProfileRechargeClickListener(ProfileTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, ReChargeActivityBackup.class);
        activity.startActivityForResult(intent, 3);
    }
}
