/*
 * Reports the result of the ticket request to UnitBrowseActivity as message 1 on its handler.
 */
package com.mivetor.lead21;

import android.os.Message;

import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class UnitTicketTwitterListener extends TwitterAdapter {
  final UnitBrowseActivity activity;

  UnitTicketTwitterListener(UnitBrowseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void activityGetTicket(boolean result) {
    Message msg = activity.handler.obtainMessage(1);
    // RESULT carries the boolean the callback receives.
    msg.getData().putBoolean("RESULT", result);
    msg.sendToTarget();
  }

  @Override
  public void onException(TwitterException ex, TwitterMethod method) {
    Message msg = activity.handler.obtainMessage(1);
    msg.getData().putBoolean("RESULT", false);
    // On failure, the HTTP status goes with the false RESULT so the handler can choose a message.
    msg.getData().putInt("ERROR_CODE", ex.getStatusCode());
    msg.sendToTarget();
  }
}
