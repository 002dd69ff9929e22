/*
 * Runs the grade browser home screen: a pager of grade pages with a tab strip, the user's avatar,
 * name and level, and background checks for an app upgrade, daily use and activity tickets.
 * onCreate wires the pager and buttons, starts the upgrade request and the daily-login check, then
 * fills the user header from the session. onResume fetches activity tickets, refreshes experience
 * and redraws the tabs. ActivityHandler turns MSG_RESULT and MSG_UPGRADE messages into the ticket
 * dialog or the upgrade dialog. The grade field is shared state: onNewIntent sets it, and
 * refreshTabs and openGradeBrowse read it.
 */
package com.mivetor.lead21;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.mivetor.lead21.adapter.BookPagerAdapter;
import com.mivetor.lead21.callbacks.StringCallbackRegistry;
import com.mivetor.lead21.fragment.GradeUnitFragment;
import com.mivetor.lead21.service.ApkDownloadManager;
import com.mivetor.lead21.utils.ActivityInfoLoader;
import com.mivetor.lead21.utils.AppUtils;
import com.mivetor.lead21.utils.IoUtils;
import com.mivetor.lead21.view.BitmapPostProcessor;
import com.mivetor.lead21.view.CustomDialog;

import twitter4j.ActivityInfo;
import twitter4j.ApkInfo;
import twitter4j.CardInfo;
import twitter4j.UserSession;

public class UnitBrowseActivity extends BaseActivity implements StringCallbackRegistry.StringCallback {
    private static final String TAG = UnitBrowseActivity.class.getSimpleName();

    /**
     * The four tab tables are parallel and indexed by grade, 0 for the k tab through 5.
     * setTabNormal and setTabSelected bound-check only against TAB_NUM_DRAWABLES, so all four must
     * keep the same length and order.
     */
    private static final int[] TAB_NUM_IDS = new int[] {R.id.tab_num_k, R.id.tab_num_1, R.id.tab_num_2,
            R.id.tab_num_3, R.id.tab_num_4, R.id.tab_num_5 };

    private static final int[] TAB_INDICATOR_IDS = new int[] { R.id.tab_sel_indicator_k, R.id.tab_sel_indicator_1, R.id.tab_sel_indicator_2,
            R.id.tab_sel_indicator_3, R.id.tab_sel_indicator_4 ,R.id.tab_sel_indicator_5};

    private static final int[] TAB_NUM_DRAWABLES = new int[] { R.drawable.tab_num_k, R.drawable.tab_num_1, R.drawable.tab_num_2,
            R.drawable.tab_num_3, R.drawable.tab_num_4 ,R.drawable.tab_num_5};

    private static final int[] TAB_NUM_PRESSED_DRAWABLES = new int[] { R.drawable.tab_num_k_pressed, R.drawable.tab_num_1_pressed,
        R.drawable.tab_num_2_pressed, R.drawable.tab_num_3_pressed, R.drawable.tab_num_4_pressed ,R.drawable.tab_num_5_pressed};

    private GradeUnitFragment dataHolder;
    private ImageView userButton, gradeButton;
    private TextView  userNameText;
    TextView levelText;
    MaskedImageView levelProgress;
    private DisplayImageOptions displayOptions;
    private static final String KEY_GRADE = "grade";
    protected boolean pendingUpgrade = false;
    protected float touchX;
    protected float touchY;
    Handler handler;

    ViewPager gradePager;
    /**
     * Current grade index, 0 to 5. It picks the highlighted tab in refreshTabs and is sent as the
     * grade extra by openGradeBrowse.
     */
    int grade = 0;

    UserSession userSession;
    private static final String KEY_FIRST_LAUNCH = "firstLaunch"; // 保存是否为首次登录
    private static final String KEY_LATEST_DAY = "latestDay"; // 保存最后一次登录时间

    private static final int MSG_RESULT = 1;
    private static final int MSG_UPGRADE = 2;
    private static final String KEY_APP_UPGRADE = "APP_UPGRADE_KEY";

