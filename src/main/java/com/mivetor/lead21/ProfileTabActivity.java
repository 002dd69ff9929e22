/*
 * Shows the signed-in user's profile screen: a header with photo and display name, a coin count,
 * an exam button and a four-tab pager. onCreate wires the views and starts several loads: a
 * background read of stored wealth records, a cursor loader over the account row for the current
 * uid, a user fetch, a network wealth request and an upload of stored exam results. The `user`
 * field is shared state; the session, the loader result, the login result and onSecond each
 * replace it, and refreshUserInfo reads it to fill the header. The coin count lives in goldenCount
 * and reaches the screen only through updateCoinView. The activity registers with both callback
 * registries under this.toString(), and onDestroy must unregister under the same key.
 */
package com.mivetor.lead21;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.mivetor.lead21.callbacks.SimpleCallbackRegistry;
import com.mivetor.lead21.callbacks.StringCallbackRegistry;
import com.mivetor.lead21.fragment.ActivityListFragment;
import com.mivetor.lead21.fragment.BaseFragment;
import com.mivetor.lead21.fragment.BookListFragment;
import com.mivetor.lead21.fragment.ExperienceFragment;
import com.mivetor.lead21.fragment.GrowUpFragment;
import com.mivetor.lead21.db.Lead21Provider;
import com.mivetor.lead21.db.LeadDataStore;
import com.mivetor.lead21.utils.AppUtils;
import com.mivetor.lead21.utils.ToastUtils;
import com.mivetor.lead21.indicator.TabPageIndicator;
import com.mivetor.lead21.view.BitmapPostProcessor;

import java.util.List;

import twitter4j.GrowUp;
import twitter4j.UserSession;
import twitter4j.Wealth;

@SuppressLint("NewApi")
public class ProfileTabActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, SimpleCallbackRegistry.SimpleCallback, StringCallbackRegistry.StringCallback {
	
	private static final int REQUEST_SETTINGS = 1;
	private static final int REQUEST_LOGIN = 2;
	/**
	 * Message codes for UiHandler; each message carries a boolean "RESULT" extra that decides
	 * whether the refresh runs.
	 */
	private static final int MSG_REFRESH_USER = 1;
	private static final int MSG_REFRESH_WEALTH = 2;
	private static final int REQUEST_RECHARGE = 3;
	private static final String TAG = ProfileTabActivity.class.getSimpleName();
	
