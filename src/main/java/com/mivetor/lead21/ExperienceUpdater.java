/*
 * Runs on upgradeHandler and copies one Experience into the activity's level text and progress
 * bar, reaching the activity through the callback that created it.
 */
package com.mivetor.lead21;

import twitter4j.Experience;

class ExperienceUpdater implements Runnable {

	final ExperienceCallback adapter;
	final Experience experience;

	ExperienceUpdater(ExperienceCallback a, Experience exp) {
		adapter = a;
		experience = exp;
	}

	@Override
	public void run() {
		// Concatenating with "" builds a String, so the CharSequence overload of setText is used.
		adapter.activity.levelText.setText("" + experience.currLevel);
		adapter.activity.levelProgress.setProgress(experience.progress);
	}

}
