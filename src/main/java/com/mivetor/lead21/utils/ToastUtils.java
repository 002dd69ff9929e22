/*
 * Short toasts on the application context. Callers include listeners that run on pool threads,
 * so a toast asked for off the main thread is posted to the main looper. showToast is the same as
 * show; the forms without a message, and the no-network forms, show the network error message.
 */
package com.mivetor.lead21.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mivetor.lead21.LeadApplication;
import com.mivetor.lead21.R;

public final class ToastUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void show(int resId) {
        show(LeadApplication.getInstance().getString(resId));
    }

    public static void show(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(LeadApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
        }
    }

    public static void show() {
        showNetworkError();
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showToast() {
        showNetworkError();
    }

    public static void showNetworkError() {
        show(R.string.network_error_msg);
    }

    public static void showNetworkUnavailable() {
        showNetworkError();
    }

    public static void showNoNetwork() {
        showNetworkError();
    }

    public static void showNoNetworkToast() {
        showNetworkError();
    }

    public static void showLoadFailed() {
        showNetworkError();
    }
}
