/*
 * Runnable that starts the splash screen and blocks until PluginHelper.lock is notified. It then
 * opens the index activity group for result code 1001 if PluginState reports initialized, or calls
 * PluginUtils.handleInitFailure otherwise.
 */
package com.unionpay.ui.handlers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.upomp.lthj.plugin.ui.SplashActivity;
import com.unionpay.upomp.lthj.util.PluginHelper;

public final class SplashLauncher
  implements Runnable
{
  final Activity activity;
  final Bundle extras;
  
  public SplashLauncher(Activity activity, Bundle extras)
  {
    this.activity = activity;
    this.extras = extras;
  }
  
  public void run()
  {
    Intent localIntent = new Intent();
    ComponentName localComponentName = new ComponentName(this.activity.getPackageName(), 
      "com.unionpay.upomp.lthj.plugin.ui.SplashActivity");
    // The same intent and extras are reused later for the index group; only the component is
    // changed.
    localIntent.putExtras(this.extras);
    localIntent.setComponent(localComponentName);
    // Block until notified on the shared plugin lock, held from before the start so that the
    // splash screen cannot notify before this thread waits
    synchronized (PluginHelper.lock){
    	this.activity.startActivity(localIntent);
    	try{
    		// An interrupt is printed and execution falls through to the initialized check, as if
    		// the lock had been notified.
    		PluginHelper.lock.wait();
    	}catch(InterruptedException e)
    	{
    		e.printStackTrace();
    	}
    }
    if (PluginState.getInstance().initialized)
    {
      localIntent.setComponent(new ComponentName(this.activity.getPackageName(), 
        "com.unionpay.upomp.lthj.plugin.ui.IndexActivityGroup"));
      this.activity.startActivityForResult(localIntent, 1001);
      // The splash activity is finished only after the index group has started, and only when its
      // static instance is set.
      if (SplashActivity.instance!= null)
    	  SplashActivity.instance.finish();
    }
    else {
    	PluginUtils.handleInitFailure();
    }
    
  }
}
