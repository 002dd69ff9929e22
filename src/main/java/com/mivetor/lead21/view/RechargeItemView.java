/*
 * Shows one recharge option as a title with a radio-box icon. The constructor that takes a
 * RechargeItem inflates the layout and binds it. setSelectItem swaps in another item and redraws,
 * and the getters expose that item and its id.
 */
package com.mivetor.lead21.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivetor.lead21.R;

import twitter4j.RechargeItem;

public class RechargeItemView extends LinearLayout {
	private Context context;
	private RechargeItem item;
	private TextView titleView;
	private ImageView checkBoxView;

	public RechargeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public RechargeItemView(Context context, RechargeItem item) {
		super(context);
		this.context = context;
		this.item = item;
		initViews();
	}

	private void initViews() {
		// Removes earlier children so a repeat call does not add the layout twice.
		removeAllViews();
		View view = LayoutInflater.from(context).inflate(R.layout.recharge_item_view, null);
		addView(view);
		checkBoxView = (ImageView) view.findViewById(R.id.check_box_view);
		titleView = (TextView) view.findViewById(R.id.recharge_title);
		updateViews();
	}
	
	private void updateViews() {
		// A null item leaves the title and icon as inflated.
		if (item != null) {
			titleView.setText(item.title);
			if (item.selected) {
				checkBoxView.setImageResource(R.drawable.radio_box_checked);
			} else {
				checkBoxView.setImageResource(R.drawable.radio_box_unchecked);
			}
		}
	}

	public int getItemId() {
		return item.id;
	}
	
	public RechargeItem getItem() {
		return item;
	}
	
	/**
	 * The icon reads item.selected only here and in initViews, so a change in selection must come
	 * through this call to show.
	 */
	public void setSelectItem(RechargeItem item) {
		this.item = item;
		updateViews();
	}
}
