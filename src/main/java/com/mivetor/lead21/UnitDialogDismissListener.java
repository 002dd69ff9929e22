/*
 * Closes the activity's pay dialog when clicked.
 */
package com.mivetor.lead21;

import android.view.View;

class UnitDialogDismissListener implements View.OnClickListener {
  final UnitBrowseActivity activity;

  UnitDialogDismissListener(UnitBrowseActivity activty) {
    this.activity = activty;
  }

  @Override
  public void onClick(View view) {
    activity.payDialog.dismiss();
  }
}
