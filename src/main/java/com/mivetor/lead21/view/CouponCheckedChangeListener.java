/*
 * Forwards a check-state change to the coupon callback with the new state. When the callback is
 * null, isInstance returns false and nothing is called.
 */
package com.mivetor.lead21.view;

import android.widget.CompoundButton;

class CouponCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final CouponItemView itemView;
	
	CouponCheckedChangeListener(CouponItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (CouponItemView.CouponCheckListener.class.isInstance(itemView.callback)) {
			itemView.callback.onCouponChecked(itemView.coupon, isChecked);
		}
	}
}
