/*
 * Shows a payment page in a WebView and sets RESULT_OK on each exit path it handles itself.
 * onCreate reads the URL from the launching Intent, configures the WebView through resetState, and
 * loads the URL. The inner client shows one ProgressDialog while a page loads and dismisses it
 * when the page finishes or fails, and onDestroy dismisses it if the activity ends mid-load. When
 * the WebView offers a navigation for override, the client loads that URL and also posts a
 * ResultFinishRunnable, so the activity closes shortly after the first followed link. Back
 * handling steps through WebView history before leaving.
 */
package com.mivetor.lead21.pay.yeepay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivetor.lead21.BaseActivity;
import com.mivetor.lead21.R;

public class YeepayActivity extends BaseActivity {
    
    public static final String EXTRA_URL_KEY = "YEEPAY_URL_KEY";
    private static final String TAG = YeepayActivity.class.getSimpleName();
    private WebView webView;
    private Handler handler;
    /**
     * Created in resetState and read in onDestroy, so a dialog still showing when the activity is
     * destroyed can be dismissed.
     */
    private YeepayWebViewClient webViewClient;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_detail);
    	
    	// Created on the main thread in onCreate, so the client's posted runnable runs on the main
    	// thread's message loop.
    	handler = new Handler();
    	// parse url param key
    	Intent intent = getIntent();
        // Stays empty only when there is no launching Intent; getStringExtra returns null if the
        // extra is missing, and that value goes straight to loadUrl.
        String url = "";
        if (intent != null) {
        	url = intent.getStringExtra(EXTRA_URL_KEY);
        }
        
        webView = (WebView) this.findViewById(R.id.article_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        
        // Must run before loadUrl so the custom client is already attached and the first load
        // shows the loading dialog.
        resetState();
        webView.loadUrl(url);
        
        // title & right button
        setActionBarTitle(R.string.yeepay_title);
        setRightVisible(false);
    }
    
    /**
     * The result is set before the history check, so RESULT_OK is in place even when this call
     * only steps back inside the WebView.
     */
    @Override
    protected void goBack() {
    	setResult(Activity.RESULT_OK, new Intent());
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(Activity.RESULT_OK, new Intent());
            super.goBack();
        }
    }
    
    @Override
    protected void onDestroy() {
        if (webViewClient != null && webViewClient.progressDialog != null
                && webViewClient.progressDialog.isShowing()) {
            webViewClient.progressDialog.dismiss();
        }
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(Activity.RESULT_OK, new Intent());
            super.onBackPressed();
        }
    }
    
	/**
	 * Applies zoom, font and single-column layout settings, then creates the client and attaches
	 * it; calling this again would replace the instance held in webViewClient.
	 */
	private void resetState() {
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultFontSize(14);
        webView.setScrollbarFadingEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webViewClient = new YeepayWebViewClient();
        webView.setWebViewClient(webViewClient);
    }

    /**
     * Holds the per-page ProgressDialog; the private constructor means only YeepayActivity creates
     * it, and ResultFinishRunnable reaches the activity through the activity field.
     */
    class YeepayWebViewClient extends WebViewClient {
    	
    	final YeepayActivity activity;
    	
        private ProgressDialog progressDialog;
        
        private YeepayWebViewClient() {
            activity = YeepayActivity.this;
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// A dialog from an earlier load is dismissed first so a chain of redirects never
			// stacks dialogs.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A new dialog is shown only while the activity is not finishing, so no dialog is
			// opened on an activity that is already closing.
			if (!YeepayActivity.this.isFinishing()) {
				progressDialog = ProgressDialog.show(YeepayActivity.this, 
						null, getString(R.string.loading_now_title));
		        progressDialog.setCancelable(true);
			}
			super.onPageStarted(view, url, favicon);
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	Log.d(TAG, "shouldOverrideUrlLoading() url = " + url);
        	
        	// Posting instead of finishing here lets the loadUrl below run first; the activity
        	// then finishes with RESULT_OK on a later main-thread message, whatever URL was
        	// requested.
        	handler.post(new ResultFinishRunnable(this));
        	
            view.loadUrl(url);
            // True tells the WebView the navigation was handled here, which the loadUrl call above
            // does.
            return true;
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
        	if (progressDialog != null && progressDialog.isShowing()) {
        		progressDialog.dismiss();
        	}
        	super.onPageFinished(view, url);
        }
        
        @Override
    	public void onReceivedError(WebView view, int errorCode,
    			String description, String failingUrl) {
        	// Only the loading dialog is cleared; no result is set and the activity stays open.
        	if (progressDialog != null && progressDialog.isShowing()) {
        		progressDialog.dismiss();
        	}
		}
    }
}
