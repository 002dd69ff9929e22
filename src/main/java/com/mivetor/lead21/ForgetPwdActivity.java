/*
 * Requests a password reset for an email address. resetPassword checks the network first, then
 * that the trimmed address is present and valid, and marks the field with an error if not.
 * Otherwise it shows progress and calls asyncLead.forgetPassword. ResetPasswordHandler reads the
 * "RESULT" boolean and "ERROR_CODE" int from a MSG_RESET_RESULT message to finish or pick a toast.
 */
package com.mivetor.lead21;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mivetor.lead21.utils.AppUtils;
import com.mivetor.lead21.utils.ToastUtils;

/**
 * Forget Password Activity
 *
 *
 */
public class ForgetPwdActivity extends BaseActivity {

	private static final int MSG_RESET_RESULT = 1;
	
	private EditText emailField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		handler = new ResetPasswordHandler();
		emailField = (EditText) findViewById(R.id.reset_email);
		View mSubmitBtn = findViewById(R.id.reset_submit_btn);
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				resetPassword();
			}
		});
		setActionBarTitle(R.string.forget_password_title);
	}
	
	final void resetPassword() {
		boolean networkAvailable = AppUtils.isNetworkAvailable(getApplicationContext());
		if (!networkAvailable) { ToastUtils.showNetworkError(); return; }
		// Trimming first means an address of only spaces fails the empty check rather than the
		// format check.
		String email = emailField.getText().toString().trim();
		// Check for a valid email address.
		if (TextUtils.isEmpty(email)) {
			emailField.setError(getString(R.string.error_field_required));
			emailField.requestFocus();
		} else if (!AppUtils.isValidEmail(email.trim())) {
			emailField.setError(getString(R.string.error_email_required));
			emailField.requestFocus();
		} else {
			showProgressDialog(R.string.forget_load_msg, true);
			asyncLead.forgetPassword(email, new ForgetPwdListener(this));
		}
	}
	
	@SuppressLint("HandlerLeak")
	private class ResetPasswordHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_RESET_RESULT:
					// Drops any further queued result messages, so a duplicate cannot toast or
					// finish twice.
					removeMessages(MSG_RESET_RESULT);
					dismissProgressDialog();
					boolean result = msg.getData().getBoolean("RESULT");
					if (result) {
						ToastUtils.show(R.string.forget_succeed_msg);
						finish();
					} else {
						// A missing code reads as 0 and falls to the generic failure toast; code
						// 20119 shows nothing at all.
						int code = msg.getData().getInt("ERROR_CODE");
						switch (code) {
							case LoginActivity.ERROR_EMAIL_NOT_EXIST: ToastUtils.show(R.string.forget_email_not_exist_msg); break;
							case 20119: break;
							default: ToastUtils.show(R.string.forget_failed_msg); break;
						}
					}
					break;
			}
			super.handleMessage(msg);
		}
	}
	
	Handler handler;
}
