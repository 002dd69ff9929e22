/*
 * Copies a date picked in the dialog into the activity's time field, normalizes it into born and
 * displays it.
 */
package com.mivetor.lead21;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class ProfileDateSetListener implements DatePickerDialog.OnDateSetListener {

	final EditProfileActivity activity;

	ProfileDateSetListener(EditProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker dp, int year, int month, int day) {
		activity.time.year = year;
		// DatePicker months are zero-based, with 0 for January, and are stored unchanged.
		activity.time.month = month;
		activity.time.monthDay = day;
		activity.born = activity.time.normalize(true);
		activity.showBornDate(activity.born);
	}
}
