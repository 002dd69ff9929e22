/*
 * Grid adapter over the recharge amounts, each shown as a RechargeItemView (the grid's click
 * listener needs that view itself). Recycled views are rebound with setSelectItem; setItems
 * replaces the list and redraws.
 */
package com.mivetor.lead21.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivetor.lead21.view.RechargeItemView;

import java.util.ArrayList;
import java.util.List;

import twitter4j.RechargeItem;

public class RechargeItemAdapter extends BaseAdapter {
    private Context context;
    private List<RechargeItem> items = new ArrayList<RechargeItem>();

    public RechargeItemAdapter(Context context, List<RechargeItem> items) {
        this.context = context;
        setItems(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RechargeItem item = items.get(position);
        if (convertView instanceof RechargeItemView) {
            ((RechargeItemView) convertView).setSelectItem(item);
            return convertView;
        }
        return new RechargeItemView(context, item);
    }

    public void setItems(List<RechargeItem> items) {
        // The caller may pass the list it also keeps, so it is copied before this one is cleared.
        List<RechargeItem> copy = new ArrayList<RechargeItem>(items);
        this.items.clear();
        this.items.addAll(copy);
        notifyDataSetChanged();
    }
}
