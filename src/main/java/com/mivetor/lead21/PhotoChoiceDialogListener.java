/*
 * Maps a dialog choice to an action: which 0 calls takePhoto, and any other value, including
 * negative button codes, calls openGallery.
 */
package com.mivetor.lead21;

import android.content.DialogInterface;

class PhotoChoiceDialogListener implements DialogInterface.OnClickListener {

	final EditProfileActivity activity;

	PhotoChoiceDialogListener(EditProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			activity.takePhoto();
		}
		else {
			activity.openGallery();
		}
	}
}
