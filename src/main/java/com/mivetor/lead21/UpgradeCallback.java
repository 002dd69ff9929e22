/*
 * Reports the upgrade check to the activity's upgradeHandler as message 2. On success the ApkInfo
 * travels in the data bundle as a Serializable under APP_UPGRADE_KEY; on failure only RESULT false
 * is sent, with no error code.
 */
package com.mivetor.lead21;

import android.os.Message;

import twitter4j.ApkInfo;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class UpgradeCallback extends TwitterAdapter {

	final UserBookBrowseActivity activity;

	UpgradeCallback(UserBookBrowseActivity a) {
		activity = a;
	}

	@Override
	public void upgrade(ApkInfo info) {
		Message msg = activity.upgradeHandler.obtainMessage(2);

		msg.getData().putBoolean("RESULT", true);
		msg.getData().putSerializable("APP_UPGRADE_KEY", info);
		msg.sendToTarget();
	}

	@Override
	public void onException(TwitterException te, TwitterMethod method) {

		// The base adapter's exception handling runs first, and only then is the failure message
		// posted.
		super.onException(te, method);

		Message msg = activity.upgradeHandler.obtainMessage(2);

		msg.getData().putBoolean("RESULT", false);
		msg.sendToTarget();
	}

}
