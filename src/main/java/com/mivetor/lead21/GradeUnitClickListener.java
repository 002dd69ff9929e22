/*
 * Turns a unit button click into a zero-based unit index and passes it, together with the view, to
 * onUnitSelected.
 */
package com.mivetor.lead21;

import android.view.View;

class GradeUnitClickListener implements View.OnClickListener {

	final GradeBrowseActivity activity;

	GradeUnitClickListener(GradeBrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		int unit = 0;

		// img_btn_unit_2 through img_btn_unit_6 map to 1 through 5. Any other id keeps 0, the
		// first unit's index.
		switch (v.getId()) {

			case R.id.img_btn_unit_2:
				unit = 1;
				break;

			case R.id.img_btn_unit_3:
				unit = 2;
				break;

			case R.id.img_btn_unit_4:
				unit = 3;
				break;

			case R.id.img_btn_unit_5:
				unit = 4;
				break;

			case R.id.img_btn_unit_6:
				unit = 5;
				break;
		}

		activity.onUnitSelected(v, unit);
	}
}
