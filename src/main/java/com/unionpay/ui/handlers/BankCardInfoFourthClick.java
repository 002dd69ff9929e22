/*
 * Click listener that passes every click to BankCardInfoActivity.onFourthButtonClick for the
 * activity given at construction.
 */
package com.unionpay.ui.handlers;

import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.BankCardInfoActivity;

public class BankCardInfoFourthClick
  implements View.OnClickListener
{
  final BankCardInfoActivity activity;

  public BankCardInfoFourthClick(BankCardInfoActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View paramView)
  {
    BankCardInfoActivity.onFourthButtonClick(this.activity);
  }
}
