/*
 * Click listener that passes every click to the static BankCardInfoActivity.onBackClick for the
 * activity given at construction, and does nothing else.
 */
package com.unionpay.ui.handlers;

import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.BankCardInfoActivity;

public class BankCardInfoFirstClick implements View.OnClickListener
{
  final BankCardInfoActivity activity;

  public BankCardInfoFirstClick(BankCardInfoActivity paramBankCardInfoActivity)
  {
    this.activity = paramBankCardInfoActivity;
  }

  public void onClick(View paramView)
  {
    BankCardInfoActivity.onBackClick(this.activity);
  }
}
