/*
 * Common base for the app's screens. It adds a shared action bar to every content view, wires the
 * bar's buttons to goBack and onActionRightClick, and manages one progress dialog. onCreate gets
 * the image loader, asyncLead and the account store from LeadApplication, then registers the
 * activity both on asyncLead and in TwitterEventRegistry under its class name; onDestroy removes
 * the registry entry. Account events change the application's session: onConnected restores the
 * latest stored one, onDisconnected expires it and opens login, and an error with status 20119
 * expires it and shows a one-time dialog. onResume finishes most screens once the session is gone.
 */
package com.mivetor.lead21;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivetor.lead21.callbacks.TwitterEventRegistry;
import com.mivetor.lead21.db.LeadDataStore;
import com.mivetor.lead21.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import twitter4j.AsyncLead;
import twitter4j.TwitterException;
import twitter4j.UserSession;

public class BaseActivity extends FragmentActivity implements View.OnClickListener, TwitterEventRegistry.TwitterListener {

	/**
	 * Page size that subclasses pass to paged list requests, as in loadActivityPageList.
	 */
	protected static final long PAGE_SIZE = 20;
	/**
	 * Bundle keys for result messages; ActivityHandler reads KEY_RESULT.
	 */
	protected static final String KEY_RESULT = "RESULT";
	protected static final String KEY_ERROR_CODE = "ERROR_CODE";
	protected static final String KEY_ERROR_MSG = "ERROR_MSG";
	private static final String TAG = BaseActivity.class.getSimpleName();
	private ProgressDialog progressDialog;
	protected AsyncLead asyncLead;
	protected LeadDataStore accountDatabase;
	protected com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	protected LinearLayout actionBarContainer;
	protected TextView actionBarTitle;
	protected ImageView actionBarLeft;
	protected ImageView actionBarRight;
	protected Button actionBarRightButton;
	/** 设置成无标题 */
	protected final int windowFeature = Window.FEATURE_NO_TITLE;
	private Handler handler;
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this runs ahead of
		// super.onCreate and every setContentView.
		requestWindowFeature(windowFeature);
		super.onCreate(savedInstanceState);
		if (imageLoader == null) {
			imageLoader = LeadApplication.getInstance().getImageLoader();
		}
		if (asyncLead == null) {
			asyncLead = LeadApplication.getInstance().getAsyncLead();
		}
		asyncLead.attachAccountListener(this);
		if (accountDatabase == null) {
			accountDatabase = LeadDataStore.getInstance(getApplicationContext());
		}
		if (handler == null) {
			handler = new Handler();
		}
		// Keyed by class name, so all live instances of one class share a key, and onDestroy of
		// any of them removes it.
		TwitterEventRegistry.register(this.getClass().getName(), this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		LeadApplication.getInstance().requestStatusCheck();
		// isForeground serves as the single-login flag, and onError sets it after expiring the
		// session. While it is set and no session remains, every screen except welcome, guide,
		// unit browse, login, register and forgot password finishes itself. Only
		// UnitBrowseActivity clears the flag.
		boolean singleLogin = LeadApplication.getInstance().isForeground();
		Log.d(TAG, "BaseActivity onResume() class = " + getClass().getName() + ", singleLogin = " + singleLogin);
		if (singleLogin) {
			// Screens are matched by exact class name, so subclasses of these screens are not
			// exempt.
			boolean isWelcomeActivity = getClass().getName().equals(WelcomeActivity.class.getName());
			boolean isGuideActivity = getClass().getName().equals(GuideActivity.class.getName());
			boolean isUnitBrowseActivity = getClass().getName().equals(UnitBrowseActivity.class.getName());
			boolean isLoginActivity = getClass().getName().equals(LoginActivity.class.getName());
			boolean isRegisterActivity = getClass().getName().equals(RegisterActivity.class.getName());
			boolean isForgetPwdActivity = getClass().getName().equals(ForgetPwdActivity.class.getName());
			if (LeadApplication.getInstance().getSession() == null && !isUnitBrowseActivity && !isWelcomeActivity
					&& !isGuideActivity && !isLoginActivity && !isRegisterActivity && !isForgetPwdActivity) {
				finish();
			}
			if (isUnitBrowseActivity) {
				LeadApplication.getInstance().setForeground(false);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// After the layout is inflated, R.layout.actionbar is added into its actionbar_container
		// and the bar's views are bound. The title and button setters null-check those fields, so
		// they only take effect after this call.
		computeScreenDp();
		super.setContentView(layoutResID);
		View rootView = getWindow().getDecorView();
		addActionBarLayout(rootView, R.layout.actionbar);
		bindActionBarViews(rootView);
		onSetupFinished();
	}

	/**
	 * Hook for subclasses, run once setContentView has added and bound the action bar.
	 */
	protected void onSetupFinished() {
	}

	/**
	 * Finds the smaller screen side in dp; for example, 720 px at density 2.0 gives 360.
	 */
	private void computeScreenDp() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float scale = metrics.density;
		float widthPixels = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
		float dp = widthPixels / scale;
	}

	protected void addActionBarLayout(View rootView, int layoutResID) {
		actionBarContainer = (LinearLayout) rootView.findViewById(R.id.actionbar_container);
		if (actionBarContainer != null) {
			// Inflated with no parent, so the explicit params make the bar fill the width and wrap
			// its height.
			View actionBarView = LayoutInflater.from(this).inflate(layoutResID, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			actionBarView.setLayoutParams(params);
			actionBarContainer.addView(actionBarView);
		} else {
			// Layouts without the container only log here; the bind step still looks up the bar's
			// ids and leaves missing views null.
			Log.e(TAG, "unuse actionbar, so I am null");
		}
	}

	protected void bindActionBarViews(View rootView) {
		actionBarTitle = (TextView) rootView.findViewById(R.id.actionbar_title);
		if (actionBarTitle != null) {
			Typeface face = Typeface.createFromAsset(getAssets(), "fonts/MyriadPro.otf");
			actionBarTitle.setTypeface(face); // 设置字体
		}
		actionBarLeft = (ImageView) rootView.findViewById(R.id.actionbar_left);
		if (actionBarLeft != null) {
			actionBarLeft.setOnClickListener(this);
		}
		actionBarRight = (ImageView) rootView.findViewById(R.id.actionbar_right);
		actionBarRightButton = (Button) rootView.findViewById(R.id.actionbar_right_button);
		if (actionBarRight != null) {
			actionBarRight.setOnClickListener(this);
		}
		if (actionBarRightButton != null) {
			actionBarRightButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.actionbar_left: // 标题栏的左按钮点击事件
			goBack();
			break;
		case R.id.actionbar_right: // 标题栏的右ImageView点击事件
		case R.id.actionbar_right_button: // 标题栏的右Button点击事件
			onActionRightClick();
		}
	}

	protected void goBack() {
		finish();
	}

	protected void onActionRightClick() {

	}

	/**
	 * 设置标题栏的标题
	 */
	protected void setActionBarTitle(int resId) {
		// The title text colour is forced to white each time a title is set.
		if (actionBarTitle != null) {
			actionBarTitle.setText(resId);
			actionBarTitle.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	/**
	 * 设置标题栏的标题
	 */
	protected void setActionBarTitle(String title) {
		if (actionBarTitle != null) {
			actionBarTitle.setText(title);
			actionBarTitle.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	/**
	 * 标题栏的标题的显示/隐藏
	 */
	protected void setTitleVisible(boolean visible) {
		if (actionBarTitle != null) {
			actionBarTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 标题栏的左按钮的显示/隐藏
	 */
	protected void setLeftVisible(boolean visible) {
		if (actionBarLeft != null) {
			actionBarLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 标题栏的右按钮的显示/隐藏
	 */
	protected void setRightVisible(boolean visible) {
		if (actionBarRight != null) {
			actionBarRight.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 标题栏的右Button的显示/隐藏
	 */
	protected void setRightButtonVisible(boolean visible) {
		if (actionBarRightButton != null) {
			actionBarRightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 标题栏的显示/隐藏
	 */
	protected void setActionBarVisible(boolean visible) {
		if (actionBarContainer != null) {
			actionBarContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 设置标题栏的右图标是否可以点击
	 */
	protected void setRightClickable(boolean clickable) {
		if (actionBarRight != null) {
			actionBarRight.setClickable(clickable);
		}
	}

	/**
	 * 设置标题栏的右Button是否可以点击
	 */
	protected void setRightButtonClickable(boolean clickable) {
		if (actionBarRightButton != null) {
			actionBarRightButton.setClickable(clickable);
		}
	}

	/**
	 * 设置左图标
	 */
	protected void setLeftIcon(int resId) {
		if (actionBarLeft != null) {
			actionBarLeft.setImageResource(resId);
		}
	}

	/**
	 * 设置右图标
	 */
	protected void setRightIcon(int resId) {
		if (actionBarRight != null) {
			actionBarRight.setImageResource(resId);
		}
	}

	/**
	 * 设置右Button的背景
	 */
	protected void setRightButtonBackground(int resId) {
		if (actionBarRightButton != null) {
			actionBarRightButton.setBackgroundResource(resId);
		}
	}

	/**
	 * 设置右按钮文本
	 */
	protected void setRightButtonText(CharSequence textBuffer) {
		if (actionBarRightButton != null) {
			actionBarRightButton.setText(textBuffer);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any spinner still open so it does not outlive the window, then removes this class
		// name from the registry.
		dismissProgressDialog();
		TwitterEventRegistry.unregister(this.getClass().getName());
	}

	@Override
	public void onConnected() {
		LeadApplication application = LeadApplication.getInstance();
		UserSession userSession = accountDatabase.getLatestSession();
		application.setSession(userSession);
	}

	@Override
	public void onDisconnected() {
		UserSession userSession = LeadApplication.getInstance().getSession();
		// With no current session, the empty id is passed to expireSession.
		String uid = userSession == null ? "" : userSession.uid;
		accountDatabase.expireSession(uid);
		LeadApplication.getInstance().setSession((UserSession) null);
		// goToLogin uses CLEAR_TOP, so an existing LoginActivity in the task comes to the front
		// and the activities above it are closed.
		goToLogin();
	}

	@Override
	public void onUpdated() {
		
	}

	Dialog singleLoginDialog;
	
	private Object lock = new Object();
	
	/**
	 * Guarded by lock, so each instance handles at most one 20119 error; nothing in this class
	 * resets the flag.
	 */
	boolean singleLoginShown = false;
	
	@Override
	public void onError(TwitterException e) {
		e.printStackTrace();
		int errorCode = e.getStatusCode();
		Log.d(TAG, "errorCode = " + errorCode);
		// single-login conflict: the session is no longer valid
		if (errorCode == 20119) {
			// The lock and flag let only the first 20119 error act. The dialog is posted to
			// handler, created on the thread that ran onCreate, so it is shown on that thread.
			synchronized (lock) {
				if (!singleLoginShown) {
					singleLoginShown = true;
					LeadApplication.getInstance().setForeground(true);
					UserSession userSession = LeadApplication.getInstance().getSession();
					// With no store or no session, nothing is expired and no dialog is shown, but
					// the flag stays set.
					if (accountDatabase != null && userSession != null) {
						accountDatabase.expireSession(userSession.uid);
						LeadApplication.getInstance().setSession((UserSession) null);
						handler.post(new BaseActivityRunnable(this));
					}
				}
			}
		}
	}

	/**
	 * Runs on the handler's thread after the string callbacks have cleared the user header.
	 */
	void resetState() {
		showSingleLoginDialog();
	}

	/**
	 * Builds the dialog from string resources. ClickDismissListener handles the button, and
	 * DialogDismissListener, both given this activity, runs when the dialog closes.
	 */
	private void showSingleLoginDialog() {
		singleLoginDialog = new CustomDialog(this, false, 0, 0, R.string.pay_finished_dialog_title, R.string.single_login_dialog_msg, null, new ClickDismissListener(this), true);
		if (singleLoginDialog != null) {
			singleLoginDialog.setOnDismissListener(new DialogDismissListener(this));
		}
		try {
			// isFinishing is logged because show can throw once the activity's window is gone; the
			// exception is caught and logged instead of crashing.
			Log.d(TAG, "showSingleLoginDialog() activity = " + getClass().getName() + ", isFinishing() = " + isFinishing());
			singleLoginDialog.show();
		} catch(Exception e) {
			Log.e(TAG, "exception, activity = " + getClass().getName());
			e.printStackTrace();
		}
	}

	

	public void goToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Each call creates a new dialog in the same field, so only the latest one is closed by
	 * dismissProgressDialog.
	 */
	protected void showProgressDialog(int messageId, boolean cancelable) {
		progressDialog = new ProgressDialog(BaseActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(messageId));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	protected void dismissProgressDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				// Cancel also fires any cancel listener. Clearing the field makes a second call do
				// nothing.
				progressDialog.cancel();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
