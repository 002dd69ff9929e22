/*
 * Opens the barcode capture screen from BarCodeActivity, and the scan result returns to that
 * activity.
 */
package com.mivetor.lead21;

import android.content.Intent;
import android.view.View;

import com.mivetor.lead21.zxing.activity.CaptureActivity;

class ScanButtonListener implements View.OnClickListener {
  final BarCodeActivity activity;

  ScanButtonListener(BarCodeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    Intent intent = new Intent(activity, CaptureActivity.class);
    // Request code 0 marks this scan when the result comes back to the activity's
    // onActivityResult.
    activity.startActivityForResult(intent, 0);
  }
}
