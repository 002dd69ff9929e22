/*
 * Shows one recharge history entry: a formatted summary line and its creation time. The
 * constructor that takes a RechargeRecord inflates the layout and creates the date format, and
 * bindData fills both text views. setRechargeRecord rebinds the view for another record.
 */
package com.mivetor.lead21.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivetor.lead21.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import twitter4j.RechargeRecord;

public class RechargeRecordItemView extends LinearLayout {
	private Context context;
	private RechargeRecord record;
	private TextView titleView;
	private TextView timeView;
	private SimpleDateFormat dateFormat;

	public RechargeRecordItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public RechargeRecordItemView(Context context, RechargeRecord record) {
		super(context);
		this.context = context;
		this.record = record;
		initViews();
	}

	private void initViews() {
		removeAllViews();
		View view = LayoutInflater.from(context).inflate(R.layout.recharge_record_item_view, null);
		addView(view);
		titleView = (TextView) view.findViewById(R.id.recharge_record_title);
		timeView = (TextView) view.findViewById(R.id.time_title);
		// HH is the 24-hour clock, so 14:05 shows as 14:05.
		// The pattern is formatted in the default locale.
		dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		
		bindData();
	}
	
	private void bindData() {
		if (record != null) {
			// affectCount and goldenBalance are cast to int before they fill the
			// recharge_item_title format arguments.
			titleView.setText(String.format(context.getResources().getString(R.string.recharge_item_title), (int)record.affectCount, record.goldenBalance));
			// new Date(long) reads createTime as milliseconds since the epoch.
			timeView.setText(dateFormat.format(new Date(record.createTime)));
		}
	}

	public int getRechargeId() {
		return record.rechargeId;
	}
	
	public RechargeRecord getRecord() {
		return record;
	}
	
	public void setRechargeRecord(RechargeRecord record) {
		this.record = record;
		bindData();
	}
}
