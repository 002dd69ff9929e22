/*
 * A row showing one Coupon: a title built per card type, a validity range, and a checkbox whose
 * drawable and listener also depend on the card type. initViews runs only from the Coupon
 * constructor; the XML constructor leaves the child views unset. setCoupon therefore needs a row
 * created by the Coupon constructor. Checkbox changes are handled by listener classes that receive
 * this view; the CouponCheckListener given to setCallback is kept in callback.
 */
package com.mivetor.lead21.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivetor.lead21.R;
import com.mivetor.lead21.utils.AppUtils;

import twitter4j.Coupon;

public class CouponItemView extends LinearLayout {

	Coupon coupon;
	private Context context;
	/** 我的优惠券的标题 */
	private TextView titleView;
	/** 我的优惠券的有效期 */
	private TextView timeView;
	/** 我的优惠券所对应的复选框 */
	private CheckBox checkBox;
	CouponCheckListener callback;
	private boolean hideCheckBox;
	private final String TAG = CouponItemView.class.getSimpleName();

	public CouponItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public CouponItemView(Context context, Coupon _coupon, boolean _hideCheckBox) {
		super(context);
		this.context = context;
		this.coupon = _coupon;
		this.hideCheckBox = _hideCheckBox;
		initViews();
	}

	public void setCallback(CouponCheckListener callback) {
		this.callback = callback;
	}

	private void initViews() {
		removeAllViews();

		View view = LayoutInflater.from(context).inflate(R.layout.coupon_item_view, null);
		addView(view);

		titleView = (TextView) view.findViewById(R.id.coupon_title);
		timeView = (TextView) view.findViewById(R.id.time_title);
		checkBox = (CheckBox) view.findViewById(R.id.check_box);

		updateView();
	}

	/**
	 * 更新优惠券的显示界面
	 */
	private void updateView() {
		// 判断该优惠券是否为空
		if (coupon != null) {
			// 判断复选框是否隐藏
			if (hideCheckBox) {
				checkBox.setVisibility(View.GONE);
			} else {
				checkBox.setVisibility(View.VISIBLE);
			}

			String title = "";
			// The checked state is set before the listeners are swapped below, so this call
			// reaches whichever listener the previous update left attached.
			checkBox.setChecked(coupon.isChecked);
			checkBox.setOnClickListener(null);
			// 不同的优惠券需要展示不同的信息
			// 读书券
			if (coupon.cardType == 3300L){
				// add listener
				checkBox.setOnCheckedChangeListener(checkedListener);
				// 改变样式
				checkBox.setButtonDrawable(R.drawable.check_box_bg);

				title = context.getString(R.string.book_quan_title) + " " + coupon.name;
			} else if (coupon.cardType == 3100L) {
				// 优惠券
				// remove listener
				checkBox.setOnCheckedChangeListener(null);
				checkBox.setOnClickListener(new CouponClickListener(this));
				// 改变样式
				checkBox.setButtonDrawable(R.drawable.btn_radio_box);

				// preferential is rounded and then divided by ten; for example 85.4 rounds to 85
				// and displays as 8.5.
				double prefer = Math.round(coupon.preferential) / 10.0;
				title = String.format(context.getString(R.string.coupon_quan_title), prefer);
			} else if (coupon.cardType == 3200L) {
				// 现金券
				// add listener
				checkBox.setOnCheckedChangeListener(checkedListener);
				// 改变样式
				checkBox.setButtonDrawable(R.drawable.check_box_bg);

				title = String.format(context.getString(R.string.xianjin_quan_title), coupon.money);
			}

			titleView.setText(title);

			String timeFmt = context.getString(R.string.coupon_expired_title);
			String dateStartStr = AppUtils.formatDate(coupon.startTime);
			String dateEndStr = AppUtils.formatDate(coupon.endTime);
			// The format resource receives the start date and then the end date.
			timeView.setText(String.format(timeFmt, dateStartStr, dateEndStr));
		}
	}

	public long getCouponId() {
		// A coupon must be set before this is called.
		return coupon.id;
	}

	public Coupon getCoupon() {
		return coupon;
	}

	/**
	 * Rebinds a reused row. Checkbox visibility and the card-type styling are both recomputed.
	 */
	public void setCoupon(Coupon _coupon, boolean hideCheckBox) {
		this.coupon = _coupon;
		this.hideCheckBox = hideCheckBox;
		updateView();
	}

	/**
	 * 复选框选择状态变化的监听
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = new CouponCheckedChangeListener(this);

	/**
	 * 优惠券的checkbox的回调接口
	 */
	public interface CouponCheckListener {
		public void onCouponChecked(Coupon coupon, boolean isChecked);
	}
}
