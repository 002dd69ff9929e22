/*
 * On click, plays audio by passing key straight to playAudio, without looking it up in audioPaths.
 */
package com.mivetor.lead21;

import android.view.View;

class ExaminationItemClickListener implements View.OnClickListener {

	final ExaminationActivity activity;

	final String key;

	ExaminationItemClickListener(ExaminationActivity activity, String key) {
		this.activity = activity;
		this.key = key;
	}

	@Override
	public void onClick(View v) {
		activity.playAudio(key);
	}

}
