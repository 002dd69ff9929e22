/*
 * From the pay screen, switches the activity group to the home screen, resets the shared
 * PluginState and dismisses the navigation overlay. Unlike the card info home button, it adds no
 * flag to the intent.
 */
package com.unionpay.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.HomeActivity;
import com.unionpay.upomp.lthj.plugin.ui.PayActivity;

public class PayHomeClick 	  implements View.OnClickListener
{
final PayActivity activity;

  public PayHomeClick(PayActivity activity)
  {
    this.activity = activity;
  }
	
  public void onClick(View arg0)
  {
      Intent intent = new Intent(this.activity,HomeActivity.class);
      this.activity.getActivityGroup().changeSubActivity(intent);
      PluginState.getInstance().reset();
      NavigationManager.getInstance().dismiss();
  }
}
