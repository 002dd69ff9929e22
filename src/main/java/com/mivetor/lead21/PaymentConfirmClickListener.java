/*
 * Handles the confirm click in the payment-success dialog: it notifies the registered list
 * callbacks first. It then either returns RESULT_OK with an empty intent or, when mIsBuyBook is
 * set, starts a PurchaseTask. In both cases the activity finishes.
 */
package com.mivetor.lead21;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mivetor.lead21.callbacks.ListCallbackRegistry;

class PaymentConfirmClickListener implements View.OnClickListener {
    private final PaymentActivity activity;

    PaymentConfirmClickListener(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mPaySuccessDialog.dismiss();
        ListCallbackRegistry.dispatch();
        if (!activity.mIsBuyBook) {
            final Intent intent = new Intent();
            activity.setResult(Activity.RESULT_OK, intent);
        } else {
            activity.new PurchaseTask().execute();
        }
        activity.finish();
    }
}
