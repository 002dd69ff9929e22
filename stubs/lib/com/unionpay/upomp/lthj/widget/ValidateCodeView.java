/*
 * Stand-in for the UnionPay payment plug-in's com.unionpay.upomp.lthj.widget.ValidateCodeView (a
 * billing service, not rebuilt): a code image with a loading view in front of it.
 */
package com.unionpay.upomp.lthj.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class ValidateCodeView extends LinearLayout {

    private final ImageView codeImageView;
    private final View loadingView;

    public ValidateCodeView(Context context) {
        super(context);
        addView(codeImageView = new ImageView(context));
        addView(loadingView = new ProgressBar(context));
        codeImageView.setVisibility(GONE);
    }

    public static ImageView getCodeImageView(ValidateCodeView view) {
        return view.codeImageView;
    }

    public static View getLoadingView(ValidateCodeView view) {
        return view.loadingView;
    }
}
