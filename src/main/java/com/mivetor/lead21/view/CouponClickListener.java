/*
 * On click, reports the item view's coupon as checked (true). isInstance is false for a null
 * callback, so it also acts as the null check.
 */
package com.mivetor.lead21.view;

import android.view.View;

class CouponClickListener implements View.OnClickListener {
	final CouponItemView itemView;
	
	CouponClickListener(CouponItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	public void onClick(View v) {
		if (CouponItemView.CouponCheckListener.class.isInstance(itemView.callback)) {
			itemView.callback.onCouponChecked(itemView.coupon, true);
		}
	}
}
