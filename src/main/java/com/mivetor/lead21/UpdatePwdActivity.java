/*
 * Lets a logged-in user change the password. The form is checked locally, then sent through
 * asyncLead.updatePassword while a progress dialog shows, with the reply going to
 * UpdatePasswordTwitterListener. UpdateResultHandler handles MSG_UPDATE_RESULT messages that carry
 * a RESULT flag and an ERROR_CODE. On success it toasts, dispatches to both callback registries
 * and closes the screen.
 */
package com.mivetor.lead21;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import com.mivetor.lead21.callbacks.SimpleCallbackRegistry;
import com.mivetor.lead21.callbacks.TwitterEventRegistry;
import com.mivetor.lead21.utils.AppUtils;
import com.mivetor.lead21.utils.ToastUtils;

import twitter4j.UserSession;

public class UpdatePwdActivity extends BaseActivity {

    private static final int MSG_UPDATE_RESULT = 1;

    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    boolean isPasswordVisible = false;

    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatepwd);

        handler = new UpdateResultHandler();
        oldPasswordInput = (EditText) findViewById(R.id.old_password);
        newPasswordInput = (EditText) findViewById(R.id.new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.confirm_new_password);
        findViewById(R.id.update_pwd_btn).setOnClickListener(new UpdatePwdClickListener(this));
        findViewById(R.id.display_pwd_cb).setOnClickListener(new PasswordVisibilityClickListener(this));
        setActionBarTitle(R.string.update_pwd_title);
    }

    /**
     * Checks the fields in order and stops at the first problem, putting the error and the focus
     * on that field. Nothing is sent without a network.
     */
    final void computeScreenDp() {
        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showNetworkUnavailable();
            return;
        }
        // Inputs are trimmed, so leading or trailing spaces are neither counted nor sent.
        String oldpwd = oldPasswordInput.getText().toString().trim();
        String newpwd = newPasswordInput.getText().toString().trim();
        String newpwd2 = confirmPasswordInput.getText().toString().trim();

        if (TextUtils.isEmpty(oldpwd)) {
            oldPasswordInput.setError(getString(R.string.error_field_required));
            oldPasswordInput.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(newpwd)) {
            newPasswordInput.setError(getString(R.string.error_field_required));
            newPasswordInput.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(newpwd2)) {
            confirmPasswordInput.setError(getString(R.string.error_field_required));
            confirmPasswordInput.requestFocus();
            return;
        }

        // Length is checked after trimming, and 6 to 20 characters pass. So "abc12" (5 characters)
        // and a 21-character password are both rejected.
        if (newpwd.length() < 6 || newpwd.length() > 20) {
            newPasswordInput.setError(getString(R.string.error_pwd_len_required));
            newPasswordInput.requestFocus();
            return;
        }

        // Only the new password is length-checked. The confirmation must equal it exactly,
        // including case.
        if (!newpwd.equals(newpwd2)) {

            confirmPasswordInput.setError(getString(R.string.error_pwd_required));
            confirmPasswordInput.requestFocus();

        } else {
            // Attempt to update password on the server.
            UserSession userSession = LeadApplication.getInstance().getSession();
            // With no session, nothing is sent and no progress dialog appears.
            if (userSession != null) {
                showProgressDialog(R.string.update_pwd_load_msg, true);
                asyncLead.updatePassword(userSession.sessionId, oldpwd,
                        newpwd, new UpdatePasswordTwitterListener(this));
            }
        }
    }

    /**
     * Handles the result of the password update request.
     */
    private class UpdateResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_RESULT: {
                    // Removing queued duplicates and closing the progress dialog happen on both
                    // success and failure.
                    removeMessages(MSG_UPDATE_RESULT);
                    dismissProgressDialog();
                    // 密码修改成功提示用户,回跳上级页
                    if (msg.getData().getBoolean("RESULT")) {
                        ToastUtils.show(R.string.update_pwd_succeed);
                        // Both registries are dispatched before finish().
                        TwitterEventRegistry.dispatchDisconnected();
                        SimpleCallbackRegistry.dispatch();
                        finish();
                    } else {
                        // Error code 20119 suppresses the failure toast. Every other code shows
                        // it, including a missing code, which the Bundle reads as 0.
                        if (20119 != msg.getData().getInt("ERROR_CODE")) {
                            ToastUtils.show(R.string.update_pwd_failed);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
