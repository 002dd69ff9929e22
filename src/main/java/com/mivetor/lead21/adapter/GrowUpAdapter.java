/*
 * List adapter over its own copy of GrowUp records, showing each one as a GrowItemView timeline
 * row. Recycled rows are rebound with setGrowUp; setData replaces the copy and redraws.
 */
package com.mivetor.lead21.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivetor.lead21.view.GrowItemView;

import java.util.ArrayList;
import java.util.List;

import twitter4j.GrowUp;

public class GrowUpAdapter extends BaseAdapter {
	private Context context;
	private List<GrowUp> growUps = new ArrayList<GrowUp>();

	public GrowUpAdapter(Context context, List<GrowUp> growUps) {
		this.context = context;
		this.growUps.addAll(growUps);
	}

	@Override
	public int getCount() {
		return growUps.size();
	}

	@Override
	public Object getItem(int position) {
		return growUps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GrowUp growUp = growUps.get(position);
		if (convertView instanceof GrowItemView) {
			((GrowItemView) convertView).setGrowUp(growUp);
			return convertView;
		}
		return new GrowItemView(context, growUp);
	}

	public void setData(List<GrowUp> data) {
		growUps.clear();
		growUps.addAll(data);
		notifyDataSetChanged();
	}
}
