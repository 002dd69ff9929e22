/*
 * Reports the result of the app-upgrade check to UnitBrowseActivity as message 2 on its handler. On
 * success it carries the ApkInfo, and on failure it carries only a false RESULT.
 */
package com.mivetor.lead21;

import android.os.Message;

import twitter4j.ApkInfo;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class  UnitUpgradeTwitterListener extends TwitterAdapter{

    final UnitBrowseActivity activity;

    UnitUpgradeTwitterListener(UnitBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void upgrade(ApkInfo apkInfo) {
        Message msg = activity.handler.obtainMessage(2);
        msg.getData().putBoolean("RESULT", true);
        // The ApkInfo is put into the bundle as a Serializable, so the handler can read it back
        // under APP_UPGRADE_KEY.
        msg.getData().putSerializable("APP_UPGRADE_KEY", apkInfo);
        msg.sendToTarget();
    }

    @Override
    public void onException(TwitterException ex, TwitterMethod method) {
        // TwitterAdapter's own handling runs first. The message sent after it has no error code,
        // unlike the other listeners.
        super.onException(ex, method);
        Message msg = activity.handler.obtainMessage(2);
        msg.getData().putBoolean("RESULT", false);
        msg.sendToTarget();
    }
}
