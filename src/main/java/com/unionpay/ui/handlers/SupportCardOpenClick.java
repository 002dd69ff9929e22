/*
 * Opens the supported-card list from the card info screen with the extra tranType set to 2,
 * switches the activity group to it, and then dismisses the navigation overlay.
 */
package com.unionpay.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.BankCardInfoActivity;
import com.unionpay.upomp.lthj.plugin.ui.SupportCardActivity;

public class SupportCardOpenClick
  implements View.OnClickListener
{
  final BankCardInfoActivity activity;
  
  public SupportCardOpenClick(BankCardInfoActivity baseActivity)
  {
    this.activity = baseActivity;
  }
  
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.activity, SupportCardActivity.class);
    localIntent.putExtra("tranType", "2");
    localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.activity.getActivityGroup().changeSubActivity(localIntent);
    NavigationManager.getInstance().dismiss();
  }
}
