/*
 * Handles the next button on the card info screen: account payments go to the pay screen and other
 * payments go back, and the navigation overlay is dismissed in both cases.
 */
package com.unionpay.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.BankCardInfoActivity;
import com.unionpay.upomp.lthj.plugin.ui.PayActivity;

public class BankCardInfoNextClick implements View.OnClickListener 
{
  final BankCardInfoActivity activity;

  public BankCardInfoNextClick(BankCardInfoActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View paramView) {
    if (BankCardInfoActivity.isAccountPay(this.activity)) {
      Intent localIntent = new Intent(this.activity, PayActivity.class);
      localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // The extra key is spelled isAcount, so code that reads it from this intent must use that
      // exact spelling.
      localIntent.putExtra("isAcount", true);
      this.activity.getActivityGroup().changeSubActivity(localIntent);
    }
    else {
    	BankCardInfoActivity.onBackClick(this.activity);
    }
    NavigationManager.getInstance().dismiss();
  }
}
