/*
 * Coin centre screen. It shows the coin balance from stored wealth rows through a cursor loader,
 * with tabs for recharge records and coupons. Picking an amount in RechargeFragment opens
 * PaymentActivity, or LoginActivity without a session. An OK payment result triggers a fresh
 * wealth request, and ResultHandler later compares the new balance with the pending amount to
 * choose a result message. finish always returns the current balance to the caller.
 */
package com.mivetor.lead21;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.mivetor.lead21.fragment.BaseFragment;
import com.mivetor.lead21.fragment.CouponFragment;
import com.mivetor.lead21.fragment.RechargeFragment;
import com.mivetor.lead21.db.Lead21Provider;
import com.mivetor.lead21.db.LeadDataStore;
import com.mivetor.lead21.utils.ToastUtils;
import com.mivetor.lead21.utils.AppUtils;
import com.mivetor.lead21.indicator.TabPageIndicator;
import com.mivetor.lead21.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import twitter4j.UserSession;
import twitter4j.Wealth;

public class ReChargeActivityBackup extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, RechargeFragment.ValueChangeListener {
	
	private static final String TAG = ReChargeActivityBackup.class.getSimpleName();
	private static final int REQUEST_PAYMENT = 100;
	private static final int MSG_RECHARGE_DONE = 2;
	private CouponFragment couponFragment;
	private RechargeFragment recordFragment;
	private ViewPager viewPager;
	private TextView goldenCountView;
	private UserSession user;
	/**
	 * Balance shown on screen; replaced by latestGoldenCount only when ResultHandler reports
	 * success.
	 */
	private long goldenCount = 0;
	/**
	 * Balance last parsed by updateGoldenFromList; compared against goldenCount to detect how many
	 * coins were added.
	 */
	private long latestGoldenCount = 0;
	private List<Wealth> wealthList = new ArrayList<Wealth>();
	private boolean loggedIn;
	ResultHandler handler;
	/**
	 * Amount chosen in onSelectionChanged, held until the recharge result arrives.
	 */
	private int pendingGoldenCount;
	
	Dialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recharge_backup);
        handler = new ResultHandler();
        user = LeadApplication.getInstance().getSession();
        goldenCountView = (TextView)findViewById(R.id.jinbi_count);
        viewPager = (ViewPager)findViewById(R.id.recharge_view_pager);
        findViewById(R.id.recharge).setOnClickListener(this);
        loggedIn = user!=null && !TextUtils.isEmpty(user.sessionId);
 		RechargePagerAdapter rechargePagerAdapter = new RechargePagerAdapter(getSupportFragmentManager());
 		viewPager.setAdapter(rechargePagerAdapter);
 		TabPageIndicator indicatorPageIndicatorView = (TabPageIndicator) findViewById(R.id.indicator);
 		indicatorPageIndicatorView.setViewPager(viewPager);
 		// The loader starts only with a session; onResume starts it once a login appears.
 		if(loggedIn){
 			getSupportLoaderManager().initLoader(0, null, this);
 		}
 		setActionBarTitle(R.string.coin_center);
    }

    @Override
	protected void onResume() {
		super.onResume();
		if (!loggedIn) {
			user = LeadApplication.getInstance().getSession();
			loggedIn = user != null && !TextUtils.isEmpty(user.sessionId);
			if (loggedIn) {
				getSupportLoaderManager().initLoader(0, null, this);
			}
			RechargePagerAdapter rechargePagerAdapter = new RechargePagerAdapter(getSupportFragmentManager());
			viewPager.setAdapter(rechargePagerAdapter);
			TabPageIndicator indicatorPageIndicatorView = (TabPageIndicator) findViewById(R.id.indicator);
			indicatorPageIndicatorView.setViewPager(viewPager);
		}
	}
    private void showResultDialog(int messageResId) {
		String title = getString(R.string.dialog_confirm_title);
		String yes = "";
		String no = "";
		// Formatted after ResultHandler has copied latestGoldenCount into goldenCount, so the
		// message shows the new balance.
		String message = String.format(getString(messageResId), goldenCount);
		confirmDialog = new CustomDialog(this, true, yes, no, title, message, null, new RechargeDismissClickListener(this),false);
		try {
			confirmDialog.show();
		} catch (Exception e) {
			// a dialog that cannot be shown is ignored
		}
	}

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    	// Loads every stored wealth row with no filter.
    	return new CursorLoader(this,
    			Lead21Provider.WEALTH_URI,
    			LeadDataStore.wealthColumns,
    			null,
    			null,
    			null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		handleWealthCursor(loader, data);
    }

	public void handleWealthCursor(Loader<Cursor> loader, Cursor data) {
		List<Wealth> tempWealth = accountDatabase.readWealths(data);
		// An empty or null read leaves the previous list and balance untouched.
		if(tempWealth!=null && tempWealth.size()>0){
			if(wealthList.size()>0){
				wealthList.clear();
			}
			wealthList.addAll(tempWealth);
			tempWealth.clear();
			for (Wealth wealth : wealthList) {
				if(wealth.wealth_type == 1000){
					goldenCount = (long)wealth.wealth_count;
					break;
				}
			}
			Log.d(TAG, "onLoadFinished() mUserWealthGolden = " + goldenCount);
			goldenCountView.setText(String.valueOf(goldenCount));
		}
	}

	@Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

	private class RechargePagerAdapter extends FragmentPagerAdapter {

		public RechargePagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				if(recordFragment==null){
					recordFragment = new RechargeFragment(user, asyncLead);
				}
				recordFragment.setValueChangeListener(ReChargeActivityBackup.this);
				fragment = recordFragment;
				break;
			case 1:
				if(couponFragment==null){
					couponFragment = new CouponFragment(user, asyncLead);
				}
				fragment = couponFragment;
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = "";
			switch (position) {
			case 0:
				title = getString(R.string.recharge_record_title);
				break;
			case 1:
				title = getString(R.string.coupon_title);
				break;
			default:
				break;
			}
			return title;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	class ResultHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_RECHARGE_DONE:
				removeMessages(MSG_RECHARGE_DONE);
				dismissProgressDialog();
				Bundle data = msg.getData();
				boolean success = data.getBoolean("RESULT");
				if(success){
					int dialogMsg = R.string.dialog_result_msg;
					// Example: old balance 100 and pending 50. A new balance of 150 gives a
					// difference of 50, which equals the pending amount, so the normal message is
					// shown; 160 differs and shows the other message.
					if(pendingGoldenCount==latestGoldenCount-goldenCount){
						dialogMsg = R.string.dialog_result_msg;
					}
					else{
						dialogMsg = R.string.dialog_result_huodong_msg;
					}
					goldenCount = latestGoldenCount;
					showResultDialog(dialogMsg);
					goldenCountView.setText(String.valueOf((int)goldenCount));
					if(recordFragment!=null){
						recordFragment.reload();
					}
				}
				else{
					int errorCode = data.getInt("ERROR_CODE");
					// Any error code other than 20119 shows a network error toast; 20119 fails
					// silently.
					if(errorCode!=20119){
						ToastUtils.showNetworkError();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	@Override
	public void onSelectionChanged(int goldenCount, int discount) {
		// The session is re-read at each selection, so a login made since creation is used.
		user = LeadApplication.getInstance().getSession();
		if (user!=null && !TextUtils.isEmpty(user.sessionId)) {
			Intent intent = new Intent(this,PaymentActivity.class);
			intent.putExtra("IS_BUY_BOOK_KEY", false);
			intent.putExtra("GOLDEN_COUNT_KEY", goldenCount);
			intent.putExtra("ACTUAL_GOLDEN_COUNT_KEY", discount);
			this.pendingGoldenCount = goldenCount;
			startActivityForResult(intent, REQUEST_PAYMENT);
		}
		else{
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; super.onActivityResult runs only for OK results.
		if(resultCode == -1){
			switch (requestCode) {
			case REQUEST_PAYMENT:
				refreshWealth();
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void refreshWealth() {
		if (!AppUtils.isNetworkAvailable(this)) {
			ToastUtils.showNetworkError();
		} else {
			// Reads sessionId from the application session directly, so this path expects a
			// session to exist.
			String sessionId = LeadApplication.getInstance().getSession().sessionId;
			asyncLead.getWealthList(sessionId, 0L, 1L, String.valueOf(20L), new RechargeWealthCallback(this));
		}
	}

	@Override
	public void finish() {
		//output golden to pre activity
		Intent intent = new Intent();
		Log.d(TAG, "mUserWealthGolden = " + goldenCount);
		// ProfileTabActivity reads this key for its recharge result; because finish always sets
		// RESULT_OK, even leaving with back returns the balance.
		intent.putExtra("WEALTH_GOLDEN_COUNT", goldenCount);
		setResult(RESULT_OK, intent);
		super.finish();
	}
	
	/**
	 * Updates only latestGoldenCount, taken from the first record of type 1000; the shown balance
	 * changes later in ResultHandler.
	 */
	void updateGoldenFromList(List<Wealth> wealthList) {
		if(wealthList!=null && wealthList.size()>0){
			for (Wealth wealth : wealthList) {
				if(wealth.wealth_type==1000){
					latestGoldenCount = (int)wealth.wealth_count;
					break;
				}
			}
		}
	}
}
