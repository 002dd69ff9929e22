/*
 * Settings screen that keeps a wifi-only download preference in SharedPreferences, opens the
 * feedback, guide, about and book management screens, and drives logout and update checks. The
 * logout and update requests run asynchronously behind a progress dialog. Their outcomes arrive as
 * MSG_LOGOUT and MSG_UPGRADE messages that SettingHandler handles on its handler. The session is read
 * once in onCreate; it decides whether the logout button is shown and supplies the sessionId for
 * both requests. Logout first asks for confirmation through a CustomDialog, while requestLogout
 * sends the request itself.
 */
package com.mivetor.lead21;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mivetor.lead21.callbacks.StringCallbackRegistry;
import com.mivetor.lead21.callbacks.TwitterEventRegistry;
import com.mivetor.lead21.utils.AppUtils;
import com.mivetor.lead21.utils.IntentLauncher;
import com.mivetor.lead21.utils.IoUtils;
import com.mivetor.lead21.utils.ToastUtils;
import com.mivetor.lead21.view.CustomDialog;

import twitter4j.ApkInfo;
import twitter4j.UserSession;

public class SettingActivity extends BaseActivity {
	
	/**
	 * Both codes share one Handler, and SettingHandler tells them apart by msg.what.
	 */
	private static final int MSG_LOGOUT = 1;
	private static final int MSG_UPGRADE = 2;
	Handler handler;
	
	/**
	 * Bundle key under which MSG_UPGRADE messages carry the serialized ApkInfo.
	 */
	private static final String UPGRADE_INFO_KEY = "APP_UPGRADE_KEY";

	Dialog logoutDialog;
	/**
	 * Read once in onCreate and never refreshed here, so later session changes are not seen by
	 * this screen.
	 */
	UserSession session;
	private Dialog progressDialog;
	private ToggleButton wifiToggle;
	private TextView wifiSubtitle;
	
	Dialog upgradeDialog;

    /**
     * Key in the SharedPreferences file named after the package; it is public so other classes can
     * read the same setting.
     */
    public static final String WIFI_ONLY_KEY = "onlyDownWithWifi";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		handler = new SettingHandler();
		
		// The row takes no clicks itself; the setting changes only through the toggle.
		findViewById(R.id.wifi_container).setClickable(false);
		findViewById(R.id.feedback_container).setOnClickListener(this);
		findViewById(R.id.check_update_container).setOnClickListener(this);
		findViewById(R.id.welcome_container).setOnClickListener(this);
		findViewById(R.id.about_container).setOnClickListener(this);
		findViewById(R.id.logout_btn).setOnClickListener(this);
        findViewById(R.id.book_management_container).setOnClickListener(this);
		
		wifiSubtitle = (TextView) findViewById(R.id.wifi_subtitle);
		wifiToggle = (ToggleButton) findViewById(R.id.wifi_toggle);
		// The toggle shows the stored preference, which is true when nothing has been saved yet.
		wifiToggle.setChecked(isWifiOnly());
		// Clears the on/off label that ToggleButton draws, leaving the subtitle as the only text
		// describing the state.
		wifiToggle.setText("");
		
		setActionBarTitle(R.string.account_setting_title);

		// Runs after the toggle is set, so the subtitle matches the stored value.
		updateWifiSubtitle(wifiToggle.isChecked());

