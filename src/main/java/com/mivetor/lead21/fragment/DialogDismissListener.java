/*
 * Closes the prize dialog held in the fragment's dialog field when its button is clicked.
 */
package com.mivetor.lead21.fragment;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	final ExperienceFragment fragment;
	
	DialogDismissListener(ExperienceFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.dialog.dismiss();
	}
}