    /**
     * 24 × 3600 × 1000 = 86,400,000 milliseconds.
     */
    private static final long ONE_DAY_MILLIS = 24 * 3600 * 1000L;
    private ImageButton bookButton;

    private View unusedView;


    private void computeScreenDp() {
        // Builds the displayOptions value that imageLoader.displayImage receives together with userButton.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.transparent)
                .showImageForEmptyUri(R.drawable.transparent).showImageOnFail(R.drawable.transparent).cacheInMemory(true).cacheOnDisk(true)
                .displayer(new BitmapPostProcessor()).build();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_unit_browse);
            findViewById(R.id.user_info_container).setVisibility(View.GONE);
            findViewById(R.id.people_info_bar).setVisibility(View.GONE);
            FragmentManager fm = getSupportFragmentManager();

            bookButton = (ImageButton)findViewById(R.id.btn_magic_english_left);
            bookButton.setBackgroundResource(R.drawable.book_my_book_button);
            bookButton.setOnClickListener(new UnitBrowseBookClickListener(this));

            gradePager = (ViewPager)findViewById(R.id.grade_pager);
            gradePager.setAdapter(new BookPagerAdapter(fm));
            gradePager.setOnPageChangeListener(new UnitPageChangeListener(this));
            gradePager.setOnTouchListener(new UnitBookTouchListener(this));

            handler = new ActivityHandler();
            checkUpgrade();

            // This must run before the session block below, because that block already passes
            // displayOptions to imageLoader.displayImage.
            computeScreenDp();
            checkDailyLogin();
            gradeButton = (ImageView) findViewById(R.id.img_btn_grade);
            userButton = (ImageView) findViewById(R.id.img_btn_user);
            userNameText = (TextView) findViewById(R.id.tv_user_name);
            gradeButton.setOnClickListener(new UnitItemClickListener(this));
            userButton.setOnClickListener(new UnitRefreshClickListener(this));

            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/MyriadPro.otf");

            levelProgress = (MaskedImageView) this.findViewById(R.id.img_level_progress);
            levelProgress.setProgress(0);
            levelText = (TextView) findViewById(R.id.text_level);
            levelText.setTypeface(typeface);
            userSession = LeadApplication.getInstance().getSession();
            // The header is filled only for a session with a non-empty sessionId; otherwise the
            // avatar and name keep whatever the layout set.
            if(null != userSession && !TextUtils.isEmpty(userSession.sessionId)) {
                imageLoader.displayImage(userSession.imgUrlMedium, userButton, displayOptions);
                if(userNameText != null) {
                    userNameText.setVisibility(View.VISIBLE);
                // The display name falls back from nickName to email to uid, and each is used only
                // when the one before it is empty.
                userNameText.setText(TextUtils.isEmpty(userSession.nickName) ?
                        (TextUtils.isEmpty(userSession.email) ? userSession.uid : userSession.email)
                        : userSession.nickName);
                }
            }
            // Registers under this instance's toString() key, so the registry can later call
            // onFirst and onSecond on this activity.
            StringCallbackRegistry.register(toString(), this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StringCallbackRegistry.unregister(toString());
    }

