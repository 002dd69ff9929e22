/*
 * Sends the use-days update for the logged-in session. Together with UseDaysTwitterListener, it
 * stores latestDay once the server accepts.
 */
package com.mivetor.lead21;

import android.content.SharedPreferences;

class UseDaysUpdateRunnable implements Runnable {

    final UnitBrowseActivity activity;
    final SharedPreferences preferences;
    final long latestDay;

    UseDaysUpdateRunnable(UnitBrowseActivity activity, SharedPreferences prefs, long latestDay) {
        this.activity = activity;
        this.preferences = prefs;
        this.latestDay = latestDay;
    }

    @Override
    public void run() {
        // If asyncLead is null, nothing is sent and latestDay is not stored.
        if (activity.asyncLead != null) {
            activity.asyncLead.updateUseDays(
                    1, true, activity.userSession.sessionId, new UseDaysTwitterListener(this));
        }
    }
}
