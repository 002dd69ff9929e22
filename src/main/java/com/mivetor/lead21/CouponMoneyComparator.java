/*
 * Orders Coupon objects by money, larger amounts first, by returning -1 when the first holds more;
 * equal amounts compare as 0. Both raw arguments are cast to Coupon.
 */
package com.mivetor.lead21;

import java.util.Comparator;

import twitter4j.Coupon;

// decreasing order
class CouponMoneyComparator implements Comparator {
    final ShoppingCartActivity activity;

    CouponMoneyComparator(ShoppingCartActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object o1, Object o2) {
        Coupon coupon1 = (Coupon) o1;
        Coupon coupon2 = (Coupon) o2;
        return compareMoney(coupon1, coupon2);
    }

    /**
     * For example, money 20 against 10 gives -1, so 20 sorts ahead.
     */
    public int compareMoney(Coupon coupon1, Coupon coupon2) {
        int rs = 0;
        if (coupon1.money > coupon2.money) {
            rs = -1;
        } else if (coupon1.money < coupon2.money) {
            rs = 1;
        }
        return rs;
    }
}
