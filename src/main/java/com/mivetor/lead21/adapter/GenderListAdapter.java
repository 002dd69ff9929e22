/*
 * List adapter over its own copy of gender strings, each shown as a GenderItemView. Recycled views
 * are found through the ViewHolder stored as their tag and rebound with setGender.
 */
package com.mivetor.lead21.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivetor.lead21.view.GenderItemView;

import java.util.ArrayList;
import java.util.List;

public class GenderListAdapter extends BaseAdapter {
    private Context context;
    private List<String> genders = new ArrayList<String>();

	public GenderListAdapter(Context context, List<String> genders) {
        this.context = context;
        // Copies the caller's list, so later changes to it do not reach the adapter.
        this.genders.addAll(genders);
	}

	@Override
	public int getCount() {
        return genders.size();
    }

	@Override
	public Object getItem(int position) {
        return getGenderAt(position);
    }

    public String getGenderAt(int position) {
        return genders.get(position);
    }

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String gender = getGenderAt(position);
        ViewHolder holder = null;

        // Only a recycled GenderItemView is reused. A null view or another view type leads to a
        // new view.
        if (convertView != null && (convertView instanceof GenderItemView)) {
            holder = (ViewHolder) convertView.getTag();
            holder.view.setGender(gender);
        } else {
            GenderItemView view = new GenderItemView(context, gender);
            holder = new ViewHolder();
            holder.view = view;
            view.setTag(holder);
        }

		return holder.view;
    }

    public void setGenders(List<String> genders) {
        // A null list leaves the current genders in place. Any non-null list, even an empty one,
        // replaces them, and a redraw always follows.
        if (genders != null) {
            if(this.genders.size() > 0){
                this.genders.clear();
            }
            this.genders.addAll(genders);
        }
        notifyDataSetChanged();
    }

	private class ViewHolder {
        public GenderItemView view;
    }
}
