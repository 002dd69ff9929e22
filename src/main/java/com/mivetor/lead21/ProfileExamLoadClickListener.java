/*
 * Requests the user's exam results on click and hands them to ExamResultsCallback. Without a user,
 * or with an empty sessionId, the click does nothing.
 */
package com.mivetor.lead21;

import android.text.TextUtils;
import android.view.View;

class ProfileExamLoadClickListener implements View.OnClickListener {
    final ProfileTabActivity activity;

    ProfileExamLoadClickListener(ProfileTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.user != null && !TextUtils.isEmpty(activity.user.sessionId)) {
            activity.asyncLead.getExamResults(activity.user.sessionId, new ExamResultsCallback(this));
        }
    }
}
