/*
 * Runnable holding an ActivityInfo for an ActivityDetailActivity handler. When run, it logs the
 * info and asks the handler's activity to fetch the ticket for info.id.
 */
package com.mivetor.lead21;

import android.util.Log;

import twitter4j.ActivityInfo;

class ActivityInfoRunnable implements Runnable {
    private final ActivityDetailActivity.ActivityHandler owner;
    private final ActivityInfo info;

    ActivityInfoRunnable(ActivityDetailActivity.ActivityHandler owner, ActivityInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        Log.d(ActivityDetailActivity.TAG, "info = " + info);
        owner.activity.getActivityTicket(info.id);
    }
}
