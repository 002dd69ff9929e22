/*
 * Click handler that only dismisses the payment activity's mOrderErrorDialog and leaves the rest
 * of the screen untouched.
 */
package com.mivetor.lead21;

import android.view.View;

class PaymentDialogCloseClickListener implements View.OnClickListener {
    private final PaymentActivity activity;

    PaymentDialogCloseClickListener(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mOrderErrorDialog.dismiss();
    }
}
