/*
 * Stand-in for the UnionPay payment plug-in's bank card screen (com.unionpay.upomp.lthj.plugin.ui.BankCardInfoActivity);
 * the plug-in is a billing service and is not rebuilt. Done goes back to the merchant (unpaid),
 * the other buttons close the screen; it has no account login.
 */
package com.unionpay.upomp.lthj.plugin.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;

public class BankCardInfoActivity extends BaseActivity {

    private EditText mobileNumberEdit;
    private Button sendCodeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showViews(mobileNumberEdit = new EditText(this), sendCodeButton = new Button(this));
    }

    public static void onBackClick(BankCardInfoActivity activity) {
        activity.finish();
    }

    public static void onDoneClick(BankCardInfoActivity activity) {
        getController(activity).backToMerchant();
    }

    public static void onThirdButtonClick(BankCardInfoActivity activity) {
        activity.finish();
    }

    public static void onFourthButtonClick(BankCardInfoActivity activity) {
        activity.finish();
    }

    public static boolean isAccountPay(BankCardInfoActivity activity) {
        return false;
    }

    public static TextView getMobileNumberEdit(BankCardInfoActivity activity) {
        return activity.mobileNumberEdit;
    }

    public static View getSendCodeButton(BankCardInfoActivity activity) {
        return activity.sendCodeButton;
    }
}
