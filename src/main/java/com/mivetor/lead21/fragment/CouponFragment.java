/*
 * Shows the user's coupons. A placeholder list appears at once, LoadCouponsTask then replaces it
 * with locally stored coupons, and a server request through CouponListener refreshes them last.
 * CouponListener fills the shared coupons list and sends MSG_COUPONS_LOADED to CouponHandler,
 * which rebinds the adapter and shows either the list or the empty message. The network step runs
 * only after the local load has finished, because showLoadedCoupons is what starts it.
 */
package com.mivetor.lead21.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mivetor.lead21.LeadApplication;
import com.mivetor.lead21.R;
import com.mivetor.lead21.adapter.CouponListAdapter;
import com.mivetor.lead21.db.LeadDataStore;
import com.mivetor.lead21.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import twitter4j.AsyncLead;
import twitter4j.Coupon;
import twitter4j.UserSession;

public class CouponFragment extends BaseFragment {
	
	private static final int MSG_COUPONS_LOADED = 1;
	
	private ListView listView;
	private View emptyContainer;
	private TextView emptyTitle;
	
	/**
	 * Shared with CouponListener, which clears and refills it before signalling the handler.
	 */
	List<Coupon> coupons = new ArrayList<Coupon>();
	
	private CouponListAdapter couponAdapter;
	
	CouponHandler couponHandler;
	
	private LoadCouponsTask loadTask;
	
	public CouponFragment() {
	}
	
	public CouponFragment(UserSession session, AsyncLead lead) {
		super(session, lead);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.coupon_fragment, null);
		
		listView = (ListView)root.findViewById(R.id.coupon_list_view);
		emptyTitle = (TextView)root.findViewById(R.id.no_coupon_title);
		emptyTitle.setText(R.string.coupon_empty_msg);
		emptyContainer = root.findViewById(R.id.empty_container);
		
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		couponHandler = new CouponHandler();
		// fill the list with empty coupons until stored ones are loaded
		for (int i=0; i<40; i++)
			coupons.add(new Coupon());
		showCoupons(true);
		// The adapter is built over the same coupons list that the task and the listener later
		// refill.
		couponAdapter = new CouponListAdapter(getActivity(), coupons, null, true);
		
		listView.setAdapter(couponAdapter);
		
		loadTask = new LoadCouponsTask();
		loadTask.execute();
	}
	
	private void showCoupons(boolean show) {
		if (show) {
			listView.setVisibility(View.VISIBLE);
			emptyTitle.setVisibility(View.GONE);
			emptyContainer.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			emptyTitle.setVisibility(View.VISIBLE);
			emptyContainer.setVisibility(View.VISIBLE);
		}
	}
	
	private void loadCoupons() {
		// With no network, or no session or lead even after asking the application, no request is
		// made and the stored coupons stay on screen.
		if (!AppUtils.isNetworkAvailable(activity)) {
			return;
		}
		if (session == null) {
			session = LeadApplication.getInstance().getSession();
		}
		
		if (lead == null) {
			lead = LeadApplication.getInstance().getAsyncLead();
		}
		if (session != null && lead != null) {
			lead.getCouponList(session.sessionId, new CouponListener(this));
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a task that is still running is cancelled.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}
    class CouponHandler extends Handler {
		private CouponHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_COUPONS_LOADED:
				// Drops queued duplicates so that a response is applied only once. dismissProgress
				// runs for success and failure alike, but only success rebinds the list.
				this.removeMessages(MSG_COUPONS_LOADED);
				dismissProgress();
				boolean result = msg.getData().getBoolean("RESULT");
				if (result) {
					couponAdapter.setCoupons(coupons);
					// An empty server list hides the list and shows the empty title.
					showCoupons(coupons.size() > 0);	
				}
				break;
			}
			super.handleMessage(msg);
		}
	}
    private class LoadCouponsTask extends AsyncTask<Void, Void, List<Coupon>>{

    	@Override
		protected List<Coupon> doInBackground(Void... params) {
			return loadCouponsInBackground(params);
		}
    	
    	@Override
    	protected void onPostExecute(List<Coupon> result) {
    		showLoadedCoupons(result);
    		
    	}
    	
    	/**
    	 * Runs off the main thread, called from doInBackground.
    	 */
    	protected List<Coupon> loadCouponsInBackground(Void... params) {	    
    		return LeadDataStore.getInstance(CouponFragment.this.activity).getCoupons("");
    	}
    	
    	protected void showLoadedCoupons(List<Coupon> result) {
    		super.onPostExecute(result);
			// Non-empty stored coupons replace the placeholders. Otherwise the empty message
			// shows, while the placeholders stay in coupons.
			if (result != null && result.size() > 0) {
				if (coupons.size() > 0) {
					coupons.clear();
				}
				coupons.addAll(result);
				couponAdapter.setCoupons(coupons);
				showCoupons(coupons.size() > 0);
			} else {
				showCoupons(false);
			}
			// The server refresh starts only after the stored data has been applied, whether or
			// not stored coupons were found.
			loadCoupons();
    	}
    }

}
