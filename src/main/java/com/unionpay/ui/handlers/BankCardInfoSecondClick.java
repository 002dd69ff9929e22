/*
 * Click listener that passes every click to BankCardInfoActivity.onDoneClick for its activity;
 * unlike BankCardInfoDoneClick, it leaves the navigation overlay open.
 */
package com.unionpay.ui.handlers;

import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.BankCardInfoActivity;

public class BankCardInfoSecondClick implements View.OnClickListener
{
  final BankCardInfoActivity activity;

  public BankCardInfoSecondClick(BankCardInfoActivity paramBankCardInfoActivity)
  {
    this.activity = paramBankCardInfoActivity;
  }

  public void onClick(View paramView)
  {
    BankCardInfoActivity.onDoneClick(this.activity);
  }
}