		session = LeadApplication.getInstance().getSession();
		// Logout is offered only when a session exists and its sessionId is non-empty.
		if (session != null && !TextUtils.isEmpty(session.sessionId)) {
			findViewById(R.id.logout_btn).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.logout_btn).setVisibility(View.GONE);
		}
	}

	private void updateWifiSubtitle(boolean b) {
		// The null guard makes a call before the subtitle view is found do nothing.
		if (wifiSubtitle != null) {
			if (b) {
				wifiSubtitle.setText(R.string.wifi_subtitle_on);
			} else {
				wifiSubtitle.setText(R.string.wifi_subtitle_off);
			}
		}
	}

	/**
	 * Saves the new state first, then clears the label that the check change restored, then
	 * updates the subtitle.
	 */
	public void onToggleClicked(View view) {
		// Is the toggle on?
		boolean on = ((ToggleButton) view).isChecked();

		if (on) {
			saveWifiOnly(true);
		} else {
			saveWifiOnly(false);
		}
		wifiToggle.setText("");
		
		updateWifiSubtitle(on);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.feedback_container:
				IntentLauncher.startActivity(SettingActivity.this, FeedBackActivity.class);
				break;
			case R.id.check_update_container:
				checkUpdate();
				break;
			case R.id.welcome_container:
				IntentLauncher.startActivity(SettingActivity.this, GuideActivity.class);
				break;
			case R.id.about_container:
				IntentLauncher.startActivity(SettingActivity.this, AboutActivity.class);
				break;
			case R.id.logout_btn:
				computeScreenDp();
				break;
            case R.id.book_management_container:
                LocalBooksActivity.launch(SettingActivity.this);
                break;
		}
		super.onClick(v);
	}

	/**
	 * Only builds and shows the confirmation dialog; the logout request is in requestLogout. Any
	 * exception from show is swallowed, so the click then does nothing.
	 */
	private void computeScreenDp() {
		logoutDialog = new CustomDialog(this, true, 0, 0,
				R.string.logout_title, R.string.logout_msg,
				new SettingDialogDismissClickListener(this),
				new SettingDialogRefreshClickListener(this), true);
		try {
			logoutDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Requires session to be non-null because it reads session.sessionId; the logout button is
	 * visible only when a sessionId exists. When offline it shows the network toast and sends
	 * nothing.
	 */
	final void requestLogout() {
		if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
			ToastUtils.showNetworkError();
			return;
		}
		showProgressDialog(R.string.logout_load_msg, true);
		asyncLead.logout(session.sessionId, new SettingLogoutCallback(this));
	}

	private class SettingHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_LOGOUT:
					// Drops queued copies of this code before handling it.
					removeMessages(MSG_LOGOUT);
					dismissProgressDialog();
					boolean result = msg.getData().getBoolean("RESULT");
					if (result) {
						// On success, listeners are told of the disconnect and both string
						// callbacks receive an empty string before the screen finishes with
						// RESULT_OK.
						TwitterEventRegistry.dispatchDisconnected();

						StringCallbackRegistry.dispatchFirst("");
						StringCallbackRegistry.dispatchSecond("");
						setResult(RESULT_OK, new Intent());
						finish();
					} else {
						// A missing ERROR_CODE reads as 0 and shows the toast; only 20119 fails
						// without a message.
						int errorCode = msg.getData().getInt("ERROR_CODE");
						if (errorCode != 20119) {
							ToastUtils.showToast(R.string.logout_failed_msg);
						}
					}
					break;

				case MSG_UPGRADE:
					removeMessages(MSG_UPGRADE);
					dismissProgressDialog();
					ApkInfo info = (ApkInfo) msg.getData().getSerializable(UPGRADE_INFO_KEY);
					// A missing ApkInfo or a fileSize of 0 or less means no update and shows the
					// toast. A positive size whose channelId differs from AppUtils.getQudaoId
					// shows nothing at all.
					if (info != null && info.fileSize > 0) {
						if (AppUtils.getQudaoId().equals(info.channelId)) {
                            // The package name and label are filled in locally before info reaches
                            // the dialog and its upgrade listener.
                            info.packageName = SettingActivity.this.getPackageName();
                            info.label = getString(R.string.app_name);
							showUpgradeDialog(info);
						}
					} else {
						ToastUtils.showToast(R.string.upgrade_no_new_version_msg);
					}
					break;
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * Returns the stored wifi-only preference, defaulting to true.
	 */
	private boolean isWifiOnly() {
		SharedPreferences pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		
		return pref.getBoolean(WIFI_ONLY_KEY, true);
	}

	private void saveWifiOnly(boolean onlyDownWithWifi) {
		SharedPreferences pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putBoolean(WIFI_ONLY_KEY, onlyDownWithWifi);
		// commit writes synchronously, so the value is stored before the subtitle is updated.
		edit.commit();
	}

	private void showUpgradeDialog(ApkInfo info) {
		upgradeDialog = new CustomDialog(this, false, getString(R.string.upgrade_later_title), getString(R.string.upgrade_now_title),
				getString(R.string.upgrade_dialog_title),
				String.format(getString(R.string.upgrade_dialog_msg), IoUtils.formatSize(info.fileSize, 2)),
				new SettingSecondaryDismissClickListener(this), new SettingUpgradeClickListener(this,info), false);
		try {
			upgradeDialog.show();
		} catch (Exception e) {
		}
	}
	
	private void checkUpdate() {
		if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
			ToastUtils.showNetworkError();
			return;
		}

		// versionCode stays 0 if the package lookup fails, and that 0 is still sent.
		int versionCode = 0;
		PackageManager manager = LeadApplication.getInstance().getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(LeadApplication.getInstance().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info != null) {
			versionCode = info.versionCode;
		}

		showProgressDialog(R.string.upgrade_load_msg, true);
		// Works without a session by sending an empty sessionId; the remaining fixed arguments are
		// passed unchanged.
		asyncLead.upgrade(session != null ? session.sessionId : "",
				versionCode, 1, String.valueOf(1), new SettingUpgradeCallback(this));
	}

}
