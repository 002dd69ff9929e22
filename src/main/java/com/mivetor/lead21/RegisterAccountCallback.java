/*
 * Completes account registration: a non-null UserSession becomes the application session and local
 * storage is reconciled with the new account. The outcome then goes to the activity's handler as a message with
 * what 1: true for a session, false for a null result, and false with the status code for an
 * exception.
 */
package com.mivetor.lead21;

import android.os.Message;
import android.text.TextUtils;

import com.mivetor.lead21.db.LeadDataStore;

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
            storeSession(activity.accountDatabase, result);
        }
        final Message message = activity.handler.obtainMessage(1);
        message.getData().putBoolean("RESULT", result != null);
        message.sendToTarget();
    }

    /**
     * Makes result the application session and reconciles local storage with it; LoginCallback
     * does the same for a login.
     */
    static void storeSession(LeadDataStore accountDatabase, UserSession result) {
        LeadApplication.getInstance().setSession(result);
        // The check reads the session stored before this one, so saveSession must come after it.
        // For example, a different uid or an expired session (expireTime -1) triggers
        // clearAllData.
        final UserSession session = accountDatabase.getLatestSession();
        // Local data is kept only for the same, non-expired user
        if (session != null && !TextUtils.isEmpty(session.sessionId)
                && session.expireTime != -1 && result.uid.equals(session.uid)) {
        } else {
            accountDatabase.clearAllData();
        }
        // The new session is saved whether or not the data was cleared.
        accountDatabase.saveSession(result);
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
