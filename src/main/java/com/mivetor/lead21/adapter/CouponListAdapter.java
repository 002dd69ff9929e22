/*
 * List adapter over its own copy of coupons, showing each as a CouponItemView. Every view gets the
 * manage-mode flag fixed at construction and the shared check callback. Recycled views are rebound
 * through a ViewHolder stored as their tag. setCoupons replaces the whole list and redraws.
 */
package com.mivetor.lead21.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivetor.lead21.view.CouponItemView;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Coupon;

public class CouponListAdapter extends BaseAdapter {
    private final static String TAG = CouponListAdapter.class.getSimpleName();
    private Context context;
    private List<Coupon> coupons = new ArrayList<Coupon>();
    private CouponItemView.CouponCheckListener callback;
    private boolean manageMode;

	public CouponListAdapter(Context context, List<Coupon> coupons, CouponItemView.CouponCheckListener callback, boolean manageMode) {
        this.context = context;
        this.callback = callback;
        this.manageMode = manageMode;

        if (coupons != null && coupons.size() > 0) {
            this.coupons.addAll(coupons);
        }
	}

    /**
     * Returns the adapter's own list, not a copy. Changes made by callers show up at the next
     * redraw, and this call triggers none.
     */
    public List<Coupon> getCoupons() {
        return coupons;
    }

	@Override
	public int getCount() {
        return coupons.size();
    }

	@Override
	public Object getItem(int position) {
        return getCouponAt(position);
    }

    public Coupon getCouponAt(int position) {
        return coupons.get(position);
    }

	@Override
	public long getItemId(int position) {
		// Unlike the other adapters in this package, item ids here are the row positions.
		return position;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Coupon coupon = getCouponAt(position);
        ViewHolder holder = null;

        if (convertView != null && (convertView instanceof CouponItemView)) {
            holder = (ViewHolder) convertView.getTag();
            holder.view.setCoupon(coupon, manageMode);
            // The check callback is set again on rebind as well as on creation.
            holder.view.setCallback(callback);
        } else {
        	CouponItemView view = new CouponItemView(context, coupon, manageMode);
            holder = new ViewHolder();
            holder.view = view;
            view.setCallback(callback);
            view.setTag(holder);
        }

		return holder.view;
    }

    public void setCoupons(List<Coupon> coupons) {
    	// Unlike setGenders and setBooks, a null or empty argument empties the adapter rather than
    	// keeping the old items.
    	if(this.coupons.size() > 0) {
    	    this.coupons.clear();
    	}
        if (coupons != null && coupons.size() > 0) {
            this.coupons.addAll(coupons);
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {
        public CouponItemView view;
    }
}
