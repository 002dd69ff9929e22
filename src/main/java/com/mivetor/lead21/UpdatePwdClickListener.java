/*
 * Delegates the click to the activity's computeScreenDp.
 */
package com.mivetor.lead21;

import android.view.View;

class UpdatePwdClickListener implements View.OnClickListener {
  final UpdatePwdActivity activity;

  UpdatePwdClickListener(UpdatePwdActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.computeScreenDp();
  }
}
