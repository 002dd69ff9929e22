/*
 * Closes the web view client's activity with RESULT_OK and an empty Intent when run, and is meant
 * to be posted to a Handler so the finish happens on a later message.
 */
package com.mivetor.lead21.pay.yeepay;

import android.app.Activity;
import android.content.Intent;

class ResultFinishRunnable implements Runnable {
    
    final YeepayActivity.YeepayWebViewClient webViewClient;
    
    ResultFinishRunnable(YeepayActivity.YeepayWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    @Override
    public void run() {
        webViewClient.activity.setResult(Activity.RESULT_OK, new Intent());
        webViewClient.activity.finish();
    }
}
