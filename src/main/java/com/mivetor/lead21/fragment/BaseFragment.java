/*
 * Common base for the app's fragments. It holds the session and async client, keeps the attached
 * activity and wires an optional action bar. After the activity is created, a subclass that
 * returns its root from getContentView gets the shared action bar inflated into its
 * actionbar_container, with the title and buttons bound. Left and right clicks go to overridable
 * hooks. It also supplies a progress dialog, plus the bundle keys and page size that listener
 * classes use when posting results.
 */
package com.mivetor.lead21.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivetor.lead21.LeadApplication;
import com.mivetor.lead21.R;

import twitter4j.AsyncLead;
import twitter4j.UserSession;

public class BaseFragment extends Fragment implements View.OnClickListener {

	/**
	 * Bundle keys that listener classes use when posting results to a fragment's handler.
	 */
	protected static final String KEY_RESULT = "RESULT";
	protected static final String KEY_ERROR_CODE = "ERROR_CODE";
	protected static final String KEY_HAS_MORE = "HAS_MORE";
	
	/**
	 * Page size for paged requests. A reply of this many items is taken to mean more pages exist.
	 */
	protected static final long PAGE_SIZE = 20;

	private static final String TAG = BaseFragment.class.getSimpleName();

	private ProgressDialog progressDialog;

	// action bar
	protected LinearLayout actionBarContainer;
	protected TextView titleView;
	protected ImageView leftButton, rightButton;

	protected final int viewType = 1;
	
	protected UserSession session;
	protected AsyncLead lead;
	
	/**
	 * Set in onAttach and null before it.
	 */
	protected FragmentActivity activity;

	public BaseFragment() {
	}

	/**
	 * Takes the session and lead from LeadApplication.
	 */
	public BaseFragment(UserSession session, AsyncLead lead) {
		this.session = LeadApplication.getInstance().getSession();
		this.lead = LeadApplication.getInstance().getAsyncLead();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast needs the host to be a FragmentActivity, as support fragments require.
		this.activity = (FragmentActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Returns null by default, so no action bar is added. Subclasses return their root view to get
	 * one.
	 */
	protected View getContentView() {
		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Asked here, after onCreateView, so a subclass can return the view it built there.
		View parent = getContentView();

		if (parent != null) {
			// Inflate before binding, because the title and buttons can only be found under parent
			// once the bar has been added.
			addActionBar(parent, R.layout.actionbar);
			bindActionBar(parent);
		} else {
			Log.d(TAG, "parent is null");
		}
	}

	protected void addActionBar(View parent, int actionbarId) {
		actionBarContainer = (LinearLayout) parent.findViewById(R.id.actionbar_container);
		if (actionBarContainer != null) {
			// Inflated without a parent, so explicit MATCH_PARENT by WRAP_CONTENT params are set
			// before adding it.
			View v = LayoutInflater.from(getActivity()).inflate(actionbarId, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			v.setLayoutParams(params);
			actionBarContainer.addView(v);
		} else {
			Log.e(TAG, "why I am null");
		}
	}

	protected void bindActionBar(View parent) {
		titleView = (TextView) parent.findViewById(R.id.actionbar_title);
		leftButton = (ImageView) parent.findViewById(R.id.actionbar_left);
		// Each view is optional. A missing one stays null, and the setters below skip it.
		if (leftButton != null) {
			leftButton.setOnClickListener(this);
		}
		rightButton = (ImageView) parent.findViewById(R.id.actionbar_right);
		if (rightButton != null) {
			rightButton.setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {
		// Routes clicks by view id. Only the two action bar buttons reach the hooks, and other ids
		// are ignored.
		switch (v.getId()) {
		case R.id.actionbar_left:
			onLeftClick();
			break;
			
		case R.id.actionbar_right:
			onRightClick();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Hook for subclasses that does nothing by default, as does onRightClick.
	 */
	protected void onLeftClick() {
		
	}
	
	protected void onRightClick() {
		
	}

	/**
	 * This and the other setters do nothing until bindActionBar has found the views.
	 */
	protected void setTitle(int titleId) {
		if (titleView != null) {
			titleView.setText(titleId);
		}
	}
	
	protected void setTitle(String string) {
		if (titleView != null) {
			titleView.setText(string);
		}
	}
	
	protected void setTitleVisible(boolean visible) {
		if (titleView != null) {
			titleView.setVisibility(visible == true ? View.VISIBLE : View.GONE);
		}
	}

	protected void setLeftVisible(boolean visible) {
		if (leftButton != null) {
			leftButton.setVisibility(visible == true ? View.VISIBLE : View.GONE);
		}
	}


	protected void setRightVisible(boolean visible) {
		if (rightButton != null) {
			rightButton.setVisibility(visible == true ? View.VISIBLE : View.GONE);
		}
	}

	protected void setActionBarVisible(boolean visible) {
		if (actionBarContainer != null) {
			actionBarContainer.setVisibility(visible == true ? View.VISIBLE : View.GONE);
		}
	}

	protected void showProgress(int msgId) {
		// Each call creates a new dialog and replaces the reference, so dismissProgress reaches
		// only the latest one.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		progressDialog.setMessage(getString(msgId));
		progressDialog.setIndeterminate(false);
		// Cancelable, so the user can dismiss it with back.
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	protected void dismissProgress() {
		try {
			// Only a showing dialog is cancelled and cleared. Any exception from this is
			// swallowed.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
				progressDialog = null;
			}
		} catch (Exception e) {
		}
	}
}
