/*
 * Stand-in for the UnionPay payment plug-in's screen com.unionpay.upomp.lthj.plugin.ui.UserProtocolActivity
 * (a billing service, not rebuilt): an empty screen of the plug-in's group.
 */
package com.unionpay.upomp.lthj.plugin.ui;

public class UserProtocolActivity extends BaseActivity {
}
