/*
 * Delivers the user's wealth list to the profile tab. findGoldenWealth reads it first, then a
 * message with what 2 reports RESULT true, and replaceWealths stores the list last. An exception
 * sends false with the status code and stores nothing.
 */
package com.mivetor.lead21;

import android.os.Message;

import java.util.List;

import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;
import twitter4j.Wealth;

class ProfileWealthCallback extends TwitterAdapter {
    private final ProfileTabActivity activity;

    ProfileWealthCallback(ProfileTabActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void getWealthList(final List<Wealth> result) {
        activity.findGoldenWealth(result);
        final Message message = activity.handler.obtainMessage(2);
        message.getData().putBoolean("RESULT", true);
        message.sendToTarget();

        activity.accountDatabase.replaceWealths(result);
    }

    @Override
    public void onException(final TwitterException e, final TwitterMethod method) {
        final Message message = activity.handler.obtainMessage(2);
        message.getData().putBoolean("RESULT", false);
        message.getData().putInt("ERROR_CODE", e.getStatusCode());
        message.sendToTarget();
    }
}
