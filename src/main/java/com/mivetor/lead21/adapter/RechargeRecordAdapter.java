/*
 * List adapter over the recharge history, each record shown as a RechargeRecordItemView. Recycled
 * views are rebound with setRechargeRecord; setRecords replaces the list and redraws.
 */
package com.mivetor.lead21.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivetor.lead21.view.RechargeRecordItemView;

import java.util.ArrayList;
import java.util.List;

import twitter4j.RechargeRecord;

public class RechargeRecordAdapter extends BaseAdapter {
    private Context context;
    private List<RechargeRecord> records = new ArrayList<RechargeRecord>();

    public RechargeRecordAdapter(Context context, List<RechargeRecord> records) {
        this.context = context;
        setRecords(records);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return records.get(position).rechargeId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RechargeRecord record = records.get(position);
        if (convertView instanceof RechargeRecordItemView) {
            ((RechargeRecordItemView) convertView).setRechargeRecord(record);
            return convertView;
        }
        return new RechargeRecordItemView(context, record);
    }

    public void setRecords(List<RechargeRecord> records) {
        List<RechargeRecord> copy = new ArrayList<RechargeRecord>(records);
        this.records.clear();
        this.records.addAll(copy);
        notifyDataSetChanged();
    }
}
