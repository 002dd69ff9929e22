/*
 * Registration screen that reads email, nickname, password and its confirmation, checks them in a
 * fixed order on submit, and then starts an asynchronous account registration behind a progress
 * dialog. The outcome arrives as a MSG_REGISTER_RESULT message on its handler. RegisterHandler then
 * closes the dialog and either finishes with RESULT_OK or reports the error. The agreed flag must
 * be true for a submit to go ahead, and the login button simply finishes the screen.
 */
package com.mivetor.lead21;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mivetor.lead21.callbacks.StringCallbackRegistry;
import com.mivetor.lead21.utils.AppUtils;
import com.mivetor.lead21.utils.ToastUtils;

import twitter4j.UserSession;

public class RegisterActivity extends BaseActivity {

    /**
     * The only message code RegisterHandler acts on; any other code goes straight to the base
     * Handler.
     */
    private static final int MSG_REGISTER_RESULT = 1;
    /**
     * Created with the no-argument Handler constructor in onCreate, so it runs on the main
     * thread's Looper and its result handling may touch views.
     */
    Handler handler;
    private EditText emailField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private EditText nicknameField;
    private CheckBox agreeCheckBox;
    /**
     * Starts true in onCreate and is read only by the submit path, where a false value blocks
     * registration with a toast.
     */
    boolean agreed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Pans instead of resizing when the keyboard opens, so the form keeps its layout while the
        // focused field is brought into view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Created before the listeners are attached, so it already exists when the first submit
        // can start a request.
        handler = new RegisterHandler();
        emailField = (EditText) findViewById(R.id.register_email);
        nicknameField = (EditText) findViewById(R.id.register_nickname);
        passwordField = (EditText) findViewById(R.id.register_password);
        confirmPasswordField = (EditText) findViewById(R.id.confirm_password);

        agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);
        agreed = true;
        agreeCheckBox
                .setOnCheckedChangeListener(new RegisterCheckedChangeListener(this));

        // Both buttons are routed to this activity's onClick.
        findViewById(R.id.register_submit_btn).setOnClickListener(this);
        findViewById(R.id.login_reg_btn).setOnClickListener(this);

        setActionBarTitle(R.string.register);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_submit_btn:
                // Submit runs validation and, only if every check passes, sends the registration
                // request.
                computeScreenDp();
                break;
            case R.id.login_reg_btn:
                finish();
                break;
        }
        // The base class still receives every click after the local handling.
        super.onClick(v);
    }

    /**
     * The checks form one else-if chain, so validation stops at the first failure and only one
     * field shows an error at a time. The nickname is never checked and may be empty.
     */
    private void computeScreenDp() {
        // The network check returns before errors are reset, so errors from an earlier attempt
        // stay visible while offline.
        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showNetworkError();
            return;
        }

        // Reset errors.
        emailField.setError(null);
        passwordField.setError(null);
        confirmPasswordField.setError(null);

        // Store values at the time of the registration attempt.
        String email = emailField.getText().toString().trim();
        String nickName = nicknameField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        String confirmpassword = confirmPasswordField.getText().toString()
                .trim();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            emailField.setError(getString(R.string.error_field_required));
            focusView = emailField;
            cancel = true;
        } else if (!AppUtils.isValidEmail(email.trim())) {
            emailField.setError(getString(R.string.error_email_required));
            focusView = emailField;
            cancel = true;
        } else if (TextUtils.isEmpty(password)) {
            // Check for a valid password.
            passwordField.setError(getString(R.string.error_field_required));
            focusView = passwordField;
            cancel = true;
        } else if (!(password.length() >= 6 && password.length() <= 20)) {
            passwordField.setError(getString(R.string.error_pwd_len_required));

            focusView = passwordField;
            cancel = true;
        } else if (!password.equals(confirmpassword)) {
            confirmPasswordField.setError(getString(R.string.error_pwd_required));
            focusView = confirmPasswordField;
            cancel = true;
        } else if (!agreed) {
            ToastUtils.showToast(R.string.registe_checkbox_toast_msg);
            focusView = agreeCheckBox;
            cancel = true;
        } else {
            // Only the fully valid branch gets here; it returns early so the focus step below is
            // skipped. The progress dialog is dismissed in RegisterHandler.
            showProgressDialog(R.string.registe_loading_msg, true);
            asyncLead.registerAccount(email, nickName, true, "", password, "", new RegisterAccountCallback(this));
            return;
        }

        // Every failing branch sets focusView together with cancel, so focusView is non-null here.
        if (cancel) {
            focusView.requestFocus();
        }

    }

    private class RegisterHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REGISTER_RESULT:
                    // Drops any queued copy of the same code, so a result is handled once.
                    removeMessages(MSG_REGISTER_RESULT);
                    dismissProgressDialog();

                    // getData never returns null and a missing RESULT reads as false, so a message
                    // without data counts as a failure.
                    boolean result = msg.getData().getBoolean("RESULT");
                    if (result) {
                        // On success, the session held by LeadApplication supplies the nickname
                        // for StringCallbackRegistry.dispatchSecond. A null session skips that
                        // dispatch but still finishes the screen.
                        final UserSession session = LeadApplication
                                .getInstance().getSession();
                        if (session != null) {
                            StringCallbackRegistry.dispatchSecond(session.nickName);
                        }

                        ToastUtils.showToast(R.string.register_ok_toast);
                        // RESULT_OK with an empty Intent tells the launching screen that
                        // registration succeeded.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        // A missing ERROR_CODE reads as 0 and takes the generic toast.
                        int errorCode = msg
                                .getData()
                                .getInt("ERROR_CODE");
                        // 20109 is the only code reported inline: the error goes on the email
                        // field and focus moves there, while every other code shows a toast.
                        if (errorCode == 20109) {
                            emailField
                                    .setError(getString(R.string.register_failed_with_email_registered));
                            emailField.requestFocus();
                        } else {
                            ToastUtils.showToast(R.string.registe_failed_msg);
                        }
                    }

                    break;
            }
            super.handleMessage(msg);
        }

    }

}
