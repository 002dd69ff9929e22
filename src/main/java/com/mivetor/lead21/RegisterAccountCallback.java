/*
 * Completes account registration: a non-null UserSession becomes the application session, and
 * success goes to handler3 as a message with what 1. Local storage is then reconciled with the new
 * account. A null result sends no message at all, and an exception sends false with the status
 * code.
 */
package com.mivetor.lead21;

import android.os.Message;
import android.text.TextUtils;

import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;
import twitter4j.UserSession;

class RegisterAccountCallback extends TwitterAdapter {
    final RegisterActivity activity;

    RegisterAccountCallback(RegisterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void registerAccount(UserSession result) {
        if (result != null) {
            LeadApplication.getInstance().setSession(result);
            final Message message = activity.handler3.obtainMessage(1);
            message.getData().putBoolean("RESULT", true);
            message.sendToTarget();
            // The check reads the session stored before this registration, so saveSession must
            // come after it. For example, a different uid or an expireTime other than -1 triggers
            // clearAllData.
            final UserSession session = activity.accountDatabase.getLatestSession();
            // Local data is kept only for the same, non-expired user
            if (session != null && !TextUtils.isEmpty(session.sessionId)
                    && session.expireTime == -1 && result.uid.equals(session.uid)) {
            } else {
                activity.accountDatabase.clearAllData();
            }
            // The new session is saved whether or not the data was cleared.
            activity.accountDatabase.saveSession(result);
        }
    }

    @Override
    public void onException(TwitterException e, TwitterMethod method) {
        super.onException(e, method);

        final Message message = activity.handler3.obtainMessage(1);
        message.getData().putBoolean("RESULT", false);
        message.getData().putInt("ERROR_CODE", e.getStatusCode());
        message.sendToTarget();
    }
}
