/*
 * A LinearLayout row that shows one ActivityInfo as a single image. The child views are built by
 * initViews, which is reached either from the constructor taking an ActivityInfo or from
 * onFinishInflate after XML inflation. Both paths clear existing children, inflate
 * activity_item_view and then call updateImage. setGender replaces the data and redraws against
 * the ImageView that initViews already found, so it can only be used on a row that has been
 * initialised.
 */
package com.mivetor.lead21.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivetor.lead21.R;

import twitter4j.ActivityInfo;

public class ActivityItemView extends LinearLayout {

	private ActivityInfo activityInfo;
	private Context context;
	/** 活动项的图片 */
	private ImageView imageView;

	public ActivityItemView(Context context) {
		super(context);
		this.context = context;
	}

	public ActivityItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ActivityItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ActivityItemView(Context context, ActivityInfo _ActivityInfo) {
		super(context);
		this.context = context;
		this.activityInfo = _ActivityInfo;
		initViews();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		removeAllViews();

		// Inflating with a null root drops the layout's own root params. For that reason explicit
		// params are built here: MATCH_PARENT width, WRAP_CONTENT height, and the medium_margin
		// dimension on the left, right and bottom.
		View view = LayoutInflater.from(context).inflate(R.layout.activity_item_view, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		int margin = (int) context.getResources().getDimension(R.dimen.medium_margin);

		params.leftMargin = margin;
		params.rightMargin = margin;
		params.bottomMargin = margin;
		view.setLayoutParams(params);
		addView(view);

		imageView = (ImageView) view.findViewById(R.id.image);

		updateImage();
	}

	public ActivityInfo getActivityInfo() {
		return activityInfo;
	}

	public void setGender(ActivityInfo _activityInfo) {
		// Replaces the shown ActivityInfo and redraws at once. imageView must already be set by
		// initViews.
		this.activityInfo = _activityInfo;

		updateImage();
	}

	private void updateImage() {
		// 判断活动信息是否为空
		if (activityInfo != null) {
			// The activity's id is narrowed to int and used directly as a drawable resource id.
			// When activityInfo is null nothing is set and the previous image stays.
			imageView.setImageResource((int) activityInfo.id);
		}
	}
}
