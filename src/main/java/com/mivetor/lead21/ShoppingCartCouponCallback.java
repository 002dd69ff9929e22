/*
 * Receives the cart's coupon list and keeps a copy of everything returned. It then removes
 * unusable or expired coupons from the list itself and hands that filtered list to updateCoupons.
 * Message 1 then reports COUPON_RESULT. The unfiltered copy is what gets saved locally, so storage
 * can hold coupons the screen does not offer.
 */
package com.mivetor.lead21;

import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Coupon;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class ShoppingCartCouponCallback extends TwitterAdapter {
    private final ShoppingCartActivity activity;

    ShoppingCartCouponCallback(ShoppingCartActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void getCouponList(final List<Coupon> result) {
        if (activity.coupons.size() > 0) {
            activity.coupons.clear();
        }

        // The copy is made before filtering and stays null for an empty result, which is then what
        // replaceCoupons receives.
        List<Coupon> coupons = null;
        if (result != null && result.size() > 0) {
            coupons = new ArrayList<Coupon>();
            coupons.addAll(result);
        }

        // Drop coupons that cannot be used or have expired
        for (int i = 0; result != null && i < result.size(); ++i) {
            Coupon coupon = result.get(i);
            if (!coupon.canUse || coupon.endTime <= System.currentTimeMillis()) {
                result.remove(coupon);
                // Stepping i back rechecks the slot the next coupon moved into; for example,
                // [unusable, valid] becomes [valid] with i back at 0.
                --i;
            }
        }
        activity.updateCoupons(result != null ? result : new ArrayList<Coupon>());
        final Message message = activity.handler.obtainMessage(1);
        message.getData().putBoolean("COUPON_RESULT", true);
        message.sendToTarget();

        Log.d(ShoppingCartActivity.TAG, "getCouponList() coupons.size() = " + (coupons != null ? coupons.size() : 0));
        activity.accountDatabase.replaceCoupons(coupons);
    }

    @Override
    public void onException(final TwitterException e, final TwitterMethod method) {
        final Message message = activity.handler.obtainMessage(1);
        message.getData().putBoolean("COUPON_RESULT", false);
        message.getData().putInt("COUPON_ERROR_CODE", e.getStatusCode());
        message.sendToTarget();
    }
}
