/*
 * Closes the pay result dialog when the bound view is clicked.
 */
package com.mivetor.lead21;

import android.view.View;

class ExaminationDismissListener implements View.OnClickListener {

	final ExaminationActivity activity;

	ExaminationDismissListener(ExaminationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.payResultDialog.dismiss();
	}
}
