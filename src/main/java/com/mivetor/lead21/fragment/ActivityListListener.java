/*
 * Handles the activity page-list reply. Returned activities are appended to the fragment's
 * activityInfos, then message 1 goes to its handler with RESULT true, or with false and the error
 * code on failure.
 */
package com.mivetor.lead21.fragment;

import android.os.Message;
import android.util.Log;

import java.util.List;

import twitter4j.ActivityInfo;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class ActivityListListener extends TwitterAdapter {

	final ActivityListFragment owner;
	
	ActivityListListener(ActivityListFragment target) {
		owner = target;
	}
	
	@Override
	public void activityGetPageList(List<ActivityInfo> activities) {
		if (activities != null && activities.size() > 0) {
			// Appends without clearing, so each reply adds to what earlier replies returned.
			owner.activityInfos.addAll(activities);
		}
		
		Log.d(ActivityListFragment.TAG, "mActivityInfos.size() = " +
				owner.activityInfos.size());

		// 1 is the page list message
		Message msg = owner.handler.obtainMessage(1);
		msg.getData().putBoolean(BaseFragment.KEY_RESULT, true);
		msg.sendToTarget();
	}

	@Override
	public void onException(TwitterException te, TwitterMethod method) {
		// obtainMessage ties the message to owner.handler, so sendToTarget delivers it on that
		// handler's thread.
		Message msg = owner.handler.obtainMessage(1);
		msg.getData().putBoolean(BaseFragment.KEY_RESULT, false);
		msg.getData().putInt(BaseFragment.KEY_ERROR_CODE, te.getStatusCode());
		msg.sendToTarget();
	}
}
