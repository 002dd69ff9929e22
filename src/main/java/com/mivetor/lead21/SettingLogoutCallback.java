/*
 * Handles the logout reply by marking the stored session for the current uid as expired, whatever
 * the server returned. The activity's handler then gets a message with what 1 carrying that result. On an
 * exception the session is not expired and false is sent with the status code.
 */
package com.mivetor.lead21;

import android.os.Message;

import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class SettingLogoutCallback extends TwitterAdapter {
    private final SettingActivity activity;

    SettingLogoutCallback(SettingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void logout(boolean result) {
        activity.accountDatabase.expireSession(activity.session.uid);
        final Message message = activity.handler.obtainMessage(1);
        message.getData().putBoolean("RESULT", result);
        message.sendToTarget();
    }

    @Override
    public void onException(TwitterException e, TwitterMethod method) {
        super.onException(e, method);
        final Message message = activity.handler.obtainMessage(1);
        message.getData().putBoolean("RESULT", false);
        message.getData().putInt("ERROR_CODE", e.getStatusCode());
        message.sendToTarget();
    }

}
