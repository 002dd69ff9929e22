/*
 * Click listener that runs BankCardInfoActivity.onBackClick for its activity and then dismisses
 * the shared NavigationManager overlay, in that order.
 */
package com.unionpay.ui.handlers;

import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.BankCardInfoActivity;

public class BankCardInfoBackClick
  implements View.OnClickListener
{
  final BankCardInfoActivity activity;
  
  public BankCardInfoBackClick(BankCardInfoActivity baseActivity)
  {
    this.activity = baseActivity;
  }
  
  public void onClick(View paramView)
  {
    BankCardInfoActivity.onBackClick(this.activity);
    NavigationManager.getInstance().dismiss();
  }
}
