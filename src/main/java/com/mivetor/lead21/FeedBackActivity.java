/*
 * Sends a feedback message for a signed-in user. A text watcher enables the submit button only
 * while the field is non-empty. Submitting checks the network and session, shows a progress dialog
 * and calls asyncLead.feedback. FeedbackHandler then handles a MSG_FEEDBACK_RESULT message whose
 * boolean "RESULT" decides between finishing with a success toast and staying with a failure
 * toast.
 */
package com.mivetor.lead21;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mivetor.lead21.utils.AppUtils;
import com.mivetor.lead21.utils.ToastUtils;

import twitter4j.UserSession;

/**
 * FeedBack Activity
 *
 */
public class FeedBackActivity extends BaseActivity  {

	private static final int MSG_FEEDBACK_RESULT = 1;
	private EditText feedbackText;
	TextView submitButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		// With ADJUST_RESIZE the window shrinks when the keyboard appears, so the layout is
		// resized rather than covered.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Created before the submit button can be tapped, so the handler exists before any request
		// is sent.
		handler = new FeedbackHandler();
		feedbackText = (EditText) findViewById(R.id.feedback_text);
		feedbackText.addTextChangedListener(textWatcher);
		submitButton = (TextView) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
		// The field starts empty, so the button starts unclickable until the watcher enables it.
		submitButton.setClickable(false);
		
		setActionBarTitle(R.string.feedback_title);
		setRightVisible(false);
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		
		CharSequence temp;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		
		@Override
		public void afterTextChanged(Editable s) {
			temp = s;
			// isEmpty checks only length, so "  " counts as text and turns the button white and
			// enabled.
			if (temp != null && !TextUtils.isEmpty(temp.toString())) {
				submitButton.setClickable(true);
				submitButton.setEnabled(true);
				submitButton.setTextColor(Color.WHITE);
			} else {
				submitButton.setClickable(false);
				submitButton.setEnabled(false);
				submitButton.setTextColor(Color.GRAY);
			}
		}
	};
	
	@Override
	protected void onActionRightClick() {  }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submit:
				submitFeedback();
				break;
		}
		// Base-class click handling still runs after the submit case, for every view.
		super.onClick(v);
	}

	private void submitFeedback() {
		boolean networkAvailable = AppUtils.isNetworkAvailable(getApplicationContext());
		if (!networkAvailable) { ToastUtils.showNetworkError(); return; }
		Editable msg = feedbackText.getText();
		UserSession session = LeadApplication.getInstance().getSession();
		// With no session or empty text nothing happens and no toast appears; only the network
		// check above gives feedback.
		if (session != null && !TextUtils.isEmpty(session.sessionId) && msg != null && !TextUtils.isEmpty(msg.toString())) {
			showProgressDialog(R.string.feedback_load_msg, true);
			asyncLead.feedback(session.sessionId, msg.toString(), new FeedbackListener(this));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the progress dialog from outliving the destroyed window.
		dismissProgressDialog();
	}

	@SuppressLint("HandlerLeak")
	private class FeedbackHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_FEEDBACK_RESULT:
					dismissProgressDialog();
					// A missing "RESULT" key reads as false, so it shows the failure toast.
					boolean result = msg.getData().getBoolean("RESULT");
					if (result) {
						ToastUtils.show(R.string.feedback_succeed_msg);
						finish();
					} else {
						ToastUtils.show(R.string.feedback_failed_msg);
					}
					break;
			}
			super.handleMessage(msg);
		}
	}
	
	Handler handler;
}
