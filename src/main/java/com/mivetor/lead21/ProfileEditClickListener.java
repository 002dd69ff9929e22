/*
 * Refreshes the tab's user from the application session before deciding where to go, so a session
 * that ended elsewhere is noticed. Without a session or with an empty sessionId the click opens
 * login. Otherwise EditProfileActivity starts with request code 2.
 */
package com.mivetor.lead21;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

class ProfileEditClickListener implements View.OnClickListener {
    private final ProfileTabActivity activity;

    ProfileEditClickListener(ProfileTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.user = LeadApplication.getInstance().getSession();
        if (activity.user == null || TextUtils.isEmpty(activity.user.sessionId)) {
            activity.startActivityByClass(LoginActivity.class);
        } else {
            Intent intent = new Intent(activity, EditProfileActivity.class);
            activity.startActivityForResult(intent, 2);
        }
    }
}
