/*
 * On click, reads the text in the activity's mobile number field and passes it to
 * ValidateCodeSender.sendValidateCode with an empty string, the value 5, the activity twice and
 * the send-code button.
 */
package com.unionpay.ui.handlers;

import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.BankCardInfoActivity;

public class BankCardInfoSendCodeClick
  implements View.OnClickListener
{
  final BankCardInfoActivity activity;

  public BankCardInfoSendCodeClick(BankCardInfoActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View paramView)
  {
    ValidateCodeSender.sendValidateCode(BankCardInfoActivity.getMobileNumberEdit(this.activity).getText().toString(), "", 5, this.activity, this.activity, BankCardInfoActivity.getSendCodeButton(this.activity));
  }
}
