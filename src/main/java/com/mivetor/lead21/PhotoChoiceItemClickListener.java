/*
 * Dismisses the activity's dialog first, then calls takePhoto for row 0 and openGallery for any
 * other row.
 */
package com.mivetor.lead21;

import android.view.View;
import android.widget.AdapterView;

class PhotoChoiceItemClickListener implements AdapterView.OnItemClickListener {

	final PhotoChoiceListener owner;

	PhotoChoiceItemClickListener(PhotoChoiceListener owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		owner.activity.dialog.dismiss();

		if (pos == 0) {
			owner.activity.takePhoto();
		}
		else { // open gallery
			owner.activity.openGallery();
		}
	}

}
