/*
 * Screen with a scan button and a generate button, whose listeners both receive this activity. A
 * scan result delivered through onActivityResult is shown in the result text view. Analytics
 * sessions are reported through MobclickAgent on resume and pause.
 */
package com.mivetor.lead21;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class BarCodeActivity extends Activity {
	EditText qrInput;
	ImageView qrImage;
	private TextView resultText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		resultText = (TextView) findViewById(R.id.tv_scan_result);
		qrInput = (EditText) findViewById(R.id.et_qr_string);
		qrImage = (ImageView) findViewById(R.id.iv_qr_image);
		Button scanBarCodeButton = (Button) findViewById(R.id.btn_scan_barcode);
		scanBarCodeButton.setOnClickListener(new ScanButtonListener(this));
		Button addbutton = (Button) findViewById(R.id.btn_add_qrcode);
		addbutton.setOnClickListener(new GenerateBarCodeClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only the result code is checked, so any request that returns RESULT_OK is read here. Its
		// intent must then carry extras with a "result" string, which is shown as is.
		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = intent.getExtras();
			String scanResult = bundle.getString("result");
			resultText.setText(scanResult);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
