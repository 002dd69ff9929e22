/*
 * Handles the activity page list reply for ActivityDetailActivity. Non-empty results are appended
 * to its activityInfos, and message 1 is posted to its handler with a RESULT flag. A null or empty
 * list still reports true. An exception reports false, plus the exception's status code as
 * ERROR_CODE.
 */
package com.mivetor.lead21;

import android.os.Message;

import java.util.List;

import twitter4j.ActivityInfo;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class ActivityPageCallback extends TwitterAdapter {
    final ActivityDetailActivity activity;

    ActivityPageCallback(ActivityDetailActivity act) {
        activity = act;
    }

    @Override
    public void activityGetPageList(List<ActivityInfo> result) {
        if (null != result && result.size() > 0) {
            activity.activityInfos.addAll(result);
        } 
        Message msg = activity.handler.obtainMessage(1);
        msg.getData().putBoolean("RESULT", true);
        msg.sendToTarget();
    }
    @Override
    public void onException(TwitterException e, TwitterMethod method) {
        Message msg = activity.handler.obtainMessage(1);
        msg.getData().putBoolean("RESULT", false);
        msg.getData().putInt("ERROR_CODE", e.getStatusCode());
        msg.sendToTarget();
    }
}
