/*
 * Handler that takes a Bitmap from the message's obj, shows it in the ValidateCodeView's image
 * view and hides the loading view.
 */
package com.unionpay.ui.handlers;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.unionpay.upomp.lthj.widget.ValidateCodeView;

public class ValidateCodeHandler extends Handler {
	final ValidateCodeView view;

	public ValidateCodeHandler(ValidateCodeView view) {
		this.view = view;

	}

	public void handleMessage(Message msg) {
		Bitmap bitmap = (Bitmap) msg.obj;
		// A null bitmap changes nothing, so the loading view stays visible.
		if (bitmap != null) {
			ValidateCodeView.getCodeImageView(this.view).setVisibility(View.VISIBLE);
			ValidateCodeView.getCodeImageView(this.view).setImageBitmap(bitmap);
			ValidateCodeView.getLoadingView(this.view).setVisibility(View.GONE);
		}
	}
}
