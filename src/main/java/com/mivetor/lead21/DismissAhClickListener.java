/*
 * Closes the activity's pay-finished dialog when clicked.
 */
package com.mivetor.lead21;

import android.view.View;

class DismissAhClickListener implements View.OnClickListener {
  final UserBookBrowseActivity activity;

  DismissAhClickListener(UserBookBrowseActivity activty) {
    this.activity = activty;
  }

  @Override
  public void onClick(View view) {
    activity.payFinishedDialog.dismiss();
  }
}
