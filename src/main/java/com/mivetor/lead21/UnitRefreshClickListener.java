/*
 * Opens the profile screen when clicked.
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
    activity.openProfile();
  }
}
