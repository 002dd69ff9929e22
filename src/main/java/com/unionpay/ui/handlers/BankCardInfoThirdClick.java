/*
 * Click listener that passes every click to BankCardInfoActivity.onThirdButtonClick for the
 * activity given at construction.
 */
package com.unionpay.ui.handlers;

import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.BankCardInfoActivity;

public class BankCardInfoThirdClick
  implements View.OnClickListener
{
  final BankCardInfoActivity activity;

  public BankCardInfoThirdClick(BankCardInfoActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View paramView)
  {
    BankCardInfoActivity.onThirdButtonClick(this.activity);
  }
}
