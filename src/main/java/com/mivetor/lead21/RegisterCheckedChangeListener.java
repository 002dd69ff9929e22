/*
 * Copies the checked state of the button it watches into RegisterActivity.agreed on every change,
 * so that field always holds the latest state.
 */
package com.mivetor.lead21;

import android.widget.CompoundButton;

class RegisterCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterActivity activity;

    RegisterCheckedChangeListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean agreed) {
        activity.agreed = agreed;
    }
}
