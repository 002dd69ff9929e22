/*
 * Saves the latestDay held by the runnable into its preferences, but only when the server reports
 * success.
 */
package com.mivetor.lead21;

import android.content.SharedPreferences;

import twitter4j.TwitterAdapter;

class UseDaysTwitterListener extends TwitterAdapter {

    final UseDaysUpdateRunnable parent;

    UseDaysTwitterListener(UseDaysUpdateRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void useDaysUpdated(boolean result) {
        if (result) {
            SharedPreferences.Editor editor = parent.preferences.edit();
            editor.putLong("latestDay", parent.latestDay);
            // commit writes the value synchronously. A failed update leaves the stored day
            // unchanged.
            editor.commit();
        }
    }
}
