/*
 * Dialog button listener that, for any button index, calls backToMerchant on the activity's
 * controller.
 */
package com.unionpay.ui.handlers;

import android.content.DialogInterface;

import com.unionpay.upomp.lthj.plugin.ui.BaseActivity;

public class MerchantBackDialogClick
  implements android.content.DialogInterface.OnClickListener
{
  final BaseActivity activity;
  
  public MerchantBackDialogClick(BaseActivity paramBaseActivity) {
    this.activity = paramBaseActivity;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    BaseActivity.getController(this.activity).backToMerchant();
  }
}
