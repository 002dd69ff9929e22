/*
 * Shows the app's version on the about screen: onCreate gets the version name from
 * getAppVersionName and formats it into the layout's single text view.
 */
package com.mivetor.lead21;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		setActionBarTitle(R.string.about_title);
		String version = getAppVersionName(AboutActivity.this);
		String versionStr = String.format(getString(R.string.about_version_name_display), version);
		TextView view = (TextView)findViewById(R.id.textView1);
		view.setText(versionStr);
	}

	/**
	 * Looks up the version name of a fixed package id, not necessarily the context's own package.
	 * A null or empty name gives an empty string, and so does any lookup failure, which is logged
	 * first.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.mivetor.lead21",
					0);
			versionName = packageInfo.versionName;
			if (TextUtils.isEmpty(versionName)) {
				return "";
			}
		} catch (Exception e) {
			Log.e("AboutActivity", "Exception", e);
		}
		return versionName;
	}
}
