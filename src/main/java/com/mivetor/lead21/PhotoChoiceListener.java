/*
 * Fills the photo-source dialog's list with two labels through GenderListAdapter and hands row
 * clicks to PhotoChoiceItemClickListener.
 */
package com.mivetor.lead21;

import android.widget.ListView;

import com.mivetor.lead21.adapter.GenderListAdapter;
import com.mivetor.lead21.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

class PhotoChoiceListener implements DialogUtils.ListViewInitializer {

	final EditProfileActivity activity;

	PhotoChoiceListener(EditProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onListViewReady(ListView listView) {

		// With a null list view nothing is set up.
		if (listView != null) {

			// The order matters: the click listener treats row 0 as taking a photo and any other
			// row as the album.
			List<String> dataList = new ArrayList<String>();
			dataList.add(activity.getString(R.string.take_photo));
			dataList.add(activity.getString(R.string.phone_album));

			GenderListAdapter adapter = new GenderListAdapter(activity, dataList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new PhotoChoiceItemClickListener(this));
		}
	}

}
