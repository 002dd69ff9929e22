/*
 * Receives experience data from the adapter and posts it to the activity's upgradeHandler, so the
 * level views change on that handler's thread instead of inside the callback.
 */
package com.mivetor.lead21;

import twitter4j.Experience;
import twitter4j.TwitterAdapter;

class ExperienceCallback extends TwitterAdapter {

	final UserBookBrowseActivity activity;

	ExperienceCallback(UserBookBrowseActivity a) {
		activity = a;
	}

	@Override
	public void getExperience(Experience exp) {
		activity.upgradeHandler.post(new ExperienceUpdater(this, exp));
	}

}
