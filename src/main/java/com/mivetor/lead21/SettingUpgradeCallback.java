/*
 * Reports an upgrade check to the settings screen's handler as a message with what 2. On success
 * the returned ApkInfo is carried as a serializable under APP_UPGRADE_KEY. An exception sends
 * false with no info, so the handler may read that key only when RESULT is true.
 */
package com.mivetor.lead21;

import android.os.Message;

import twitter4j.ApkInfo;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class SettingUpgradeCallback extends TwitterAdapter {
    private final SettingActivity activity;

    SettingUpgradeCallback(SettingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void upgrade(ApkInfo result) {
        final Message message = activity.handler.obtainMessage(2);
        message.getData().putBoolean("RESULT", true);
        message.getData().putSerializable("APP_UPGRADE_KEY", result);
        message.sendToTarget();
    }

    @Override
    public void onException(TwitterException e, TwitterMethod method) {
        super.onException(e, method);
        final Message message = activity.handler.obtainMessage(2);
        message.getData().putBoolean("RESULT", false);
        message.sendToTarget();
    }
}
