/*
 * Click handler that dismisses the payment activity's mUnsupportedDialog and does nothing else, so
 * the user stays on the payment screen.
 */
package com.mivetor.lead21;

import android.view.View;

class PaymentSecondaryDismissClickListener implements View.OnClickListener {
    private final PaymentActivity activity;

    PaymentSecondaryDismissClickListener(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mUnsupportedDialog.dismiss();
    }
}
