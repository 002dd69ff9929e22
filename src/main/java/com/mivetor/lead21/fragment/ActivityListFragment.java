/*
 * Shows a grid of activity banners and opens a detail screen when one is tapped. The grid is
 * filled from local banner drawables, one ActivityInfo per drawable. activityInfos is the separate
 * list that ActivityListListener appends to and that the click listener reads. Network replies
 * reach ResultHandler as messages 1 and 2 and are handled on the main thread that created it.
 */
package com.mivetor.lead21.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.mivetor.lead21.LeadApplication;
import com.mivetor.lead21.R;
import com.mivetor.lead21.adapter.ActivityListAdapter;
import com.mivetor.lead21.utils.AppUtils;
import com.mivetor.lead21.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import twitter4j.ActivityInfo;
import twitter4j.AsyncLead;
import twitter4j.UserSession;

public class ActivityListFragment extends BaseFragment {

	private GridView gridView;
	private ActivityListAdapter adapter;
	/**
	 * Rebuilt in onActivityCreated, and this is what the grid shows.
	 */
	private ArrayList<ActivityInfo> bannerInfos = new ArrayList<ActivityInfo>();
	
	private final int listType = 1;

	/**
	 * ActivityListListener and TicketListener post 1 and 2 as literal numbers, so these values
	 * must stay in step with them.
	 */
	private static final int MSG_PAGE_LIST = 1;
	private static final int MSG_TICKET = 2;

	static final String TAG = ActivityListFragment.class.getSimpleName();

	private static int[] banners = { R.drawable.banner_1, R.drawable.banner_2,
			R.drawable.banner_3 };

	List<ActivityInfo> activityInfos = new ArrayList<ActivityInfo>();

	ResultHandler handler;

	public ActivityListFragment() {
		super();
	}

	public ActivityListFragment(UserSession session, AsyncLead lead) {
		super(session, lead);
		this.session = session;
		this.lead = lead;
	}
	
	/**
	 * Fills session and lead from the application when the no-argument constructor was used. It
	 * must run before a request reads them.
	 */
	private void ensureSessionAndLead() {
		if (session == null) {
			session = LeadApplication.getInstance().getSession();
		}
		if (lead == null) {
			lead = LeadApplication.getInstance().getAsyncLead();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.personal_activity_fragment, null);
		gridView = (GridView) v.findViewById(R.id.grid_view);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The listeners post replies to this handler, so it must exist before any reply arrives.
		handler = new ResultHandler();
		
		// Clearing first stops the banners from doubling when the view is rebuilt for the same
		// fragment instance.
		if (bannerInfos != null && !bannerInfos.isEmpty()) {
			bannerInfos.clear();
		}
		
		for (int i = 0; i < banners.length; i++) {
			ActivityInfo info = new ActivityInfo();
			info.id = banners[i];
			info.imageUrl = "";
			bannerInfos.add(info);
		}

		adapter = new ActivityListAdapter(getActivity(), bannerInfos);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new ActivityItemClickListener(this));
		// The replies fill activityInfos, which the detail screen gets on a tap. As on the other
		// tabs, nothing is asked without a session.
		ensureSessionAndLead();
		if (session != null) {
			loadPageList();
		}
	}

	private void loadPageList() {
		// Without a network only a toast is shown and no request is sent.
		if (!AppUtils.isNetworkAvailable(activity)) {
			ToastUtils.showNetworkError();
		} else {
			ensureSessionAndLead();
			// The reply comes back through ActivityListListener, which posts message 1.
			lead.activityGetPageList(session.sessionId, "", 1L, 20L,
					new ActivityListListener(this));
		}
	}
	
	private void requestTicket(long activityId) {
		if (!AppUtils.isNetworkAvailable(activity)) {
			ToastUtils.showNetworkError();
		} else {
			ensureSessionAndLead();
			lead.activityGetTicket(session.sessionId, activityId, new TicketListener(this));
		}
	}

	/**
	 * Turns listener messages into UI work on the main thread.
	 */
	class ResultHandler extends Handler {

		private ResultHandler() {
		}

		@Override
		public void handleMessage(Message msg) {

			Bundle b = null;
			b = msg.getData();

			switch (msg.what) {
			case MSG_PAGE_LIST:
				dismissProgress();

				// Drops any further queued page-list messages, so only this result is acted on.
				removeMessages(MSG_PAGE_LIST);

				// On success nothing more is needed here, because the listener has already added
				// the items.
				if (!b.getBoolean(KEY_RESULT)) {
					ToastUtils.showNetworkError();
				}

				break;
			case MSG_TICKET:
				dismissProgress();

				removeMessages(MSG_TICKET);

				if (b.getBoolean(KEY_RESULT)) {
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

}
