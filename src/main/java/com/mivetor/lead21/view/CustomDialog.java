/*
 * A dialog with a title, a message and up to two buttons. Its texts come either from strings or
 * from string resource ids. Each constructor stores the texts and listeners, and mIsInt records
 * which set is in use. onCreate inflates custom_dialog_view, and the private findViewById then
 * fills the views, so the texts are applied only when the dialog is first created.
 */
package com.mivetor.lead21.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivetor.lead21.R;

public class CustomDialog extends Dialog {
	private static final String TAG = CustomDialog.class.getSimpleName();
	/** 对话框的按钮与标题文字 */
	private String mLeftTitle;
	private String mRightTitle;
	private String mMiddleTitle;
	/** 对话框的内容 */
	private String mMessageTitle;
	/** 对话框的按钮、标题与内容的字符串资源 */
	private int mLeftT;
	private int mRightT;
	private int mMiddleT;
	private int mMessageT;
	private View.OnClickListener mOk;
	private View.OnClickListener mCancel;

	private Context mContext;
	/**
	 * True when the int constructor was used; it decides which set of fields findViewById reads.
	 */
	private boolean mIsInt;

	public CustomDialog(Context context, boolean shouldCancel, String left, String right, String middle, String message,
			android.view.View.OnClickListener cancel, android.view.View.OnClickListener ok, boolean isInt) {
		super(context, R.style.add_dialog);
		this.mContext = context;
		setCancelable(shouldCancel);
		this.mLeftTitle = left;
		this.mRightTitle = right;
		this.mMiddleTitle = middle;
		this.mMessageTitle = message;
		this.mCancel = cancel;
		this.mOk = ok;
		this.mIsInt = isInt;
	}

	public CustomDialog(Context context, boolean shouldCancel, int left, int right, int middle, int message,
			android.view.View.OnClickListener cancel, android.view.View.OnClickListener ok, boolean isInt) {
		super(context, R.style.add_dialog);
		this.mContext = context;
		setCancelable(shouldCancel);
		this.mLeftT = left;
		this.mRightT = right;
		this.mMiddleT = middle;
		this.mMessageT = message;
		this.mCancel = cancel;
		this.mOk = ok;
		this.mIsInt = isInt;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog_view);
		// Calls the no-argument private method, which is separate from Dialog's findViewById(int)
		// used inside it.
		findViewById();
	}

	private void findViewById() {
		if (mIsInt) {
			// Button labels are set only for positive ids or non-empty strings, so 0 or an empty
			// string keeps the layout's own label. The title and message are always set.
			if (mLeftT > 0) {
				((TextView) findViewById(R.id.cancel)).setText(mLeftT);
			}
			if (mRightT > 0) {
				((TextView) findViewById(R.id.ok)).setText(mRightT);
			}
			((TextView) findViewById(R.id.actionbar_title)).setText(mMiddleT);
			((TextView) findViewById(R.id.dialog_msg)).setText(mMessageT);
		} else {
			if (!TextUtils.isEmpty(mLeftTitle)) {
				((TextView) findViewById(R.id.cancel)).setText(mLeftTitle);
			}
			if (!TextUtils.isEmpty(mRightTitle)) {
				((TextView) findViewById(R.id.ok)).setText(mRightTitle);
			}
			((TextView) findViewById(R.id.actionbar_title)).setText(mMiddleTitle);
			((TextView) findViewById(R.id.dialog_msg)).setText(mMessageTitle);
		}

		Button cancel = (Button) findViewById(R.id.cancel);
		// Without a cancel listener the left button is hidden, leaving only the ok button.
		if (mCancel == null) {
			cancel.setVisibility(View.GONE);
		} else {
			cancel.setOnClickListener(mCancel);
		}

		// The ok button always stays visible and receives mOk as given.
		findViewById(R.id.ok).setOnClickListener(mOk);
	}

}
