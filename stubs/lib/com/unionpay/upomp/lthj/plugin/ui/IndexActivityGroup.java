/*
 * Stand-in for the UnionPay payment plug-in's screen group (com.unionpay.upomp.lthj.plugin.ui.IndexActivityGroup),
 * which SplashLauncher starts for result 1001 on the merchant's activity with the extras the app
 * handed to the plug-in (extra "xml": the LanchPay.Req bytes). The plug-in is a billing service and
 * is not rebuilt: it takes no card and answers every order as unpaid, with extra "xml" holding a
 * LanchPay.Rsp that repeats the request's merchant fields and carries respCode RESP_UNPAID.
 */
package com.unionpay.upomp.lthj.plugin.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IndexActivityGroup extends ActivityGroup {

    /** Any code but 0000 means "not paid" to the merchant. */
    public static final String RESP_UNPAID = "9999";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backToMerchant();
    }

    public void changeSubActivity(Intent intent) {
        setContentView(getLocalActivityManager().startActivity(intent.getComponent().getClassName(), intent).getDecorView());
    }

    /** Ends the plug-in and hands the merchant its (unpaid) answer. */
    public void backToMerchant() {
        byte[] req = getIntent().getByteArrayExtra("xml");
        String request = req == null ? "" : new String(req, StandardCharsets.UTF_8);
        StringBuilder rsp = new StringBuilder("<?xml version='1.0' encoding='UTF-8' ?><upomp application='LanchPay.Rsp' version='1.0.0'>");
        for (String tag : new String[] { "merchantId", "merchantOrderId", "merchantOrderTime" }) {
            Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">").matcher(request);
            rsp.append('<').append(tag).append('>').append(m.find() ? m.group(1) : "").append("</").append(tag).append('>');
        }
        rsp.append("<respCode>").append(RESP_UNPAID).append("</respCode><respDesc>no payment made</respDesc></upomp>");
        setResult(RESULT_OK, new Intent().putExtra("xml", rsp.toString().getBytes(StandardCharsets.UTF_8)));
        finish();
    }
}
