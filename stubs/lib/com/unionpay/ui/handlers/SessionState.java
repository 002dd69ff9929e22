/*
 * Stand-in for the UnionPay payment plug-in's session holder (com.unionpay.ui.handlers.SessionState);
 * the plug-in is a billing service and is not rebuilt.
 */
package com.unionpay.ui.handlers;

public class SessionState {
    public static String sessionId;
}
