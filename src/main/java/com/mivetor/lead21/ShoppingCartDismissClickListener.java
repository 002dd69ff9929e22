/*
 * Click handler that dismisses the shopping cart's dismissDialog and changes nothing else in the
 * cart.
 */
package com.mivetor.lead21;

import android.view.View;

class ShoppingCartDismissClickListener implements View.OnClickListener {
    private final ShoppingCartActivity activity;

    ShoppingCartDismissClickListener(ShoppingCartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissDialog.dismiss();
    }
}
