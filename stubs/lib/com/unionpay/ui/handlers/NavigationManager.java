/*
 * Stand-in for the UnionPay payment plug-in's navigation overlay (com.unionpay.ui.handlers.NavigationManager);
 * the plug-in is a billing service and is not rebuilt. The stand-in shows no overlay, so there is
 * nothing to dismiss.
 */
package com.unionpay.ui.handlers;

public class NavigationManager {

    private static final NavigationManager INSTANCE = new NavigationManager();

    public static NavigationManager getInstance() {
        return INSTANCE;
    }

    public void dismiss() {
    }
}
