/*
 * Click handler that dismisses the payment activity's mPayFailedDialog and leaves the payment
 * screen open.
 */
package com.mivetor.lead21;

import android.view.View;

class PaymentTertiaryDismissClickListener implements View.OnClickListener {
    final PaymentActivity activity;

    PaymentTertiaryDismissClickListener(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mPayFailedDialog.dismiss();
    }
}
