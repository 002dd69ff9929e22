/*
 * Click handler that dismisses mOrderErrorDialog, the same dialog the close listener dismisses,
 * and changes nothing else.
 */
package com.mivetor.lead21;

import android.view.View;

class PaymentDialogHideClickListener implements View.OnClickListener {
    final PaymentActivity activity;

    PaymentDialogHideClickListener(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mOrderErrorDialog.dismiss();
    }
}
