/*
 * Click listener that runs BankCardInfoActivity.onDoneClick for its activity and then dismisses
 * the shared NavigationManager overlay, in that order.
 */
package com.unionpay.ui.handlers;

import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.BankCardInfoActivity;

public class BankCardInfoDoneClick
  implements View.OnClickListener
{
  final BankCardInfoActivity activity;
  
  public BankCardInfoDoneClick(BankCardInfoActivity baseActivity)
  {
    this.activity = baseActivity;
  }
  
  public void onClick(View paramView)
  {
    BankCardInfoActivity.onDoneClick(this.activity);
    NavigationManager.getInstance().dismiss();
  }
}