    private void showActivityReward() {
        // Reads entry 1 of the loaded activity list, the same entry that getTicketForActivity
        // requests a ticket for.
        ActivityInfo activityInfo = ActivityInfoLoader.activityInfos.get(1);
        Log.d(TAG, "activityInfo = " + activityInfo);
        if (activityInfo != null) {

            StringBuilder sb = new StringBuilder();
            // Builds one summary string from all cards. Type 3300 adds its book name, with a comma
            // before every entry after the first. Type 3100 adds the preferential value rounded
            // and divided by ten, and type 3200 adds the money value. Other types add nothing.
            if (activityInfo.cardInfos != null) {
                int infosLen = activityInfo.cardInfos.size();
                for (int i = 0; i < infosLen; i++) {
                    CardInfo cardInfo = activityInfo.cardInfos.get(i);
                    if (null != cardInfo) {
                        if(cardInfo.cardType == 3300L) {
                            if(sb.length() > 0) {
                                sb.append(",");
                            }
                            if (null != cardInfo.book) {
                                sb.append(cardInfo.book.name);
                            }
                        }else if (cardInfo.cardType == 3100L) {
                            // Example: preferential 85.4 rounds to 85 and becomes 8.5 after the
                            // division, so one decimal place is kept.
                            double discount = Math.round(cardInfo.preferential);
                            discount /= 10;
                            sb.append(discount);
                        } else if (cardInfo.cardType == 3200L) {
                            sb.append(cardInfo.money);
                        }
                    }
                }

                // Only the first card's type picks the message template, and the whole summary is
                // formatted into it. For two 3300 cards with books A and B, the argument is "A,B".
                // Any other first type shows no dialog.
                if (activityInfo.cardInfos.size() > 0) {
                    Log.d(TAG, "activityInfo.cardInfos.get(0).cardType = " + activityInfo.cardInfos.get(0).cardType);
                    switch ((int) activityInfo.cardInfos.get(0).cardType) {
                        case 3300: {
                            showPayFinishedDialog(String.format(getString(R.string.book_quan_huodong), sb.toString()));
                            break;
                        }
                        case 3200: {
                            showPayFinishedDialog(String.format(getString(R.string.xianjin_quan_huodong), sb.toString()));
                            break;
                        }
                        case 3100: {
                            showPayFinishedDialog(String.format(getString(R.string.discount_quan_huodong), sb.toString()));
                            break;
                        }
                    }
                }
            }
        }
    }

    Dialog payDialog;

    private void showPayFinishedDialog(String msg) {
        payDialog = new CustomDialog(this, true, "", "",
                getString(R.string.pay_finished_dialog_title),
                msg,
                null,
                new UnitDialogDismissListener(this), false);
        // Any exception thrown by show() is swallowed, which leaves the screen as it was.
        try {
            payDialog.show();
        } catch (Exception e) {

        }
    }
    private void getTicketForActivity(String sessionId) {
        // Activity infos are loaded only when the list is empty. A ticket is requested only when
        // exactly three entries are present, and always for the entry at index 1.
        if (ActivityInfoLoader.activityInfos.size() <= 0) {
            ActivityInfoLoader.loadActivityInfos(this);
        }
        if (ActivityInfoLoader.activityInfos.size() == 3) {
            Log.d(TAG, "xianjinquan = " + ActivityInfoLoader.activityInfos.get(1).toString());
            requestActivityTicket(ActivityInfoLoader.activityInfos.get(1).id, sessionId);
        }

    }

    private void requestActivityTicket(long id, String sessionId) {
        // Without a network the request is skipped silently. The reply goes to
        // UnitTicketTwitterListener.
        if(AppUtils.isNetworkAvailable(this)) {
            asyncLead.activityGetTicket(sessionId, id, new UnitTicketTwitterListener(this));
        }
    }

    final void openProfile() {

        // Re-reads the session before opening the profile screen, so the logged value is the
        // current one.
        userSession = LeadApplication.getInstance().getSession();
        Log.d(TAG, "mUserSession = " + userSession);

        Intent profileIntent = new Intent(this, ProfileTabActivity.class);
        startActivity(profileIntent);

    }

    private boolean isFirstLaunch() {
        // getPreferences uses this activity's own preferences file. A missing key counts as a
        // first launch.
        SharedPreferences pref = getPreferences(MODE_PRIVATE);
        boolean isFirst = pref.getBoolean(KEY_FIRST_LAUNCH, true);
        return isFirst;
    }

    private void refreshExperience() {
        // Skipped when there is no session or no asyncLead. The result is handed to
        // ExperienceTwitterListener.
        if(userSession != null && asyncLead != null) {
            asyncLead.getExperience(userSession.sessionId, new ExperienceTwitterListener(this));
        }
    }

