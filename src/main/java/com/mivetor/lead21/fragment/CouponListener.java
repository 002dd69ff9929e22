/*
 * Handles the coupon list response for CouponFragment: it replaces the fragment's coupons with the
 * server list, tells CouponHandler via MSG_COUPONS_LOADED (what 1) and saves the list locally. A
 * failure sends the same message with RESULT false and the exception's status code.
 */
package com.mivetor.lead21.fragment;

import android.os.Message;

import com.mivetor.lead21.db.LeadDataStore;

import java.util.List;

import twitter4j.Coupon;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class CouponListener extends TwitterAdapter {

	final CouponFragment fragment;
	
	CouponListener(CouponFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void getCouponList(List<Coupon> list) {
		// The list is cleared even when the response is null or empty, so the handler then shows
		// the empty message.
		if (fragment.coupons.size() > 0) {
			fragment.coupons.clear();
		}
		if (list != null && list.size() > 0) {
			fragment.coupons.addAll(list);
		} 
		Message message = fragment.couponHandler.obtainMessage(1);
        message.getData().putBoolean("RESULT", true);
        message.sendToTarget();
        // The store is replaced only after the message is sent, using the list exactly as
        // received.
        LeadDataStore.getInstance(fragment.activity).replaceCoupons(list);
	}
	
	@Override
    public void onException(TwitterException e, TwitterMethod method) {
        Message message = fragment.couponHandler.obtainMessage(1);
        message.getData().putBoolean("RESULT", false);
        message.getData().putInt("ERROR_CODE", e.getStatusCode());
        message.sendToTarget();
    }
}
