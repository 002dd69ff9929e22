/*
 * Starts a screen by its class; callers finish their own activity when they leave it.
 */
package com.mivetor.lead21.utils;

import android.content.Context;
import android.content.Intent;

public final class IntentLauncher {

    private IntentLauncher() {
    }

    public static void startActivity(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }
}
