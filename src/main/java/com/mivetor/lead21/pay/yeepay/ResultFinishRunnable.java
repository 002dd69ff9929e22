package com.mivetor.lead21.pay.yeepay;

import android.app.Activity;
import android.content.Intent;

class ResultFinishRunnable implements Runnable {
    
    final YeepayActivity.YeepayWebViewClient webViewClient6;
    
    ResultFinishRunnable(YeepayActivity.YeepayWebViewClient webViewClient) {
        this.webViewClient6 = webViewClient;
    }

    @Override
    public void run() {
        webViewClient6.activity.setResult(Activity.RESULT_OK, new Intent());
        webViewClient6.activity.finish();
    }
}
