/*
 * Stand-in for the camera bar code scanner the app opens from BarCodeActivity. A camera is a device
 * and is not rebuilt here: the screen scans nothing and finishes at once with RESULT_CANCELED, so
 * no "result" extra comes back.
 */
package com.mivetor.lead21.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
