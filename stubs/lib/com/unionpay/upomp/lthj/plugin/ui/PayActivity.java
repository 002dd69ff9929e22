/*
 * Stand-in for the UnionPay payment plug-in's pay screen (com.unionpay.upomp.lthj.plugin.ui.PayActivity);
 * the plug-in is a billing service and is not rebuilt. It holds only the two value rows the
 * plug-in's listeners fill.
 */
package com.unionpay.upomp.lthj.plugin.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

public class PayActivity extends BaseActivity {

    /** A row showing one value. */
    public static class ValueView extends TextView {
        public ValueView(Context context) {
            super(context);
        }

        public void setValue(String value) {
            setText(value);
        }
    }

    private ValueView cardInfoView;
    private ValueView mobileNumberView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showViews(cardInfoView = new ValueView(this), mobileNumberView = new ValueView(this));
    }

    public static ValueView getCardInfoView(PayActivity activity) {
        return activity.cardInfoView;
    }

    public static ValueView getMobileNumberView(PayActivity activity) {
        return activity.mobileNumberView;
    }
}