    private void checkDailyLogin() {
        userSession = LeadApplication.getInstance().getSession();
        if (userSession != null) {

            SharedPreferences pref = getPreferences(MODE_PRIVATE);

            // A stored time of 0 means no visit was ever recorded, which counts as a new day.
            long latestTime = pref.getLong(KEY_LATEST_DAY, 0);
            long nowTime = System.currentTimeMillis();
            boolean bX = false;
            if (latestTime == 0) {
                bX = true;
            } else {
                Time lastTime = new Time();
                lastTime.set(latestTime);
                Time nTime = new Time();
                nTime.set(nowTime);
                // Compares calendar days, not elapsed time. Year-day 100 after year-day 99 of the
                // same year counts as new even a minute past midnight. Any later year also counts,
                // even when its year-day is smaller, for example day 1 after day 365.
                if (nTime.year > lastTime.year || (nTime.year == lastTime.year && nTime.yearDay > lastTime.yearDay)) {
                    bX = true;
                }
            }
            if (bX) {
                // The update receives the preferences and this timestamp and runs on a new thread,
                // off the main thread.
                new Thread(new UseDaysUpdateRunnable(this, pref, nowTime)).start();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserSession userSession = LeadApplication.getInstance().getSession();
        if(userSession != null) {
            // Tickets are fetched only for a session with a non-empty id. Experience and tabs are
            // refreshed on every resume regardless.
            if(!TextUtils.isEmpty(userSession.sessionId)) {
                getTicketForActivity(userSession.sessionId);
            }
        }
        refreshExperience();
        refreshTabs();
    }

    final void openGradeBrowse(View token, int level) {
        // Passes the grade field, not the level argument, as the grade extra. The zoom transition
        // has to follow startActivity to take effect.
        Intent intent = new Intent(this, GradeBrowseActivity.class);
        intent.putExtra(KEY_GRADE, grade);

        startActivity(intent);
        overridePendingTransition(R.anim.activity_zoom_out_enter, R.anim.activity_zoom_out_exit);
    }

    private void startActivityOf(Class<?> klass) {
        Intent intent = new Intent(this, klass);
        startActivity(intent);
    }

    /**
     * Handles the results posted by the network callbacks.
     */
    private class ActivityHandler extends Handler {

        /**
         * Each case first removes queued messages of its own type, so a burst of duplicate results
         * is handled once.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESULT: {
                    removeMessages(MSG_RESULT);
                    // A true RESULT flag opens the ticket dialog through showActivityReward; false is
                    // ignored.
                    if(msg.getData().getBoolean("RESULT")) {
                        showActivityReward();
                    }
                    break;
                }
                case MSG_UPGRADE: {
                    removeMessages(MSG_UPGRADE);
                    dismissProgressDialog();
                    final ApkInfo info = (ApkInfo)msg.getData().getSerializable(KEY_APP_UPGRADE);
                    // An upgrade is offered only for a non-null info with a positive size whose
                    // channel id equals AppUtils.getQudaoId(). The package name and label are then
                    // overwritten with this app's own before the dialog shows.
                    if (null != info && info.fileSize > 0 && AppUtils.getQudaoId().equals(info.channelId)) {
                        // 确保渠道号相同的版本才可升级
                        info.packageName = UnitBrowseActivity.this.getPackageName();
                        info.label = getString(R.string.app_name);
                        showUpgradeDialog(info);
                    }
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }


    @Override
    public void onFirst(String url) {
        // An empty URL resets the header: transparent avatar, zero progress and blank level text.
        if(TextUtils.isEmpty(url)) {
            userButton.setImageResource(R.drawable.transparent);
            levelProgress.setProgress(0);
            levelText.setText("");
        } else {
            imageLoader.displayImage(url, userButton, displayOptions);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(null != intent) {
            // A missing extra resets to grade 0. The tabs are redrawn before the pager moves to
            // the new page.
            grade = intent.getIntExtra(KEY_GRADE, 0);
            DebugLog.log("mGrade = " + grade + ", mUnit 1 ");
            refreshTabs();
            gradePager.setCurrentItem(grade);
        }
    }

    void setTabNormal(int g) {
        // Indexes outside 0 to 5 are ignored, and each missing view is skipped on its own.
        if(g >= 0 && g < TAB_NUM_DRAWABLES.length) {
            ImageView tabView = (ImageView)findViewById(TAB_NUM_IDS[g]);
            View view = findViewById(TAB_INDICATOR_IDS[g]);
            if(null != tabView) {
                tabView.setImageResource(TAB_NUM_DRAWABLES[g]);
            }
            if(null != view) {
                view.setVisibility(View.GONE);
            }
        }
    }

    void setTabSelected(int g) {
        if(g >= 0 && g < TAB_NUM_DRAWABLES.length) {
            ImageView tabView = (ImageView)findViewById(TAB_NUM_IDS[g]);
            View view = findViewById(TAB_INDICATOR_IDS[g]);
            if(null != tabView) {
                tabView.setImageResource(TAB_NUM_PRESSED_DRAWABLES[g]);
            }
            if(null != view) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    private void refreshTabs() {
        // Resets every tab, then highlights grade. A grade out of range leaves all tabs normal.
        for(int i = 0; i < TAB_NUM_DRAWABLES.length; i++) {
            setTabNormal(i);
        }
        setTabSelected(grade);
    }

    public void onTabClick(View view) {
        // Maps tab ids to grades 1 to 5; any other view id maps to 0. The pager scrolls with
        // animation only when the target differs from grade, and this method never changes grade
        // itself.
        int g = 0;
        switch (view.getId()) {
            case R.id.tab1:
                g = 1;
                break;
            case R.id.tab2:
                g = 2;
                break;
            case R.id.tab3:
                g = 3;
                break;
            case R.id.tab4:
                 g = 4;
                break;
            case R.id.tab5:
                 g = 5;
                break;
            default:
                break;
        }
        if(grade != g) {
            gradePager.setCurrentItem(g, true);
        }
    }

    @Override
    public void onSecond(String nickName) {
        // A null session blanks the name and hides it with INVISIBLE, which keeps its layout
        // space. Otherwise nickName falls back to email and then uid, as in onCreate.
        userSession = LeadApplication.getInstance().getSession();
        if(null == userSession) {
            userNameText.setText("");
            userNameText.setVisibility(View.INVISIBLE);
        } else {
            userNameText.setVisibility(View.VISIBLE);
            userNameText.setText(TextUtils.isEmpty(nickName) ?
                    (TextUtils.isEmpty(userSession.email) ? userSession.uid : userSession.email)
                    : nickName);
        }
    }

    /**
     * Check the upgrade and answer the result from server.
     */
    private void checkUpgrade() {
        // No request is sent while a download is pending or without a network.
        if (!ApkDownloadManager.getPendingDownloads().isEmpty()) {
            Log.d(TAG, "checkUpGrade() download map is not null");
            return;
        }
        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            return;
        }
        int vcode;
        final PackageManager pm = LeadApplication.getInstance().getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(LeadApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A failed package lookup sends version code 0, and a missing session sends an empty
        // session id. The reply goes to UnitUpgradeTwitterListener.
        vcode = null != pi ? pi.versionCode : 0;
        final UserSession session = LeadApplication.getInstance().getSession();
        final String sessionId = null == session ? "" : session.sessionId;
        final String app = String.valueOf(1);
        asyncLead.upgrade(sessionId, vcode, 1, app, new UnitUpgradeTwitterListener(this));
    }
    Dialog upgradeDialog;

    /**
     * Show the upgrade dialog to ask user to confirm the download.
     *
     * @param info the upgrade information.
     */
    private void showUpgradeDialog(final ApkInfo info) {
        // The message shows info.fileSize formatted by IoUtils.formatSize with 2 as its second
        // argument. UpgradeClickListener receives info, and UnitDismissClickListener handles
        // the other button. As with the pay dialog, exceptions from show() are swallowed.
        upgradeDialog = new CustomDialog(this, false,
                getString(R.string.upgrade_later_title),
                getString(R.string.upgrade_now_title),
                getString(R.string.upgrade_dialog_title),
                String.format(getString(R.string.upgrade_dialog_msg), IoUtils.formatSize(info.fileSize, 2)),
                new UnitDismissClickListener(this),
                new UpgradeClickListener(this, info), false);
        try {
            upgradeDialog.show();
        } catch (Exception e) {

        }
    }
}
