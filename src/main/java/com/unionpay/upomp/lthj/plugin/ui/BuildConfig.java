package com.unionpay.upomp.lthj.plugin.ui;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
