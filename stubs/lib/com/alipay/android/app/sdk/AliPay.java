/*
 * Stand-in for the Alipay payment SDK's com.alipay.android.app.sdk.AliPay. Alipay is a billing
 * service and is not rebuilt: no payment can be made here, so pay answers every order with the
 * SDK's result form resultStatus={..};memo={..};result={..} and a status other than 9000 (paid).
 * It posts nothing to the handler it is given.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

    /** Status of an order that was not paid. */
    public static final String STATUS_UNPAID = "4000";

    public AliPay(Activity activity, Handler handler) {
    }

    /** Runs on a background thread, like the SDK's call, and answers "not paid". */
    public String pay(String orderInfo) {
        return "resultStatus={" + STATUS_UNPAID + "};memo={no payment made};result={}";
    }
}
