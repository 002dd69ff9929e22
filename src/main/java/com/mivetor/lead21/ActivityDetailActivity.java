/*
 * Shows one promotional activity's page in a WebView and holds the steps for joining it. onCreate
 * reads a list position and an ActivityInfo from the Intent, picks a URL from ActivityInfoLoader's
 * shared list, sets up the WebView and loads the URL. Page-list and ticket requests go through the
 * inherited asyncLead with the user session. Their results return as messages to ActivityHandler,
 * which closes the progress dialog and shows card details or a network error. Dialogs are built
 * with CustomDialog, and their listeners receive this activity.
 */
package com.mivetor.lead21;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivetor.lead21.utils.ActivityInfoLoader;
import com.mivetor.lead21.utils.AppUtils;
import com.mivetor.lead21.utils.ToastUtils;
import com.mivetor.lead21.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import twitter4j.ActivityInfo;
import twitter4j.CardInfo;
import twitter4j.UserSession;

public class ActivityDetailActivity extends BaseActivity {

	/**
	 * Callers must put the position as an int and the ActivityInfo as a Serializable under these
	 * keys. A missing position reads as 0.
	 */
	public static final String EXTRA_POSITION = "POSITION";
	public static final String EXTRA_ACTIVITY_INFO = "HUO_DONG";
	/**
	 * Message codes for ActivityHandler. It reads a boolean under KEY_RESULT from each message's
	 * data, and a missing key reads as false.
	 */
	private static final int MSG_PAGE_LIST = 1;
	private static final int MSG_CARD_INFO = 2;
	static final String TAG = ActivityDetailActivity.class.getSimpleName();
	
	private int position = 0;
	private WebView webView;
	private String url = "";
	private ActivityInfo activityInfo;
	private UserSession session;
	/**
	 * Iterated by ActivityHandler after a successful page-list result, which posts one
	 * ActivityInfoRunnable per entry.
	 */
	List<ActivityInfo> activityInfos = new ArrayList<ActivityInfo>();
	Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		handler = new ActivityHandler();

		Intent intent = getIntent();
		if (intent != null) {
			position = intent.getIntExtra(EXTRA_POSITION, 0);
			activityInfo = (ActivityInfo) intent.getSerializableExtra(EXTRA_ACTIVITY_INFO);
		}
		
		// A URL is chosen only when the shared list holds exactly three entries, and the mapping
		// is rotated: position 0 takes entry 1, position 1 takes entry 2, and position 2 takes
		// entry 0. Any other list size or position leaves url at its initial value.
		if (ActivityInfoLoader.activityInfos.size() == 3) {
			switch (position) {
			case 0:
				url = ActivityInfoLoader.activityInfos.get(1).imageUrl;
				break;
			case 1:
				url = ActivityInfoLoader.activityInfos.get(2).imageUrl;
				break;
			case 2:
				url = ActivityInfoLoader.activityInfos.get(0).imageUrl;
				break;
	
			default:
				break;
			}	
		}
		
		Log.d(TAG, "mUrl = " + url);
		
		webView = (WebView) findViewById(R.id.article_web_view);
		// Must run before loadUrl so that the settings and the client, with its progress dialog,
		// already apply to the first page load.
		setUpWebView();
		webView.loadUrl(url);
		setActionBarTitle(R.string.activity_detail_title);
		
