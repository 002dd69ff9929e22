/*
 * Shows the activity's second single-login dialog when clicked.
 */
package com.mivetor.lead21;

import android.view.View;

class UnitRefreshClickListener implements View.OnClickListener {
  final UnitBrowseActivity activity;

  UnitRefreshClickListener(UnitBrowseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.showSingleLoginDialog2();
  }
}
