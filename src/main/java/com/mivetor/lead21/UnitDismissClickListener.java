/*
 * Closes the activity's upgrade dialog when the view is clicked.
 */
package com.mivetor.lead21;

import android.view.View;

class UnitDismissClickListener implements View.OnClickListener {
    final UnitBrowseActivity activity;

    UnitDismissClickListener(UnitBrowseActivity activty) {
        this.activity = activty;
    }

    @Override
    public void onClick(View view) {
        activity.upgradeDialog.dismiss();
    }
}
