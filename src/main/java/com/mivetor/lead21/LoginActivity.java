/*
 * Login screen: the e-mail and password are checked like the register form, then sent through
 * asyncLead.login behind a progress dialog. LoginCallback stores the session and answers on handler
 * with MSG_LOGIN_RESULT. On success the screens showing the user are refreshed through
 * StringCallbackRegistry and this screen finishes, back to whatever opened it. It is the only way
 * to the register screen (started for a result: RESULT_OK means registered and logged in) and to
 * the forgot-password screen.
 */
package com.mivetor.lead21;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mivetor.lead21.callbacks.StringCallbackRegistry;
import com.mivetor.lead21.utils.AppUtils;
import com.mivetor.lead21.utils.ToastUtils;

import twitter4j.UserSession;

public class LoginActivity extends BaseActivity {

	private static final int MSG_LOGIN_RESULT = 1;
	private static final int REQUEST_REGISTER = 1;
	/**
	 * Login type of an account of this app; the third-party types the session model knows are
	 * offered nowhere, so the three third-party arguments of login stay empty.
	 */
	private static final long LOGIN_TYPE_ACCOUNT = 0;
	/**
	 * Server codes of a login refused for an unknown e-mail (the forgot-password code) and for a
	 * wrong password.
	 */
	static final int ERROR_EMAIL_NOT_EXIST = 20110;
	static final int ERROR_WRONG_PASSWORD = 20111;

	Handler handler;
	private EditText emailField;
	private EditText passwordField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		handler = new LoginHandler();
		emailField = (EditText) findViewById(R.id.login_email);
		passwordField = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_submit_btn).setOnClickListener(this);
		findViewById(R.id.login_register_btn).setOnClickListener(this);
		findViewById(R.id.login_forget_btn).setOnClickListener(this);
		setActionBarTitle(R.string.login_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_submit_btn:
			login();
			break;
		case R.id.login_register_btn:
			startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER);
			break;
		case R.id.login_forget_btn:
			startActivity(new Intent(this, ForgetPwdActivity.class));
			break;
		}
		super.onClick(v);
	}

	/**
	 * Stops at the first failing check, with the error and the focus on that field.
	 */
	private void login() {
		if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
			ToastUtils.showNetworkError();
			return;
		}
		emailField.setError(null);
		passwordField.setError(null);
		String email = emailField.getText().toString().trim();
		String password = passwordField.getText().toString().trim();

		EditText focusView = null;
		if (TextUtils.isEmpty(email)) {
			emailField.setError(getString(R.string.error_field_required));
			focusView = emailField;
		} else if (!AppUtils.isValidEmail(email)) {
			emailField.setError(getString(R.string.error_email_required));
			focusView = emailField;
		} else if (TextUtils.isEmpty(password)) {
			passwordField.setError(getString(R.string.error_field_required));
			focusView = passwordField;
		} else if (password.length() < 6 || password.length() > 20) {
			passwordField.setError(getString(R.string.error_pwd_len_required));
			focusView = passwordField;
		}
		if (focusView != null) {
			focusView.requestFocus();
			return;
		}
		showProgressDialog(R.string.login_loading_msg, true);
		asyncLead.login(LOGIN_TYPE_ACCOUNT, "", "", "", email, password, new LoginCallback(this));
	}

	/**
	 * The session is already set and stored (by LoginCallback or, after registering, by
	 * RegisterAccountCallback); the screens showing the user get its avatar and nick name.
	 */
	private void onLoggedIn() {
		UserSession session = LeadApplication.getInstance().getSession();
		if (session != null) {
			StringCallbackRegistry.dispatchFirst(session.imgUrlMedium);
			StringCallbackRegistry.dispatchSecond(session.nickName);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
			onLoggedIn();
		}
	}

	private class LoginHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_LOGIN_RESULT) {
				removeMessages(MSG_LOGIN_RESULT);
				dismissProgressDialog();
				if (msg.getData().getBoolean("RESULT")) {
					ToastUtils.show(R.string.login_succeed_msg);
					onLoggedIn();
				} else {
					switch (msg.getData().getInt("ERROR_CODE")) {
					case ERROR_EMAIL_NOT_EXIST:
						emailField.setError(getString(R.string.login_email_not_exist_msg));
						emailField.requestFocus();
						break;
					case ERROR_WRONG_PASSWORD:
						passwordField.setError(getString(R.string.login_wrong_pwd_msg));
						passwordField.requestFocus();
						break;
					case 20119:
						break;
					default:
						ToastUtils.show(R.string.login_failed_msg);
						break;
					}
				}
			}
			super.handleMessage(msg);
		}
	}
}
