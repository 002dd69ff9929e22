/*
 * Orders Coupon objects by their preferential field, smaller first, and equal values compare as 0.
 * compare casts both raw arguments to Coupon, so only coupon lists can be sorted with it.
 */
package com.mivetor.lead21;

import java.util.Comparator;

import twitter4j.Coupon;

// increasing order
class CouponPreferentialComparator implements Comparator {
    final ShoppingCartActivity activity;

    CouponPreferentialComparator(ShoppingCartActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object o1, Object o2) {
        Coupon coupon1 = (Coupon) o1;
        Coupon coupon2 = (Coupon) o2;
        return comparePreferential(coupon1, coupon2);
    }

    /**
     * For example, 5 against 8 gives -1 and 8 against 5 gives 1.
     */
    public int comparePreferential(Coupon coupon1, Coupon coupon2) {
        int rs = 0;
        if (coupon1.preferential > coupon2.preferential) {
            rs = 1;
        } else if (coupon1.preferential < coupon2.preferential) {
            rs = -1;
        }
        return rs;
    }
}
