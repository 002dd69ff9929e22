/*
 * Stand-in for the UnionPay payment plug-in's start screen (com.unionpay.upomp.lthj.plugin.ui.SplashActivity),
 * which SplashLauncher starts by name and then waits for on PluginHelper.lock. The plug-in is a
 * billing service and is not rebuilt: its start needs no server, so it marks the plug-in initialized
 * and wakes the launcher, which then opens IndexActivityGroup (that answers unpaid).
 */
package com.unionpay.upomp.lthj.plugin.ui;

import android.os.Bundle;

import com.unionpay.ui.handlers.PluginState;
import com.unionpay.upomp.lthj.util.PluginHelper;

public class SplashActivity extends BaseActivity {

    public static SplashActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        PluginState.getInstance().initialized = true;
        synchronized (PluginHelper.lock) {
            PluginHelper.lock.notifyAll();
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
