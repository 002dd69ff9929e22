/*
 * Stand-in for the UnionPay payment plug-in's helpers (com.unionpay.ui.handlers.PluginUtils); the
 * plug-in is a billing service and is not rebuilt. Values are shown as given.
 */
package com.unionpay.ui.handlers;

import com.unionpay.upomp.lthj.plugin.ui.SplashActivity;

public class PluginUtils {

    public static String getPanTypeName(String panType) {
        return panType;
    }

    public static String formatMobileNumber(String mobileNumber) {
        return mobileNumber;
    }

    /** The plug-in could not start: close its start screen. */
    public static void handleInitFailure() {
        if (SplashActivity.instance != null) {
            SplashActivity.instance.finish();
        }
    }
}
