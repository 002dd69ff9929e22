/*
 * Stand-in for the UnionPay payment plug-in's com.unionpay.upomp.lthj.util.PluginHelper (a billing
 * service, not rebuilt): the lock SplashLauncher waits on until the start screen is ready.
 */
package com.unionpay.upomp.lthj.util;

public class PluginHelper {
    public static final Object lock = new Object();
}
