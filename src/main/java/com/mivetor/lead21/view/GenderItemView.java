/*
 * A LinearLayout row that shows one gender string in a TextView. Views come from initViews, which
 * is reached through the String constructor or onFinishInflate. setGender stores the new value and
 * redraws through updateView, which needs nameView and therefore a row that has been initialised.
 */
package com.mivetor.lead21.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivetor.lead21.R;

public class GenderItemView extends LinearLayout {

	private String gender;
	private Context context;
	/** 性别的名字 */
	private TextView nameView;

	public GenderItemView(Context context) {
		super(context);
		this.context = context;
	}

	public GenderItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public GenderItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public GenderItemView(Context context, String _gender) {
		super(context);
		this.context = context;
		this.gender = _gender;
		initViews();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		// Clearing children first keeps a second initViews call from stacking two copies of the
		// layout.
		removeAllViews();

		View view = LayoutInflater.from(context).inflate(R.layout.gender_item_view, null);
		addView(view);

		nameView = (TextView) view.findViewById(R.id.name);

		updateView();
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String _gender) {
		this.gender = _gender;

		updateView();
	}

	private void updateView() {
		// A null gender leaves the previous text in place.
		if (gender != null) {
			nameView.setText(gender);
		}
	}

}
