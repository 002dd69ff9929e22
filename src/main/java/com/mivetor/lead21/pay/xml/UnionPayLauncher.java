package com.mivetor.lead21.pay.xml;

import android.app.Activity;
import android.os.Bundle;

import com.unionpay.ui.handlers.SplashLauncher;

import java.nio.charset.StandardCharsets;

/**
 * 启动银联支付插件：把 LanchPay.Req 报文（extra "xml"）交给插件，
 * 插件的结果报文（extra "xml"）回到 activity 的 onActivityResult。
 */
public class UnionPayLauncher {

	public void launch(Activity activity, String xml) {
		Bundle extras = new Bundle();
		extras.putByteArray("xml", xml.getBytes(StandardCharsets.UTF_8));
		// 插件启动时要等它初始化完成，不能占用主线程
		new Thread(new SplashLauncher(activity, extras)).start();
	}
}