		setRightVisible(false);
		// Joins the shown activity: with its info a ticket is asked for it, otherwise the list is
		// loaded and a ticket asked for each entry; a ticket ends in showCardInfo.
		ensureServices();
		if (activityInfo != null) {
			joinActivity();
		} else if (session != null) {
			loadActivityPageList();
		}
	}

	/**
	 * Enables JavaScript and built-in zoom. Wide viewport with overview mode zooms the page out to
	 * fit the screen width, and the single-column layout reflows the text into it.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void setUpWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDefaultFontSize(14);
		webView.setScrollbarFadingEnabled(true);

		WebSettings settings = webView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		webView.setWebViewClient(new ActivityWebViewClient());
	}

	/**
	 * Keeps every navigation inside this WebView. Each page start shows a progress dialog that the
	 * user can cancel, and it is closed when the page finishes or fails.
	 */
	private class ActivityWebViewClient extends WebViewClient {
		private ProgressDialog progressDialog;

		@SuppressLint("NewApi")
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (progressDialog != null) progressDialog.dismiss();
			progressDialog = ProgressDialog.show(ActivityDetailActivity.this, null, getString(R.string.loading_now_title));
			progressDialog.setCancelable(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps followed links in this view instead of
			// handing them to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The dialog can be cancelled, so the user may already have closed it before the page
			// finishes.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Chooses what to offer for the current ActivityInfo. If the activity can be joined and no
	 * card is held yet, it requests a ticket when one can be got; otherwise it shows the promotion
	 * text formatted with the activity's name. If the activity cannot be joined, the cannot-join
	 * dialog is shown. Already holding a card shows nothing.
	 */
	private void joinActivity() {
		if (activityInfo != null) {
			Log.d(TAG, "mActivityInfo.id = " + activityInfo.id
					+ ", mActivityInfo.name = " + activityInfo.name);
			if (activityInfo.canJoinAct) {
				if (!activityInfo.hasGetCard) {
					if (activityInfo.canGetCard) {
						getActivityTicket(activityInfo.id);
					} else {
						String value = getString(R.string.xuan_chuan_huodong);
						showInfoDialog(String.format(value, activityInfo.name));
					}
				}
			} else {
				showCannotJoinDialog();
			}
		}
	}
	
	/**
	 * Created in onCreate on the main thread, so messages are handled on that thread's looper,
	 * where dialogs may be shown.
	 */
	class ActivityHandler extends Handler {
		final ActivityDetailActivity activity = ActivityDetailActivity.this;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PAGE_LIST: 
				dismissProgressDialog();
				// Drops any queued messages with the same code, so one result is handled only
				// once.
				removeMessages(MSG_PAGE_LIST);
				Bundle bundle = msg.getData();
				boolean result = bundle.getBoolean(KEY_RESULT);
				if (result) {
					for (final ActivityInfo activityInfo : activityInfos) {
						// Each task is posted on handler 100 ms later and receives this handler.
						handler.postDelayed(new ActivityInfoRunnable(this, activityInfo), 100);
					}
				} else {
					ToastUtils.showNetworkError();
				}
				break;
			case MSG_CARD_INFO:
				dismissProgressDialog();
				removeMessages(MSG_CARD_INFO);
				Bundle bundle1 = msg.getData();
				boolean result1 = bundle1.getBoolean(KEY_RESULT);
				if (result1) {
					// A failed card-info result only closes the progress dialog.
					showCardInfo();
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Requests page 1 with PAGE_SIZE entries and an empty second argument. With no network it only
	 * shows the error toast.
	 */
	private void loadActivityPageList() {
		if (!AppUtils.isNetworkAvailable(this)) {
			ToastUtils.showNetworkError();
		} else {
			ensureServices();
			asyncLead.activityGetPageList(session.sessionId, "", 1L, PAGE_SIZE, new ActivityPageCallback(this));
		}
	}
	
	/**
	 * Fills session and asyncLead from LeadApplication only when they are unset; the callers then
	 * read session.sessionId.
	 */
	private void ensureServices() {
		if(session == null) {
			session = LeadApplication.getInstance().getSession();
		}
		if(asyncLead == null) {
			asyncLead = LeadApplication.getInstance().getAsyncLead();
		}
	}
	
	/**
	 * Same network check as the page-list request. TicketResultListener receives this activity and
	 * reports back through it.
	 */
	void getActivityTicket(long activityId) {
		if (!AppUtils.isNetworkAvailable(this)) {
			ToastUtils.showNetworkError();
		} else {
			ensureServices();
			if (session != null)
				asyncLead.activityGetTicket(session.sessionId, activityId, new TicketResultListener(this));
		}
	}
	
	/**
	 * Builds one text from all the cards. Type 3300 book names are joined with commas. Type 3100
	 * values are rounded and divided by 10, so 85.4 becomes 85 and then 8.5. Type 3100 values and
	 * type 3200 money amounts are appended with no separator. The dialog string is then picked by
	 * the first card's type only, and other types show no dialog.
	 */
	private void showCardInfo() {
		if (activityInfo != null) {
			Log.d(TAG, "mActivityInfo.cardInfo = " + activityInfo.cardInfos);
			StringBuilder stringBuilder = new StringBuilder();
			if (activityInfo.cardInfos != null) {
				for (int i = 0; i < activityInfo.cardInfos.size(); i++) {
					CardInfo cardInfo = activityInfo.cardInfos.get(i);
					if (cardInfo != null) {
						if (cardInfo.cardType == 3300) {// 图书券
							if (stringBuilder.length() > 0) {
								stringBuilder.append(",");
							}
							if (cardInfo.book != null) {
								stringBuilder.append(cardInfo.book.name);
							}
						} else if (cardInfo.cardType == 3100) {
							stringBuilder.append(Math.round(cardInfo.preferential) / 10.0);// 打折券
						} else if (cardInfo.cardType == 3200) {// 现金券
							stringBuilder.append(cardInfo.money);
						} 
					}
				}
				if (!activityInfo.cardInfos.isEmpty() && activityInfo.cardInfos.get(0) != null)
				switch ((int)activityInfo.cardInfos.get(0).cardType) {
				case 3100:// 打折券 
				{
					String value = getString(R.string.discount_quan_huodong);
					showInfoDialog(String.format(value, stringBuilder.toString()));
				}
					break;
				case 3200:// 现金券
				{
					String value = getString(R.string.xianjin_quan_huodong);
					showInfoDialog(String.format(value, stringBuilder.toString()));
				}
					break;
				case 3300:// 图书券
				{
					String value = getString(R.string.book_quan_huodong);
					showInfoDialog(String.format(value, stringBuilder.toString()));
				}
					break;
				}
			}
		}
	}
	
	Dialog cannotJoinDialog;
	
	/**
	 * Any exception from show is ignored, so the dialog may simply not appear.
	 */
	private void showCannotJoinDialog() {
		cannotJoinDialog = new CustomDialog(this, false, 0, 0, R.string.pay_finished_dialog_title, R.string.can_not_join_huodong, new ActivityDetailDismissListener(this), new ActivityDetailCloseListener(this), true);

		try {
			cannotJoinDialog.show();
		} catch (Exception e) {

		}
	}
	
	Dialog infoDialog;
	private void showInfoDialog(final String message) {
		// Uses CustomDialog's String overload with no dismiss listener. Only InfoDialogListener,
		// given this activity, reacts to the dialog.
		infoDialog = new CustomDialog(this, false, "", "", getString(R.string.pay_finished_dialog_title), message, null, new InfoDialogListener(this), false);
		try {
			infoDialog.show();
		} catch (Exception e) {

		}
	}
	
}
