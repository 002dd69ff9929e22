/*
 * Moves from the user protocol screen to the pay screen by switching the activity group's
 * sub-activity, with no extras, no flags and no overlay dismissal.
 */
package com.unionpay.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.PayActivity;
import com.unionpay.upomp.lthj.plugin.ui.UserProtocolActivity;

public class UserProtocolNextClick 	  implements View.OnClickListener
{
final UserProtocolActivity activity;

  public UserProtocolNextClick(UserProtocolActivity activity)
  {
      this.activity = activity;
  }
	
  public void onClick(View view)
  {
      Intent intent = new Intent(activity, PayActivity.class);
      activity.getActivityGroup().changeSubActivity(intent);
  }
}
