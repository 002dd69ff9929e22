/*
 * Opens ActivityDetailActivity for a tapped grid item, passing the tapped position and, when one
 * exists, the matching ActivityInfo.
 */
package com.mivetor.lead21.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.mivetor.lead21.ActivityDetailActivity;

import java.io.Serializable;

class ActivityItemClickListener implements AdapterView.OnItemClickListener {
	
	final ActivityListFragment owner;
	
	ActivityItemClickListener(ActivityListFragment target) {
		owner = target;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		final int position = pos;
		Intent intent = new Intent(owner.activity, ActivityDetailActivity.class);
		intent.putExtra("POSITION", position);

		Log.d(ActivityListFragment.TAG,
				"onItemClick() mActivityInfos.size() = " + owner.activityInfos.size());

		// The grid can show banners while activityInfos is empty or shorter, so the info is added
		// only when the position is in range. Otherwise the detail screen gets POSITION alone.
		if (owner.activityInfos.size() > 0 && position < owner.activityInfos.size()) {
			// The cast relies on ActivityInfo being Serializable.
			intent.putExtra("HUO_DONG", (Serializable) owner.activityInfos.get(position));
		}

		owner.startActivity(intent);
	}
}
