/*
 * Handles a refresh of the user's session details and reports success or failure to the profile
 * tab's handler as a message with what 1. On success the fresh UserSession replaces the tab's
 * user, the application session and the stored session details.
 */
package com.mivetor.lead21;

import android.os.Message;
import android.text.TextUtils;

import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;
import twitter4j.UserSession;

class ProfileSessionCallback extends TwitterAdapter {
    private final ProfileTabActivity activity;

    ProfileSessionCallback(ProfileTabActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void getSingleBase(final UserSession result) {
        if (result == null) {
            final Message message = activity.handler.obtainMessage(1);
            message.getData().putBoolean("RESULT", false);
            message.sendToTarget();
        } else {
            // The response takes the current sessionId, and keeps the old medium image URL when
            // its own URL is empty, before it becomes the cached user.
            result.sessionId = activity.user.sessionId;
            if (TextUtils.isEmpty(result.imgUrlMedium)) {
                result.imgUrlMedium = activity.user.imgUrlMedium;
            }
            activity.user = result;
            LeadApplication.getInstance().setSession(activity.user);
            activity.accountDatabase.updateSessionDetails(result);
            // Sent last, so that the handler reads the new user.
            final Message message = activity.handler.obtainMessage(1);
            message.getData().putBoolean("RESULT", true);
            message.sendToTarget();
        }
    }

    @Override
    public void onException(final TwitterException e, final TwitterMethod method) {
        super.onException(e, method);
        final Message message = activity.handler.obtainMessage(1);
        message.getData().putBoolean("RESULT", false);
        message.sendToTarget();
    }
}
