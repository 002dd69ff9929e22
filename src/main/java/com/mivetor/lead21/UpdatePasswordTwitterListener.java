/*
 * Reports the password change result to UpdatePwdActivity as message 1 on its handler.
 */
package com.mivetor.lead21;

import android.os.Message;

import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class UpdatePasswordTwitterListener extends TwitterAdapter {

  final UpdatePwdActivity activity;

  UpdatePasswordTwitterListener(UpdatePwdActivity activity) {
    this.activity = activity;
  }

  @Override
  public void updatePassword(boolean result) {
    Message msg = activity.handler.obtainMessage(1);
    // The server's boolean is passed through unchanged.
    msg.getData().putBoolean("RESULT", result);
    msg.sendToTarget();
  }

  @Override
  public void onException(TwitterException ex, TwitterMethod method) {
    Message msg = activity.handler.obtainMessage(1);
    msg.getData().putBoolean("RESULT", false);
    // Failure carries the HTTP status under ERROR_CODE.
    msg.getData().putInt("ERROR_CODE", ex.getStatusCode());
    msg.sendToTarget();
  }
}
