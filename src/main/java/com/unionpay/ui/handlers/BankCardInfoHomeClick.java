/*
 * From the card info screen, switches the activity group to the home screen with an added intent
 * flag and then dismisses the navigation overlay; unlike PayHomeClick, it does not reset
 * PluginState.
 */
package com.unionpay.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.BankCardInfoActivity;
import com.unionpay.upomp.lthj.plugin.ui.HomeActivity;

public class BankCardInfoHomeClick 	  implements View.OnClickListener
{
final BankCardInfoActivity activity;

  public BankCardInfoHomeClick(BankCardInfoActivity paramBankCardInfoActivity)
  {
    this.activity = paramBankCardInfoActivity;
  }
	
  public void onClick(View arg0)
  {
      Intent intent = new Intent(this.activity,HomeActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      this.activity.getActivityGroup().changeSubActivity(intent);
      NavigationManager.getInstance().dismiss();
  }
}
