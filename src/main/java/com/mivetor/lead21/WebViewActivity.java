/*
 * Shows a web page in a WebView with JavaScript enabled. The static open methods launch it with
 * one of three fixed addresses, passed as the pageUrl extra.
 */
package com.mivetor.lead21;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class WebViewActivity extends BaseActivity {

    private final static String WEIBO_URL = "http://m.weibo.com/web/cellphone.php?topnav=1&wvr=5#android";
    private final static String WEIXIN_URL = "http://weixin.qq.com/";
    private final static String TENCENT_URL = "http://p.t.qq.com/client.php?t=android";

    private String pageUrl;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Intent intent = getIntent();
        if(intent != null) {
            // The key must match the one startPage writes. With no intent, pageUrl stays null.
            pageUrl = intent.getStringExtra("pageUrl");
        }
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(pageUrl);
    }

    public static void openWeibo(Context context) {
        startPage(context, WEIBO_URL);
    }

    public static void openWeixin(Context context) {
        startPage(context, WEIXIN_URL);
    }

    public static void openTencent(Context context) {
        startPage(context, TENCENT_URL);
    }

    /**
     * Shared by the three open methods, each of which passes its own constant address.
     */
    private static void startPage(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("pageUrl", url);
        context.startActivity(intent);
    }
}
