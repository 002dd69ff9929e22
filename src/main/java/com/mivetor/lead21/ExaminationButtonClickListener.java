/*
 * On click, passes key directly to playAudio, with no lookup in audioPaths and no paused check.
 */
package com.mivetor.lead21;

import android.view.View;

class ExaminationButtonClickListener implements View.OnClickListener {

	final ExaminationActivity activity;

	final String key;

	ExaminationButtonClickListener(ExaminationActivity activity, String key) {
		this.activity = activity;
		this.key = key;
	}

	@Override
	public void onClick(View v) {
		activity.playAudio(key);
	}

}
