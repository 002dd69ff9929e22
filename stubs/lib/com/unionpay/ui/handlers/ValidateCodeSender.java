/*
 * Stand-in for the UnionPay payment plug-in's SMS code request (com.unionpay.ui.handlers.ValidateCodeSender);
 * the plug-in is a billing service and is not rebuilt. There is no UnionPay server to send a code,
 * so none is sent.
 */
package com.unionpay.ui.handlers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ValidateCodeSender {

    public static void sendValidateCode(String mobileNumber, String pan, int type, Context context, Activity activity,
            View sendButton) {
    }
}
