/*
 * Passes a fetched wealth list to updateGoldenFromList, then sends the recharge screen's handler a
 * message with what 2, and stores the list with replaceWealths. The message goes out before the
 * list is stored. An exception sends false with the status code and stores nothing.
 */
package com.mivetor.lead21;

import android.os.Message;

import java.util.List;

import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;
import twitter4j.Wealth;

class RechargeWealthCallback extends TwitterAdapter {
    final ReChargeActivityBackup backup;

    RechargeWealthCallback(ReChargeActivityBackup backup) {
        super();
        this.backup = backup;
    }

    @Override
    public void getWealthList(List<Wealth> result) {
        backup.updateGoldenFromList(result);
        final Message message = backup.handler.obtainMessage(2);
        message.getData().putBoolean("RESULT", true);
        message.sendToTarget();

        backup.accountDatabase.replaceWealths(result);
    }

    @Override
    public void onException(TwitterException e, TwitterMethod method) {
        final Message message = backup.handler.obtainMessage(2);
        message.getData().putBoolean("RESULT", false);
        message.getData().putInt("ERROR_CODE", e.getStatusCode());
        message.sendToTarget();
    }
}