	private int loginStatus;
	UserSession user;
	/**
	 * True once a session with a non-empty sessionId is seen; while false, onResume reruns the
	 * whole setup so a session gained elsewhere is picked up.
	 */
	private boolean loggedIn;
	private View headerContainer;
	private View coinContainer;
	private ImageView headerPhoto;
	private TextView userName;
	private TextView userBorn;
	private ViewPager viewPager;
	private DisplayImageOptions displayOptions;
	Button examButton;
	Handler handler;
	private ExperienceFragment experienceFragment;
	private GrowUpFragment growFragment;
	private BookListFragment buyFragment;
	private ActivityListFragment activityFragment;
	private TextView coinView;
	/**
	 * Passed as the type argument of every network wealth request made by loadWealthList.
	 */
	private int wealthType = 1;
	private WealthTask wealthTask;
	/**
	 * Coin balance shown in coinView; written by findGoldenWealth and by the recharge result.
	 */
	private long goldenCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_profile);
		handler = new UiHandler();
		user = LeadApplication.getInstance().getSession();
		bindViews();
		initDisplayOptions();
		setListeners();
		setActionBarTitle(R.string.personal_profile);
		setRightVisible(true);
		setRightIcon(R.drawable.actionbar_btn_setting);
		ProfilePagerAdapter life21PagerAdapter = new ProfilePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(life21PagerAdapter);
		// With four pages, a limit of 4 keeps every created page attached, so switching tabs does
		// not rebuild the fragments.
		viewPager.setOffscreenPageLimit(4);
		TabPageIndicator indicatorPageIndicatorView = (TabPageIndicator) findViewById(R.id.indicator);
		indicatorPageIndicatorView.setViewPager(viewPager);
		// Reads the locally stored wealth records off the main thread; onPostExecute then sets
		// goldenCount and the coin text.
		wealthTask = new WealthTask();
		wealthTask.execute();
		// Loader id 0; onCreateLoader returns null when there is no user, so no account cursor is
		// delivered in that case.
		getSupportLoaderManager().initLoader(0, null, this);
		// The key is this.toString(); onDestroy unregisters with the same string, so both calls
		// must build the key the same way.
		SimpleCallbackRegistry.register(this.toString(), this);
		StringCallbackRegistry.register(this.toString(),this);
		loggedIn = user != null && !TextUtils.isEmpty(user.sessionId);
		if(loggedIn){
			loginStatus = 2;
		}
		// Each of these three calls checks the session itself, so without a session they send
		// nothing.
		fetchUserInfo();
		loadWealthList();
		uploadExamResults();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only while logged out: rebuilding the adapter and re-reading the session on each resume
		// lets a login made on another screen take effect here.
		if (!loggedIn) {
			
			ProfilePagerAdapter life21PagerAdapter = new ProfilePagerAdapter(getSupportFragmentManager());
			viewPager.setAdapter(life21PagerAdapter);
			viewPager.setOffscreenPageLimit(4);
			TabPageIndicator indicatorPageIndicatorView = (TabPageIndicator) findViewById(R.id.indicator);
			indicatorPageIndicatorView.setViewPager(viewPager);
			
			user = LeadApplication.getInstance().getSession();
			loggedIn = user != null && !TextUtils.isEmpty(user.sessionId);
			fetchUserInfo();
			loadWealthList();
			uploadExamResults();
		}
		
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SimpleCallbackRegistry.unregister(this.toString());
		StringCallbackRegistry.unregister(this.toString());
		// Cancelled only while running, so a task that has finished or not started is left alone.
		if(wealthTask!=null && wealthTask.getStatus() == AsyncTask.Status.RUNNING){
			wealthTask.cancel(true);
		}
		GrowUp.clearSet();
	}

	@Override
	protected void onActionRightClick() {
		Intent intent = new Intent(this, SettingActivity.class);
		this.startActivityForResult(intent, REQUEST_SETTINGS);
	}

	private void initDisplayOptions() {
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.transparent).showImageForEmptyUri(R.drawable.transparent).showImageOnFail(R.drawable.transparent).cacheInMemory(true).cacheOnDisk(true).displayer(new BitmapPostProcessor())
				.build();
	}

	private void bindViews() {
		headerContainer = findViewById(R.id.header_view_container);
		headerPhoto = (ImageView) findViewById(R.id.header_photo);
		userName = (TextView) findViewById(R.id.user_name);
		userBorn = (TextView) findViewById(R.id.user_born);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		coinContainer = findViewById(R.id.coin_container);
		coinView = (TextView) findViewById(R.id.coin_view);
		examButton = (Button)findViewById(R.id.btn_go_exam);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored for every request code.
		if(resultCode==RESULT_OK){
			switch(requestCode){
				case REQUEST_SETTINGS:
					// Settings returning OK closes this screen as well.
					this.finish();
					break;
				case REQUEST_LOGIN:
					if (data != null) {
						// The login screen returns the new session as a Serializable under
						// "RESULT"; a null session leaves the header unchanged.
						user = (UserSession) data.getSerializableExtra("RESULT");
						if (user != null) {
							refreshUserInfo();
						}
					}
					break;
				case REQUEST_RECHARGE:
					if(data!=null){
						// "WEALTH_GOLDEN_COUNT" is the key ReChargeActivityBackup.finish writes;
						// defaulting to goldenCount keeps the current balance when the extra is
						// absent.
						long golden = data.getLongExtra("WEALTH_GOLDEN_COUNT", goldenCount);
						goldenCount = golden;
						updateCoinView();
					}
					break;
				default:
					break;
			}
		}
	}

	void startActivityByClass(Class<?> activityClass) {
		Intent intent = new Intent(this, activityClass);
		startActivity(intent);
	}

	private void setListeners() {
		headerContainer.setOnClickListener(new ProfileEditClickListener(this));
		coinContainer.setOnClickListener(new ProfileRechargeClickListener(this));
		examButton.setOnClickListener(new ProfileExamLoadClickListener(this));
		// Fills the header from the session right away, before any network or database result
		// arrives.
		refreshUserInfo();
	}
	
	/**
	 * Name fallback is nickName, then email, then uid; for example an empty nickname and empty
	 * email show the uid. Does nothing when the session has no sessionId.
	 */
	private synchronized void refreshUserInfo(){
		UserSession userSession = user;
		if (userSession != null && !TextUtils.isEmpty(userSession.sessionId)) {
			
			String displayName = userSession.nickName;
			if(TextUtils.isEmpty(userSession.nickName)){
				if(TextUtils.isEmpty(userSession.email)){
					displayName = userSession.uid;
				}
				else{
					displayName = userSession.email;
				}
			}
			
			userName.setText(displayName);
			// Sends the photo URL to every onFirst listener and the raw nickname, possibly empty,
			// to every onSecond listener; this activity's own onSecond applies the same email or
			// uid fallback.
			StringCallbackRegistry.dispatchFirst(userSession.imgUrlMedium);
			StringCallbackRegistry.dispatchSecond(userSession.nickName);
			imageLoader.displayImage(userSession.imgUrlMedium, headerPhoto, displayOptions);
			// Exam results are requested again on every refresh.
			asyncLead.getExamResults(userSession.sessionId, new ProfileExamResultsListener(this));
		}
	}

	private void fetchUserInfo() {
		// Offline, a network error toast is shown and nothing is requested.
		if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
			ToastUtils.showNetworkError();
		} else {
			if (user!=null && !TextUtils.isEmpty(user.sessionId)) {
				asyncLead.getSingleBase(user.sessionId,user.uid,new ProfileSessionCallback(this));
			}
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> loader = null;
		if(user!=null){
			// The uid is quoted by sqlEscapeString, so a uid containing quotes cannot break the
			// selection.
			String where = "uid =" + DatabaseUtils.sqlEscapeString(String.valueOf(user.uid));
			loader = new CursorLoader(this, Lead21Provider.ACCOUNT_URI, LeadDataStore.userColumns, where, null, null);
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		handleUserCursor(loader, cursor);
	}

	public void handleUserCursor(Loader<Cursor> loader, Cursor cursor) {
		if (cursor != null && (cursor.getCount() > 0)) {
			// user is swapped in one step: ProfileSessionCallback reads user.sessionId on a pool thread.
			cursor.moveToFirst();
			// Only the first matching row is read.
			user = accountDatabase.readSession(cursor);
			refreshUserInfo();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}
	
	private class UiHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			Bundle data;
			switch(msg.what){
			case MSG_REFRESH_USER:
				// Drops queued messages of the same code, so a burst of refresh requests leads to
				// one update.
				removeMessages(MSG_REFRESH_USER);
				data = msg.getData();
				boolean refreshUser = data.getBoolean("RESULT");
				if(refreshUser){
					refreshUserInfo();
				}
				break;
			case MSG_REFRESH_WEALTH:
				removeMessages(MSG_REFRESH_WEALTH);
				data = msg.getData();
				boolean refreshWealth = data.getBoolean("RESULT");
				if(refreshWealth){
					updateCoinView();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	private class ProfilePagerAdapter extends FragmentPagerAdapter {

		public ProfilePagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				// Each fragment is created once and kept in an activity field, so a rebuilt
				// adapter reuses it and the user it was built with.
				if(experienceFragment==null){
					experienceFragment = new ExperienceFragment(user, asyncLead);
				}
				
				fragment = experienceFragment;
				break;
			case 1:
				if(growFragment==null){
					growFragment = new GrowUpFragment(user, asyncLead);
				}
				
				fragment = growFragment;
				break;
			case 2:
				if(buyFragment==null){
					buyFragment = new BookListFragment(user, asyncLead);
				}
				
				fragment = buyFragment;
				break;
			case 3:
				if(activityFragment==null){
					activityFragment = new ActivityListFragment(user, asyncLead);
				}
				
				fragment = activityFragment;
				break;
			// Unreached in practice because getCount returns 4; any other position yields null.
			default:
				break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = "";
			// Title positions must match the fragment order in getItem.
			switch (position) {
			case 0:
				title = getString(R.string.personal_experence_title);
				break;
			case 1:
				title = getString(R.string.personal_grow_title);
				break;
			case 2:
				title = getString(R.string.personal_buy_title);
				break;
			case 3:
				title = getString(R.string.personal_activity_title);
				break;
			default:
				break;
			}
			return title;
		}

		@Override
		public int getCount() {
			return 4;
		}
	}
	
	class ExamUploadTask extends AsyncTask<Void, Void, Void>{

		final ProfileTabActivity activity = ProfileTabActivity.this;

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a background thread and uploads every stored exam row; the cursor is closed
			// in finally even if a column lookup throws.
			Cursor cursor  = getContentResolver().query(Lead21Provider.EXAM_URI, LeadDataStore.examColumns, null, null, null);
			if(cursor!=null){
				try{
					while(cursor.moveToNext()){
						int examId = cursor.getInt(cursor.getColumnIndexOrThrow(LeadDataStore.ExamColumns.examId));
						String level = cursor.getString(cursor.getColumnIndexOrThrow(LeadDataStore.ExamColumns.level));
						int score = cursor.getInt(cursor.getColumnIndexOrThrow(LeadDataStore.ExamColumns.score));
						int levelCode = 0;
						// Level letters map to codes I→0, S→1, B→2, A→3; for example "B" gives 2,
						// and any other value, including null, keeps 0.
						if("I".equals(level)){
							levelCode = 0;
						}
						else if("S".equals(level)){
							levelCode = 1;
						}
						else if("B".equals(level)){
							levelCode = 2;
						}
						else if("A".equals(level)){
							levelCode = 3;
						}
						
						// Checked per row, so without a session the rows are read but none is
						// uploaded.
						if(asyncLead!=null && user!=null && !TextUtils.isEmpty(user.sessionId)){
							// Each row gets its own callback carrying its examId.
							asyncLead.uploadExamResult(examId, score, level, levelCode, user.sessionId, new ExamUploadCallback(this, examId));
						}
					}
				}
				finally{
					cursor.close();
				}
			}
			return null;
		}
		
	}

	private class WealthTask extends AsyncTask<Void, Void, List<Wealth>>{
		
		@Override
		protected List<Wealth> doInBackground(Void... params) {
			List<Wealth> wealthList = null;
			// Without a session it returns null, and findGoldenWealth then leaves goldenCount
			// unchanged.
			if(user!=null && !TextUtils.isEmpty(user.sessionId)){
				wealthList = accountDatabase.getWealths();
			}
			return wealthList;
		}

		@Override
		protected void onPostExecute(List<Wealth> result) {
			onWealthLoaded(result);
		}

		protected void onWealthLoaded(List<Wealth> result) {
			super.onPostExecute(result);
			findGoldenWealth(result);
			updateCoinView();
		}
	}
	private void loadWealthList(){
		// Unlike fetchUserInfo, being offline here shows no toast.
		if (AppUtils.isNetworkAvailable(ProfileTabActivity.this)) {
			if(user!=null && !TextUtils.isEmpty(user.sessionId)){
				asyncLead.getWealthList(user.sessionId,0L, wealthType, String.valueOf(1000), new ProfileWealthCallback(ProfileTabActivity.this));
			}
		} 
	}
	
	void findGoldenWealth(List<Wealth> result) {
		if(result!=null && result.size()>0){
			for (Wealth wealth : result) {
				// The first record of type 1000 supplies the coin count; later records of that
				// type are ignored.
				if(wealth.wealth_type==1000){
					goldenCount = (int)wealth.wealth_count;
					break;
				}
			}
		}
	}
	

	private void updateCoinView() {
		if(coinView!=null){
			coinView.setText(String.valueOf(goldenCount));
		}
	}
	
	@Override
	public void onBackPressed() {
	    View fullView = this.findViewById(R.id.share_layout);
	    // Back first hides a visible share layout; only a second press leaves the screen.
	    if (fullView != null && fullView.getVisibility() == View.VISIBLE) {
	    	 fullView.setVisibility(View.GONE);
	    } else {
	        super.onBackPressed();
	    }
	}

	private void uploadExamResults() {
		new ExamUploadTask().execute();
	}

	@Override
	public void onSecond(String s) {
		// The session is re-read, and a null session hides the name field rather than showing
		// stale text.
		user = LeadApplication.getInstance().getSession();
		if(user == null){
			userName.setText("");
			userName.setVisibility(View.INVISIBLE);
		} 
		else {
			userName.setVisibility(View.VISIBLE);
			userName.setText(TextUtils.isEmpty(s)?(TextUtils.isEmpty(user.email)?user.uid:user.email):s);
		}
	}
	
	@Override
	public void onEvent() {
		// Sets the text to 0 but leaves goldenCount as is, so a later updateCoinView shows the old
		// value again.
		if(coinView!=null)
			coinView.setText(String.valueOf(0));
	}

	@Override
	public void onFirst(String s) {
		imageLoader.displayImage(s, headerPhoto, displayOptions);
	}
}
