/*
 * List adapter over its own copy of ActivityInfo items, showing each one as an ActivityItemView.
 * Recycled views are reused through a ViewHolder stored as the view's tag. setActivities replaces
 * the whole copy and removeActivityAt drops one entry. Both call notifyDataSetChanged so the list
 * redraws.
 */
package com.mivetor.lead21.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivetor.lead21.view.ActivityItemView;

import java.util.ArrayList;
import java.util.List;

import twitter4j.ActivityInfo;

public class ActivityListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ActivityInfo> activities = new ArrayList<ActivityInfo>();

	public ActivityListAdapter(Context context, ArrayList<ActivityInfo> activities) {
        this.context = context;
        // The caller's items are copied into the adapter's own list, so later changes to the
        // caller's list do not reach the adapter.
        this.activities.addAll(activities);
	}

	@Override
	public int getCount() {
        return activities.size();
    }

	@Override
	public Object getItem(int position) {
        return getActivityAt(position);
    }

    public ActivityInfo getActivityAt(int position) {
        return activities.get(position);
    }

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityInfo activity = getActivityAt(position);
        ViewHolder holder = null;

        // A recycled ActivityItemView is rebound with setGender. Anything else, including null,
        // gets a new view whose holder is stored as its tag for later reuse.
        if (convertView != null && (convertView instanceof ActivityItemView)) {
            holder = (ViewHolder) convertView.getTag();
            holder.view.setGender(activity);
        } else {
            ActivityItemView view = new ActivityItemView(context, activity);
            holder = new ViewHolder();
            holder.view = view;
            view.setTag(holder);
        }

		return holder.view;
    }

    public void setActivities(List<ActivityInfo> activities) {
        // A null argument keeps the current items but still triggers a redraw. A non-null list,
        // even an empty one, replaces them.
        if (activities != null) {
            if(this.activities.size() > 0){
                this.activities.clear();
            }
            this.activities.addAll(activities);
        }
        notifyDataSetChanged();
    }

    public void removeActivityAt(int position) {
        // Removes by index, so an out-of-range position throws before any redraw.
        this.activities.remove(position);
        notifyDataSetChanged();
    }

	private class ViewHolder {
        public ActivityItemView view;
    }
}
