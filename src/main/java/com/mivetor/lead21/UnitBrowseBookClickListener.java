package com.mivetor.lead21;

import android.content.Intent;
import android.view.View;

class UnitBrowseBookClickListener implements View.OnClickListener {
  final UnitBrowseActivity activity;

  UnitBrowseBookClickListener(UnitBrowseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    Intent intent = new Intent(activity, UserBookBrowseActivity.class);
    activity.startActivity(intent);
    activity.overridePendingTransition(R.anim.activity_zoom_enter_alpha, R.anim.slide_out_to_left);
  }
}
