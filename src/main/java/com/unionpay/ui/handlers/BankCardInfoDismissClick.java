/*
 * Click listener that only dismisses the shared NavigationManager overlay and makes no calls on
 * the card info screen.
 */
package com.unionpay.ui.handlers;

import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.BankCardInfoActivity;

public class BankCardInfoDismissClick
  implements View.OnClickListener
{
  final BankCardInfoActivity activity;
  
  public BankCardInfoDismissClick(BankCardInfoActivity baseActivity)
  {
    this.activity = baseActivity;
  }
  
  public void onClick(View paramView)
  {
    NavigationManager.getInstance().dismiss();
  }
}
