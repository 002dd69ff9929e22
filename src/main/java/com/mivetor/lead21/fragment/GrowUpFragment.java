/*
 * Lists GrowUp items for the signed-in session, showing cached items first and then fetching pages
 * from the server. After the activity is created, the fragment checks the session. With no session
 * id it shows the empty container. Otherwise a background task reads the cache, fills the list and
 * calls requestPage, which passes a GrowUpCallback to lead.getGrowUpList. The callback updates the
 * shared list, page and hasMore, then posts MSG_LOAD_RESULT to the handler, and the handler
 * redraws the list and the footer. Scrolling to the bottom while idle requests the next page, and
 * onStop writes the first 20 items back to the cache.
 */
package com.mivetor.lead21.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivetor.lead21.LeadApplication;
import com.mivetor.lead21.R;
import com.mivetor.lead21.adapter.GrowUpAdapter;
import com.mivetor.lead21.animation.BottomInAnimationAdapter;
import com.mivetor.lead21.db.LeadDataStore;
import com.mivetor.lead21.utils.AppUtils;
import com.mivetor.lead21.utils.ToastUtils;
import com.mivetor.lead21.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import twitter4j.AsyncLead;
import twitter4j.GrowUp;
import twitter4j.UserSession;

public class GrowUpFragment extends BaseFragment implements AbsListView.OnScrollListener,
		PullToRefreshListView.OnRefreshListener {
	final static String TAG = GrowUpFragment.class.getSimpleName();
	private static final int MSG_LOAD_RESULT = 1;

	private PullToRefreshListView listView;
	/**
	 * Shared by the adapter, the cache code and GrowUpCallback, which appends server pages here
	 * before the handler redraws; package-private so the callback can reach it.
	 */
	List<GrowUp> growUps = new ArrayList<GrowUp>();
	private GrowUpAdapter adapter;
	
	/**
	 * Next page to request, starting at 1; GrowUpCallback moves it forward only when a full page
	 * of 20 arrives.
	 */
	int page = 1;
	private boolean refreshing = false;
	/**
	 * Set in requestPage and cleared when the handler gets a result; while it is true, scrolling
	 * does not start another request.
	 */
	private boolean loading = false;
	boolean hasMore = true;
	private boolean noNetwork = false;
	private RelativeLayout footerView;
	Handler handler;
	private View emptyContainer;

	public GrowUpFragment() {
	}

	public GrowUpFragment(UserSession session, AsyncLead lead) {
		super(session, lead);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.personal_grow_fragment, null);

		emptyContainer = root.findViewById(R.id.empty_container);

		listView = (PullToRefreshListView) root.findViewById(R.id.list_view);

		// The footer holds a spinner and a text line, starts hidden, and is added to the list
		// before the adapter is set in onActivityCreated.
		footerView = (RelativeLayout) LayoutInflater.from(activity).inflate(
				R.layout.pull_to_refresh_footer, null);
		footerView.setVisibility(View.GONE);
		listView.addFooterView(footerView);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here so that results posted by GrowUpCallback are handled on this thread; it has
		// to exist before requestPage runs, which only happens after the cache task.
		handler = new ResultHandler();

		adapter = new GrowUpAdapter(activity, growUps);
		BottomInAnimationAdapter swingBottomInAnimationAdapter = new BottomInAnimationAdapter(
				adapter);
		swingBottomInAnimationAdapter.setListView(listView);
		listView.setAdapter(swingBottomInAnimationAdapter);
		listView.setOnScrollListener(this);

		session = LeadApplication.getInstance().getSession();
		// With no session id nothing is loaded, and the empty container replaces the list.
		if (session == null || TextUtils.isEmpty(session.sessionId)) {
			showContent(false);
		} else {
			LoadCacheTask task = new LoadCacheTask();
			task.execute();
		}
	}

	// Shows the cached items first, then requests the current page from the server
	private class LoadCacheTask extends AsyncTask<Void, Void, List<GrowUp>> {
		@Override
		protected List<GrowUp> doInBackground(Void... params) {
			return loadFromCache(params);
		}

		@Override
		protected void onPostExecute(List<GrowUp> result) {
			onCacheLoaded(result);
		}

		/**
		 * Runs on the background thread, so the data store read does not block the UI.
		 */
		protected List<GrowUp> loadFromCache(Void... params) {
			List<GrowUp> list = LeadDataStore.getInstance(activity)
					.getGrowUps();
			return list;
		}

		protected void onCacheLoaded(List<GrowUp> result) {
			super.onPostExecute(result);
			// A null or empty cache leaves the current list as it is; the server request follows
			// in every case.
			if (result != null && result.size() > 0) {
				if (growUps.size() > 0)
					growUps.clear();
				growUps.addAll(result);
			}
			refreshAdapter();
			requestPage();
		}
	}

	private void requestPage() {
		// With no network it returns before loading is set, so a later scroll at the bottom can
		// try again.
		if (!AppUtils.isNetworkAvailable(activity)) {
			noNetwork = true;
			footerView.setVisibility(View.GONE);
			return;
		}
		noNetwork = false;
		loading = true;
		Log.d(TAG, "mPage = " + page);

		if (session == null || TextUtils.isEmpty(session.sessionId)) {
			session = LeadApplication.getInstance().getSession();
		}
		if (lead == null) {
			lead = LeadApplication.getInstance().getAsyncLead();
		}
		if (session == null || TextUtils.isEmpty(session.sessionId))
			return;
		// Requests pages of "20", the same size GrowUpCallback uses to set hasMore and saveCache
		// uses as its cap.
		lead.getGrowUpList(session.sessionId, page,
				String.valueOf(20L), new GrowUpCallback(
						this));
	}

	private void showContent(boolean hasContent) {
		if (hasContent) {
			listView.setVisibility(View.VISIBLE);
			emptyContainer.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			emptyContainer.setVisibility(View.VISIBLE);
		}
	}

	private void refreshAdapter() {
		// Skips the adapter update once the fragment is detached.
		if (!isDetached()) {
			adapter.setData(growUps);
		}
	}

	private class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_RESULT:
				dismissProgress();
				removeMessages(MSG_LOAD_RESULT);
				// Only the RESULT flag is read; the ERROR_CODE that GrowUpCallback adds on failure
				// is not used here.
				boolean success = msg.getData().getBoolean("RESULT");
				loading = false;
				if (success) {
					refreshAdapter();
					if (growUps.size() > 0) {
						showContent(true);
					} else
						showContent(false);
					// The footer is shown with its load-more text while hasMore is true, and
					// hidden otherwise.
					updateFooter(false, hasMore);
				} else {
					// Resetting hasMore to true means the next idle scroll at the bottom asks for
					// the same page again, since page moves forward only on a full page.
					hasMore = true;
					updateFooter(false, false);
					ToastUtils.showLoadFailed();
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (!AppUtils.isNetworkAvailable(activity)) {
			noNetwork = true;
			return;
		}
		noNetwork = false;
		// A request starts only when the list is idle at its last row. For example, with a count
		// of 21 and last visible position 20, 20 + 1 >= 21 holds, so the next page is requested
		// unless a load or refresh is running.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& (view.getLastVisiblePosition() + 1 >= view.getCount())
				&& !refreshing) {
			boolean flag = !loading && hasMore && !noNetwork ? true : false;
			Log.d(TAG, "onScrollStateChanged() flag = " + flag);
			if (!loading && hasMore && !noNetwork) {
				updateFooter(true, true);
				requestPage();
			}
		}
	}

	/**
	 * With showProgress true only the spinner is shown and the text is left alone; otherwise the
	 * spinner is hidden and the text becomes load-more if the footer is visible, or no-more if it
	 * is not.
	 */
	private void updateFooter(boolean showProgress, boolean showFooter) {
		footerView.setVisibility(showFooter ? View.VISIBLE : View.GONE);
		int textId = showFooter ? R.string.load_more_title
				: R.string.no_more_title;
		ProgressBar progressBar = (ProgressBar) footerView
				.findViewById(R.id.list_more_progressbar);
		if (showProgress) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
			TextView textView = (TextView) footerView
					.findViewById(R.id.list_more_textview);
			textView.setText(textId);
		}
	}

	@Override
	public void onRefresh() {
		// While refreshing is true, onScrollStateChanged starts no page loads; finishRefresh
		// clears it.
		refreshing = true;
	}

	private void finishRefresh() {
		if (refreshing) {
			refreshing = false;
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		saveCache();
	}

	// Caches at most the first 20 items
	private void saveCache() {
		long size = growUps.size();
		long target = size < 20L ? size
				: 20L;
		List<GrowUp> list = new ArrayList<>();
		for (int i = 0; i < target; i++) {
			list.add(growUps.get(i));
		}
		LeadDataStore.getInstance(activity).replaceGrowUps(list);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GrowUp.clearSet();
	}

}
