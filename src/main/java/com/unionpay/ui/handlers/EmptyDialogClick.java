/*
 * Dialog button listener whose onClick does nothing for any button index, so the button triggers
 * no plugin action.
 */
package com.unionpay.ui.handlers;

import android.content.DialogInterface;

import com.unionpay.upomp.lthj.plugin.ui.BaseActivity;

public class EmptyDialogClick
  implements android.content.DialogInterface.OnClickListener
{
  final BaseActivity activity;

  public EmptyDialogClick(BaseActivity paramBaseActivity)
  {
    this.activity = paramBaseActivity;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
