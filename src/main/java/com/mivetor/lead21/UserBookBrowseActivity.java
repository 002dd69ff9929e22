/*
 * Shows a signed-in user's books, or a guest's preset books, as a grid, with a header for avatar,
 * name and level, a cart bubble and a loading overlay. Each resume clears the grid and picks a
 * path: guests get books parsed from the bundled presets asset, and signed-in users get locally
 * known books followed by a request for bought books. Book lists become MatrixCursor rows padded
 * with marker rows, and BookGridAdapter binds them using per-book state held by LeadApplication.
 * The cart lives in memory, is read from the account database at creation and written back on each
 * stop. Server replies for upgrade and reward arrive through callback objects and UpgradeHandler
 * messages, and download events are posted to uiHandler before they touch views.
 */
package com.mivetor.lead21;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.mivetor.lead21.callbacks.ListCallbackRegistry;
import com.mivetor.lead21.callbacks.LongCallbackRegistry;
import com.mivetor.lead21.callbacks.StringCallbackRegistry;
import com.mivetor.lead21.db.Lead21Provider;
import com.mivetor.lead21.db.LeadDataStore;
import com.mivetor.lead21.service.ApkDownloadManager;
import com.mivetor.lead21.utils.ActivityInfoLoader;
import com.mivetor.lead21.utils.AppUtils;
import com.mivetor.lead21.utils.IoUtils;
import com.mivetor.lead21.utils.ToastUtils;
import com.mivetor.lead21.view.BitmapPostProcessor;
import com.mivetor.lead21.view.CustomDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.io.IOUtils;

import twitter4j.ActivityInfo;
import twitter4j.ApkInfo;
import twitter4j.Book;
import twitter4j.CardInfo;
import twitter4j.TwitterException;
import twitter4j.UserSession;
import twitter4j.conf.ConfigurationContext;
import org.json.JSONException;

/**
 * Acts as the item callback for every bound grid cell and as the string callback registered under
 * its own toString() key, which is how name and avatar updates reach it.
 */
@SuppressLint("NewApi")
public class UserBookBrowseActivity extends BaseActivity implements View.OnClickListener,
        BookBrowseItemView.ItemCallback, StringCallbackRegistry.StringCallback {
    /**
     * Message codes handled by UpgradeHandler; each case first removes any queued messages with
     * the same code.
     */
    private static final int MSG_SHOW_REWARD = 0x01;
    private static final int MSG_UPGRADE = 0x02;
    /**
     * Preference key read by isFirstLaunch, which treats a missing value as true.
     */
    private static final String PREF_FIRST_LAUNCH = "firstLaunch";
    private static final String PREF_LATEST_DAY = "latestDay";
    /**
     * Bundle key under which an MSG_UPGRADE message carries its serialized ApkInfo.
     */
    private static final String UPGRADE_KEY = "APP_UPGRADE_KEY";
    private ImageView loadingIcon;
    private ImageView loadingBg;
    private Animation loadingAnim;
    private ImageView userAvatar;
    private ImageButton leftButton;
    private ImageView gradeButton;
    private TextView userNameText;
    private ImageButton toolbarButton;
    private GridView bookGrid;
    private Typeface bookTypeface;
    MaskedImageView levelProgress;
    TextView levelText;
    private UserSession userSession;
    /**
     * the book id list in cart
     */
    private HashSet<Long> cartIds = new HashSet<Long>();
    /**
     * the book list in cart
     */
    private ArrayList<Book> cartBooks = new ArrayList<Book>();
    private View wrapperView;
    private DisplayImageOptions bookOptions;
    private DisplayImageOptions avatarOptions;
    /**
     * Shows rows from buildBookCursor or from the preset grouping; onResume sets its cursor to
     * null before either task refills it.
     */
    BookGridAdapter adapter;
    Loader<Cursor> cursorLoader;
    static final String TAG = UserBookBrowseActivity.class.getSimpleName();
    /**
     * Books last turned into grid rows; RestoreDownloadsTask walks this list, and the preset path
     * replaces it with the parsed preset list itself rather than a copy.
     */
    ArrayList<Book> displayBooks = new ArrayList<Book>();
    /**
     * Cleared and then appended to displayBooks on each LoadBooksTask result.
     */
    ArrayList<Book> extraBooks = new ArrayList<Book>();
    /**
     * Filled from LeadApplication on the LoadBooksTask background thread.
     */
    public HashMap<String, Book> booksByKey;
    TextView emptyInfoText;
    View emptyBookContainer;
    Dialog payFinishedDialog;
    Dialog upgradeDialog;
    /**
     * Written on the background thread and read in onPostExecute on the UI thread; only entries
     * with a non-zero id are shown.
     */
    public ArrayList<Book> localBooks;
    UpgradeHandler upgradeHandler;
    /**
     * Grade and unit arrive as intent extras, defaulting to 0 and 1, and are sent unchanged with
     * page-list requests.
     */
    int grade;
    int unit;
    String subject;
    boolean reloadRequested = false;
    private static final String EXTRA_UNIT = "unit";
    private static final String EXTRA_SUBJECT = "subject";
    private static final String DEFAULT_SUBJECT = "No Subject";
    private static final String EXTRA_GRADE = "grade";
    /**
     * Looked up by onAddToCart and onBookRequested; an id that is not present yields null, which
     * addToCart logs and ignores.
     */
    HashMap<Long, Book> booksById = new HashMap<Long, Book>();
    /**
     * Created during construction on the main thread, so every Runnable posted here runs on the
     * main looper, where views may be changed.
     */
    Handler uiHandler = new Handler();
    GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener gestureListener = new FlingListener(this);

    /**
     * Loads every column of every row at Lead21Provider.BOOK_URI; results go to the adapter
     * through postCursorChange, which uses swapCursor so the loader keeps ownership of the cursors
     * it delivers.
     */
    final LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new CursorLoader(UserBookBrowseActivity.this, Lead21Provider.BOOK_URI, null, null, null, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            postCursorChange(data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // On reset the loader's cursor is about to close, so the adapter is detached from it
            // by swapping in null.
            postCursorChange(null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_book_browse);

        // Built here, on the main thread, so its messages are handled on the main looper.
        upgradeHandler = new UpgradeHandler();

        emptyBookContainer = findViewById(R.id.empty_book_container);

        loadingBg = (ImageView) findViewById(R.id.loading_bg);
        loadingIcon = (ImageView) findViewById(R.id.loading);
        loadingAnim = AnimationUtils.loadAnimation(this, R.anim.loading);

        leftButton = (ImageButton) findViewById(R.id.btn_magic_english_left);
        leftButton.setBackgroundResource(R.drawable.book_store_button);
        leftButton.setOnClickListener(this);

        gradeButton = (ImageView) findViewById(R.id.img_btn_grade);

        userAvatar = (ImageView) findViewById(R.id.img_btn_user);
        userAvatar.setOnClickListener(this);
        // Used only for the level text; the book typeface is a different font file loaded further
        // down.
        Typeface nameTypeface = Typeface.createFromAsset(getAssets(), "fonts/MyriadPro.otf");
        levelProgress = (MaskedImageView) findViewById(R.id.img_level_progress);
        levelProgress.setProgress(0);
        levelText = (TextView) findViewById(R.id.text_level);
        levelText.setTypeface(nameTypeface);

        initBookOptions();
        initAvatarOptions();

        userNameText = (TextView) findViewById(R.id.tv_user_name);
        LeadApplication lead = LeadApplication.getInstance();
        userSession = lead.getSession();
        // Header fields are filled only when a session with a non-empty session id exists; later
        // changes come through onFirst and onSecond.
        if (userSession != null && !TextUtils.isEmpty(userSession.sessionId)) {
            imageLoader.displayImage(userSession.imgUrlMedium, userAvatar, avatarOptions);
            if (userNameText != null) {
                userNameText.setVisibility(View.VISIBLE);
                // Picks the first non-empty value among nickname and email, otherwise the uid; for
                // example no nickname and email "a@b" shows "a@b".
                String name = TextUtils.isEmpty(userSession.nickName)
                        ? (TextUtils.isEmpty(userSession.email) ? userSession.uid : userSession.email) : userSession.nickName;
                userNameText.setText(name);
            }

        }

        // Keyed by toString(), the same key onDestroy uses to unregister, so the pair must stay
        // matched.
        StringCallbackRegistry.register(toString(), this);

        grade = 0;
        unit = 1;
        subject = DEFAULT_SUBJECT;
        Intent intent = getIntent();
        // Missing extras keep the defaults above; an empty subject string also keeps
        // DEFAULT_SUBJECT.
        if (intent != null) {
            grade = intent.getIntExtra(EXTRA_GRADE, 0);
            unit = intent.getIntExtra(EXTRA_UNIT, 1);
            DebugLog.log("mGrade = " + grade + ", mUnit = " + unit);
            String wantedSubject = intent.getStringExtra(EXTRA_SUBJECT);
            if (!TextUtils.isEmpty(wantedSubject)) {
                subject = wantedSubject;
            }
        }

        bookTypeface = Typeface.createFromAsset(getAssets(), "fonts/MyriadProB.otf");

        adapter = new BookGridAdapter();

        bookGrid = (GridView) findViewById(R.id.book_list);
        bookGrid.setAdapter(adapter);


        emptyInfoText = (TextView) findViewById(R.id.no_book_info);
        emptyInfoText.setVisibility(View.GONE);
        emptyInfoText.setText(R.string.have_no_book);

        hideLoading();

        Log.d(TAG, "UI thread: " + Thread.currentThread().getId());

        gestureDetector = new GestureDetector(this,gestureListener);

        // Feeds every touch to the gesture detector but returns false so the grid still scrolls
        // and handles taps itself.
        bookGrid.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });



        // While the adapter has no rows the grid shows this text view instead of itself.
        bookGrid.setEmptyView(emptyInfoText);

        // Restores the saved cart before any book is bound; checkForUpgrade then runs on the main
        // thread and may return early without a request.
        new LoadCartTask().execute();
        checkForUpgrade();
    }

    @Override
    protected void onActionRightClick() {
        startActivity(new Intent(this, SettingActivity.class));
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.activity_zoom_out_exit_alpha);
    }

    /**
     * Posts a FinishRunnable for this activity to the main looper with a 100 ms delay.
     */
    final void scheduleReload() {
        uiHandler.postDelayed(new FinishRunnable(this), 100);
    }

    private boolean isFirstLaunch() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        return prefs.getBoolean(PREF_FIRST_LAUNCH, true);
    }

    /**
     * Does nothing when there is no session or no asyncLead; the reply goes to an
     * ExperienceCallback bound to this activity.
     */
    private void loadExperience() {
        if (userSession != null && (asyncLead != null)) {
            asyncLead.getExperience(userSession.sessionId, new ExperienceCallback(this));
        }
    }

    /**
     * Request the activity ticket from server.
     *
     * @param activityId The wanted activity id.
     * @param sessionId  The session id.
     */
    private void requestActivityTicket(long activityId, String sessionId) {
        // With no network the request is dropped silently; no callback fires.
        if (!AppUtils.isNetworkAvailable(this)) {
            return;
        }

        asyncLead.activityGetTicket(sessionId, activityId, new TicketCallback(this));
    }

    /**
     * Asks the server for an upgrade, but not while any APK download is pending and not without a
     * network connection.
     */
    private void checkForUpgrade() {
        if (!ApkDownloadManager.getPendingDownloads().isEmpty()) {
            Log.d(TAG, "checkUpGrade() download map is not null");
            return;
        }

        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            return;
        }

        // Stays 0 when the package lookup fails, so the server sees version 0.
        int versionCode = 0;
        PackageManager pm = LeadApplication.getInstance().getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(LeadApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi != null) {
            versionCode = pi.versionCode;
        }

        UserSession session = LeadApplication.getInstance().getSession();
        // A guest asks with an empty session id instead of skipping the request.
        String sessionId = session == null ? "" : session.sessionId;
        int model = 1;
        asyncLead.upgrade(sessionId, versionCode, 1, String.valueOf(model), new UpgradeCallback(this));
    }

    /**
     * @param apkInfo An {@link ApkInfo} instance.
     */
    private void showUpgradeDialog(final ApkInfo apkInfo) {
        String rightBtn = getString(R.string.upgrade_later_title);
        String leftBtn = getString(R.string.upgrade_now_title);
        String title = getString(R.string.upgrade_dialog_title);
        // The message embeds the APK size formatted to two decimal places by IoUtils.formatSize.
        String message = String.format(getString(R.string.upgrade_dialog_msg), IoUtils.formatSize(apkInfo.fileSize, 2));
        // The "later" button only dismisses; the "now" listener receives the ApkInfo it needs to
        // act.
        upgradeDialog = new CustomDialog(this, false, rightBtn, leftBtn, title, message,
                new DismissClickListener(this), new UserBookUpgradeClickListener(this, apkInfo), false /* isCustomButton */);

        // Any exception from show() is swallowed, so a dialog that cannot be shown leaves the
        // screen as it was.
        try {
            upgradeDialog.show();
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        UserSession session = LeadApplication.getInstance().getSession();
        if (session != null && !TextUtils.isEmpty(session.sessionId)) {
            // Activity tickets and experience are requested again on every resume, not only once
            // at creation.
            fetchActivityTicket(session.sessionId);
        }

        loadExperience();


        // changeCursor closes the cursor it replaces, so the grid is empty until one of the tasks
        // below sets a new cursor.
        adapter.changeCursor(null);

        // A missing session or an empty session id counts as a guest and loads the bundled
        // presets; otherwise local books load first.
        if (session == null || TextUtils.isEmpty(session.sessionId)) {
            Log.d("NOUSER", "LoadPresetsTask");
            new LoadPresetsTask().execute();
        } else {
            new LoadBooksTask().execute();
        }


        emptyInfoText.setVisibility(View.GONE);

    }

    /**
     * Fetch activity ticket from the server.
     *
     * @param sessionId The session id.
     */
    private void fetchActivityTicket(String sessionId) {
        // The shared activity list is loaded only while empty, so a list already loaded is reused.
        if (ActivityInfoLoader.activityInfos.size() <= 0) {
            ActivityInfoLoader.loadActivityInfos(this);
        }

        // A ticket is requested only when exactly three activities are known, and always for the
        // second one; showActivityReward reads that same entry.
        if (ActivityInfoLoader.activityInfos.size() == 3) {
            Log.d(TAG, "xianjinquan = " + ActivityInfoLoader.activityInfos.get(1).toString());
            requestActivityTicket(ActivityInfoLoader.activityInfos.get(1).id, sessionId);
        }
    }

    private void loadBookPages() {
        // The overlay stays visible until something calls hideLoading; this method does not hide
        // it.
        showLoading();

        UserSession session = LeadApplication.getInstance().getSession();

        if (asyncLead == null) {
            asyncLead = LeadApplication.getInstance().getAsyncLead();
        }
        // A missing session id is sent as an empty string, so guests still get a page list for the
        // current grade and unit.
        if (session == null || session.sessionId == null) {
            asyncLead.getPageList(grade, unit, "", new BookListCallback(this));
        } else {
            asyncLead.getPageList(grade, unit, session.sessionId, new BookListCallback(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from all three registries under the key used at registration; it
        // must run or the registries keep a reference to the destroyed activity.
        LongCallbackRegistry.unregister(toString());
        ListCallbackRegistry.unregister(toString());
        StringCallbackRegistry.unregister(toString());
    }

    /**
     * Book covers use one placeholder for loading, empty and failed URLs, are cached in memory and
     * on disk, and are not scaled.
     */
    private void initBookOptions() {
        bookOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.book_holder)
                .showImageForEmptyUri(R.drawable.book_holder)
                .showImageOnFail(R.drawable.book_holder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE)
                .build();
    }

    /**
     * Avatars show a transparent image until loaded or on failure and pass through
     * BitmapPostProcessor when displayed.
     */
    private void initAvatarOptions() {
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.transparent)
                .showImageForEmptyUri(R.drawable.transparent)
                .showImageOnFail(R.drawable.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new BitmapPostProcessor()).build();
    }

    /**
     * Copies each row whose file name column is non-empty into a new row and appends the rows
     * grouped by the ninth character of that name, in the order I, S, B, A, keeping cursor order
     * inside each group. Rows with any other letter are dropped, and so are padding rows, whose
     * file name is null. The cursor must be positioned before its first row, because reading
     * starts with moveToNext.
     */
    void groupRowsByType(MatrixCursor matrixCursor, Cursor cursor) {
        if (matrixCursor == null || cursor == null) {
            return;
        }

        int columnCount = cursor.getColumnCount();
        String[] columnNames = cursor.getColumnNames();
        ArrayList<ArrayList<Object>> rowsI = new ArrayList<ArrayList<Object>>();
        ArrayList<ArrayList<Object>> rowsS = new ArrayList<ArrayList<Object>>();
        ArrayList<ArrayList<Object>> rowsB = new ArrayList<ArrayList<Object>>();
        ArrayList<ArrayList<Object>> rowsA = new ArrayList<ArrayList<Object>>();
        while (cursor.moveToNext()) {
            String fileName = cursor.getString(4);
            if (!TextUtils.isEmpty(fileName)) {
                ArrayList<Object> values = new ArrayList<Object>();
                // The indices and getter types must follow the column order of
                // LeadDataStore.bookColumns, which the target cursor was built with.
                values.add(0, cursor.getLong(0));
                values.add(1, cursor.getString(1));
                values.add(2, cursor.getString(2));
                values.add(3, cursor.getInt(3));
                values.add(4, cursor.getString(4));
                values.add(5, cursor.getInt(5));
                values.add(6, cursor.getInt(6));
                values.add(7, cursor.getString(7));
                values.add(8, cursor.getInt(8));
                values.add(9, cursor.getFloat(9));
                values.add(10, cursor.getFloat(10));
                values.add(11, cursor.getFloat(11));
                values.add(12, cursor.getLong(12));
                values.add(13, cursor.getLong(13));
                values.add(14, cursor.getInt(14));
                values.add(15, cursor.getString(15));
                values.add(16, cursor.getString(16));
                values.add(17, cursor.getLong(17));

                char type = fileName.charAt(8);
                if (type == 'I') {
                    rowsI.add(values);
                } else if (type == 'S') {
                    rowsS.add(values);
                } else if (type == 'B') {
                    rowsB.add(values);
                } else if (type == 'A') {
                    rowsA.add(values);
                }
            }
        }
        for (int i = 0; i < rowsI.size(); i++) {
            matrixCursor.addRow(rowsI.get(i));
        }
        for (int i = 0; i < rowsS.size(); i++) {
            matrixCursor.addRow(rowsS.get(i));
        }
        for (int i = 0; i < rowsB.size(); i++) {
            matrixCursor.addRow(rowsB.get(i));
        }
        for (int i = 0; i < rowsA.size(); i++) {
            matrixCursor.addRow(rowsA.get(i));
        }
    }

    /**
     * Only refreshes the whole grid on the main thread; bookId and bookView are not used.
     */
    void onDownloadStart(final long bookId, BookBrowseItemView bookView) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    void onDownloadFinish(long bookId, final BookBrowseItemView bookView) {
        // Grid cells are reused, so the event is applied only while this view still shows the book
        // that finished.
        if (bookView.getBookId() == bookId) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    bookView.progress.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Shows and advances the cell's progress view, again only while the cell still shows this
     * book.
     */
    void onDownloadProgress(final long bookId, final int progress, final BookBrowseItemView bookView) {
        Log.d("Progress", ">>>>> " + bookId + ": " + progress + "%");
        Log.d("Progress", ">>>>> onProgress");
        if (bookView.getBookId() == bookId) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    bookView.progress.setVisibility(View.VISIBLE);
                    bookView.progress.setProgress(progress);
                }
            });
        }
    }

    private void showLoading() {
        // Resetting first restarts the animation from its beginning if it was already running.
        loadingAnim.reset();
        loadingBg.setVisibility(View.VISIBLE);
        loadingIcon.startAnimation(loadingAnim);
        loadingIcon.setVisibility(View.VISIBLE);
    }

    final void hideLoading() {
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.INVISIBLE);
        loadingBg.setVisibility(View.INVISIBLE);
    }

    /**
     * Groups books under the key grade * 10 + unit and returns the groups from largest key to
     * smallest, each group in its original order. SparseArray keeps keys ascending, so walking it
     * backwards gives descending keys: grade 2 unit 3 (key 23) comes before grade 1 unit 5 (key
     * 15). Null books are skipped, and a null input returns null instead of an empty list.
     */
    protected ArrayList<Book> sortBooksByGradeUnit(Collection<Book> books) {
        if (books == null) {
            return null;
        } else {
            ArrayList<Book> retVal = new ArrayList<Book>();
            SparseArray<ArrayList<Book>> booksByGradeUnit = new SparseArray<ArrayList<Book>>();
            for (Book book : books) {
                if (book != null) {
                    int index = book.grade * 10 + book.unit;
                    ArrayList<Book> subList = booksByGradeUnit.get(index);
                    if (subList == null) {
                        subList = new ArrayList<Book>();
                        booksByGradeUnit.put(index, subList);
                    }
                    subList.add(book);
                }
            }
            for (int i = booksByGradeUnit.size() - 1; i >= 0; --i) {
                ArrayList<Book> subList = booksByGradeUnit.valueAt(i);
                if (subList != null) {
                    retVal.addAll(subList);
                }
            }
            return retVal;
        }
    }

    @Override
    public void onClick(View v) {

        // Only the avatar and the left button are handled; any other view id is ignored.
        switch (v.getId()) {

            case R.id.img_btn_user:
                openProfile();
                break;
            case R.id.btn_magic_english_left:
                finish();
                break;
            default:
                break;
        }
    }

    private void openUnitBrowse() {
        Intent intent = new Intent(this, UnitBrowseActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_zoom_enter_alpha, R.anim.slide_out_to_left);
    }

    /**
     * Passes the current grade under the "grade" key; view and position are not read.
     */
    private void openGradeBrowse(View view, int position) {

        Intent intent = new Intent(this, GradeBrowseActivity.class);
        intent.putExtra("grade", grade);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_zoom_out_enter, R.anim.activity_zoom_out_exit);
    }

    private void openProfile() {
        // Refreshes the cached session before opening the profile so later reads of userSession
        // see the current one.
        UserSession session = LeadApplication.getInstance().getSession();
        this.userSession = session;
        Log.d(TAG, "mUserSession = " + session);
        startActivity(new Intent(this, ProfileTabActivity.class));
    }

    private void openActivity(Class<?> activity) {
        startActivity(new Intent(this, activity));
    }

    @Override
    public void onAddToCart(long id) {
        Book book = booksById.get(id);
        addToCart(book);
    }

    /**
     * A book already in the cart, judged by ArrayList.contains and so by Book.equals, only shows a
     * toast; otherwise it is added and the bubble count is redrawn.
     */
    private void addToCart(Book book) {
        if (book == null) {
            Log.e(TAG, " error, doAddbookToCart() book is null");
            return;
        }
        Log.d(TAG, "onAddToCard() book = " + (book == null ? "" : book.toString()));
        if (cartBooks.contains(book)) {
            ToastUtils.show("\ufffd\ufffd\ufffd" + book.name + "\ufffd\ufffd\ufffd has been in your cart.");
        } else {
            addBookToCart(book);
            updateCartBubble();
        }
    }

    /**
     * Synchronized because LoadCartTask also adds books. The list stays free of duplicates through
     * the contains check, while the id set ignores duplicates by itself.
     */
    private synchronized void addBookToCart(Book book) {
        boolean addResult = cartBooks.contains(book);
        Log.d(TAG, "addBookToShoppingCart() result = " + addResult + ", book.id = " + book.id + ", book.bookId = " + book.bookId
                + ", book.name = " + book.name);

        if (!addResult) {
            cartBooks.add(book);
        }

        cartIds.add(book.id);
    }

    /**
     * Hides the bubble for an empty cart and otherwise shows the number of books, for example "3"
     * for three books.
     */
    private void updateCartBubble() {
        TextView bubbleView = (TextView) findViewById(R.id.bubble_in_cart);
        bubbleView.setTypeface(bookTypeface);
        if (bubbleView != null) {
            if (cartBooks.size() == 0) {
                bubbleView.setVisibility(View.GONE);
            } else {
                bubbleView.setText(String.valueOf(cartBooks.size()));
                bubbleView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the saved cart off the main thread and merges it on the main thread; an empty or null
     * result leaves the cart and bubble unchanged.
     */
    private class LoadCartTask extends AsyncTask<Void, Integer, List<Book>> {

        @Override
        protected List<Book> doInBackground(Void... params) {
            return loadCartInBackground(params);
        }

        @Override
        protected void onPostExecute(List<Book> books) {
            onCartLoaded(books);
        }

        protected List<Book> loadCartInBackground(Void... params) {
            List<Book> books = accountDatabase.getShoppingCart();
            return books;
        }

        protected void onCartLoaded(List<Book> books) {
            // Calls the base onPostExecute directly because this helper runs in place of the
            // overridden one.
            super.onPostExecute(books);
            if (books != null && books.size() > 0) {
                for (Book book : books) {
                    addBookToCart(book);
                }
                updateCartBubble();
            }
        }

    }

    /**
     * Started from onStop; it writes the whole in-memory cart, and when the cart is empty it
     * writes nothing, so the database keeps its previous content.
     */
    private class SaveCartTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return saveCartInBackground(params);
        }

        /**
         * Reads cartBooks on a background thread while the main thread can still add to it through
         * addBookToCart.
         */
        protected Void saveCartInBackground(Void... params) {
            if (cartBooks != null && cartBooks.size() > 0) {
                Log.d(TAG, "doInBackground() mBookInCartList.size() = " + cartBooks.size());
                for (Book book : cartBooks) {
                    Log.d(TAG, "book.bookId = " + book.bookId + ", book.name = " + book.name);
                }
                accountDatabase.saveShoppingCart(cartBooks);
            }
            return null;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        new SaveCartTask().execute();
    }

    /**
     * Hands the tap to LeadApplication along with the shared download listener, then redraws so
     * the cell can show its new state.
     */
    @Override
    public void onBookSelected(BookItem book) {
        LeadApplication.getInstance().onDownloadClick(this, book, downloadListener);
        adapter.notifyDataSetChanged();
    }

    /**
     * Registers downloadListener with LeadApplication for a download id that may already exist, so
     * progress of a download started earlier reaches this screen.
     */
    private void startDownload(long bookId, String url, long downloadId) {
        LeadApplication.getInstance().bindDownloadCallback(bookId, url, downloadId, downloadListener);
    }


    @Override
    public void onBookRequested(long id) {
        // Adds the book first, so the cart screen receives a list that includes it, and passes the
        // list itself under the "RESULT" extra.
        Book book = booksById.get(id);
        addToCart(book);

        Intent intent = new Intent(this, ShoppingCartActivity.class);
        intent.putExtra("RESULT", cartBooks);
        startActivity(intent);
    }

    /**
     * One listener bound to this activity, shared by every download started or restored here.
     */
    BookBrowseActivity.CartListener downloadListener = new UserBookDownloadListener(this);

    /**
     * Builds the reward text from the cards of the second activity and picks the message by the
     * type of the first card.
     */
    private void showActivityReward() {
        ActivityInfo activityInfo = ActivityInfoLoader.activityInfos.get(1);
        Log.d(TAG, "activityInfo = " + activityInfo);
        if (activityInfo != null) {
            StringBuilder rewardStr = new StringBuilder();
            if (activityInfo.cardInfos != null) {
                for (int i = 0; i < activityInfo.cardInfos.size(); i++) {
                    CardInfo cardInfo = activityInfo.cardInfos.get(i);
                    if (cardInfo != null) {
                        // Type 3300 appends book names separated by commas. Type 3100 appends the
                        // rounded preferential value divided by ten, so 85.4 rounds to 85 and
                        // shows 8.5. Type 3200 appends the money value.
                        if (cardInfo.cardType == 3300L) {
                            if (rewardStr.length() > 0) {
                                rewardStr.append(",");
                            }
                            if (cardInfo.book != null) {
                                rewardStr.append(cardInfo.book.name);
                            }
                        } else if (cardInfo.cardType == 3100L) {
                            rewardStr.append((double) Math.round(cardInfo.preferential) / 10);
                        } else if (cardInfo.cardType == 3200L) {
                            rewardStr.append(cardInfo.money);
                        }
                    }
                }

                if (activityInfo.cardInfos.size() > 0) {
                    Log.d(TAG, "activityInfo.cardInfos.get(0).cardType = " + activityInfo.cardInfos.get(0).cardType);
                    // Only the first card decides which message wraps the text; mixed card types
                    // still share one message.
                    switch ((int) activityInfo.cardInfos.get(0).cardType) {
                        case 3100:
                            showPayFinishedDialog(String.format(getString(R.string.discount_quan_huodong), rewardStr.toString()));
                            break;
                        case 3200:
                            showPayFinishedDialog(String.format(getString(R.string.xianjin_quan_huodong), rewardStr.toString()));
                            break;
                        case 3300:
                            showPayFinishedDialog(String.format(getString(R.string.book_quan_huodong), rewardStr.toString()));
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    private void showPayFinishedDialog(String msg) {
        // Both button labels are empty and only the right listener is set, so the dialog shows a
        // single action that dismisses it.
        String rightBtn = "";
        String leftBtn = "";
        String title = getString(R.string.pay_finished_dialog_title);
        payFinishedDialog = new CustomDialog(this, true, rightBtn, leftBtn, title, msg,
                null, new DismissAhClickListener(this), false /* isCustomButton */);

        // Swallows any exception from show(), as showUpgradeDialog does.
        try {
            payFinishedDialog.show();
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onSecond(String s) {
        // Called when a name string arrives. Without a session the name is cleared and hidden;
        // otherwise an empty string falls back to email, then uid.
        this.userSession = LeadApplication.getInstance().getSession();
        if (userSession == null) {
            userNameText.setText("");
            userNameText.setVisibility(View.INVISIBLE);
        } else {
            userNameText.setVisibility(View.VISIBLE);
            userNameText.setText(TextUtils.isEmpty(s) ? (TextUtils.isEmpty(userSession.email) ? userSession.uid : userSession.email) : s);
        }
    }

    @Override
    public void onFirst(String s) {
        // Called when an avatar URL arrives. An empty value also resets the level bar to 0 and
        // clears the level text.
        if (TextUtils.isEmpty(s)) {
            userAvatar.setImageResource(R.drawable.transparent);
            levelProgress.setProgress(0);
            levelText.setText("");
        } else {
            imageLoader.displayImage(s, userAvatar, avatarOptions);
        }
    }

    public void updateEmptyView(boolean isHave) {

    }

    /**
     * Fetches the first page of bought books, 20 per page. It shows a no-network toast and returns
     * when offline, and makes no request without a session id. Session and asyncLead are filled in
     * lazily before use.
     */
    final void loadBoughtBooks() {
        Log.d("Manage", "getBuyBookList");
        if (!AppUtils.isNetworkAvailable(this)) {
            ToastUtils.showNoNetwork();
            return;
        }
        if (userSession == null) {
            userSession = LeadApplication.getInstance().getSession();
        }
        if (asyncLead == null) {
            asyncLead = LeadApplication.getInstance().getAsyncLead();
        }

        if (userSession != null && !TextUtils.isEmpty(userSession.sessionId)) { // Log in user
            showLoading();
            asyncLead.getBuyBookList(userSession.sessionId, 1, String.valueOf(20), new BuyBookListTwitterListener(this));
        }
    }

    /**
     * Turns the list into rows, pads them with Long.MAX_VALUE rows up to a multiple of three, then
     * adds three Long.MIN_VALUE rows, all other columns null. Seven books give a remainder of 1
     * and 2 fillers, so 9 rows, plus 3 gives 12. bindView shows MAX rows as empty visible cells
     * and hides MIN rows. Null or empty input returns null, which leaves the grid empty.
     */
    MatrixCursor buildBookCursor(ArrayList<Book> books) {
        if (books != null && !books.isEmpty()) {
            MatrixCursor matrixCursor;
            String[] columns = LeadDataStore.bookColumns;
            matrixCursor = new MatrixCursor(columns);
            addBookRows(matrixCursor, books);
            int mod = books.size() % 3;
            int fillCount = (3 - mod) % 3;
            for (int i = 0; i < fillCount; i++) {
                Object[] values = new Object[columns.length];
                values[0] = Long.MAX_VALUE;
                matrixCursor.addRow(values);
            }

            Object[] values = new Object[columns.length];
            values[0] = Long.MIN_VALUE;
            matrixCursor.addRow(values);

            Object[] values1 = new Object[columns.length];
            values1[0] = Long.MIN_VALUE;
            matrixCursor.addRow(values1);

            Object[] values2 = new Object[columns.length];
            values2[0] = Long.MIN_VALUE;
            matrixCursor.addRow(values2);

            // Puts the cursor before its first row, where a fresh cursor starts.
            matrixCursor.moveToPosition(-1);
            return matrixCursor;
        } else {
            return null;
        }
    }

    /**
     * swapCursor, unlike changeCursor, does not close the old cursor, which suits cursors owned by
     * the loader.
     */
    void postCursorChange(final Cursor cursor) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.swapCursor(cursor);
                }
            }
        });
    }

    final void postRefreshList() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Adds one row per non-null book in the column order of LeadDataStore.bookColumns, since
     * addRow takes values by position.
     */
    private void addBookRows(MatrixCursor matrixCursor, ArrayList<Book> books) {
        if (matrixCursor == null || books == null) {
            return;
        }
        // Every recognized type goes into the same list, keeping the given order.
        ArrayList<ArrayList<Object>> rowsI = new ArrayList<ArrayList<Object>>();
        ArrayList<ArrayList<Object>> rowsS = new ArrayList<ArrayList<Object>>();
        ArrayList<ArrayList<Object>> rowsB = new ArrayList<ArrayList<Object>>();
        ArrayList<ArrayList<Object>> rowsA = new ArrayList<ArrayList<Object>>();
        for (int i = 0; i < books.size(); i++) {
            ArrayList<Object> values = new ArrayList<Object>();
            Book book = books.get(i);
            if (book != null) {
                values.add(0, book.id);
                values.add(1, book.bookId);
                values.add(2, book.name);
                values.add(3, book.fileSize);
                String filename = book.filename;
                values.add(4, filename);
                values.add(5, book.grade);
                values.add(6, book.unit);
                values.add(7, book.theme);
                values.add(8, book.level);
                values.add(9, book.priceO);
                values.add(10, book.priceU);
                values.add(11, book.priceF);
                values.add(12, book.createTime);
                values.add(13, book.deleteTime);
                values.add(14, book.sort);
                values.add(15, book.thumbnail);
                values.add(16, book.url);
                values.add(17, book.downloadId);

                Log.d("Sort", "name = " + book.name + ", grade = " + book.grade + ", unit = " + book.unit + ", " + book.filename);

                // The ninth character of the file name decides whether a book is kept; a letter
                // other than I, S, B or A drops the book.
                char type = filename.charAt(8);
                if (type == 'I') {
                    rowsI.add(values);
                } else if (type == 'S') {
                    rowsI.add(values);
                } else if (type == 'B') {
                    rowsI.add(values);
                } else if (type == 'A') {
                    rowsI.add(values);
                }
            }
        }
        for (int i = 0; i < rowsI.size(); i++) {
            matrixCursor.addRow(rowsI.get(i));
        }
    }

    /**
     * Binds book rows and marker rows into cells and records which cells were used at which
     * position so download progress can find them.
     */
    class BookGridAdapter extends CursorAdapter {
        /**
         * Every view ever returned for a position is added here and never removed.
         */
        HashMap<Integer, HashSet<BookBrowseItemView>> viewsByPosition = new HashMap<Integer, HashSet<BookBrowseItemView>>();

        public BookGridAdapter() {
            // Starts with no cursor and autoRequery false; rows come only through changeCursor or
            // swapCursor.
            super(UserBookBrowseActivity.this, null, false);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base class creates or reuses the view and binds it first, so getBookId() already
            // reflects this row.
            View view = super.getView(position, convertView, parent);
            if (view instanceof BookBrowseItemView) {
                BookBrowseItemView bookView = (BookBrowseItemView) view;
                HashSet<BookBrowseItemView> subSet = viewsByPosition.get(position);
                if (subSet == null) {
                    subSet = new HashSet<BookBrowseItemView>();
                    viewsByPosition.put(position, subSet);
                }
                subSet.add(bookView);
                // A download in progress for this book gets this position written into its token,
                // and the cell's progress view is shown.
                LeadApplication.DownloadToken downloadToken = LeadApplication.getInstance().findTokenByBookId(bookView.getBookId());
                if (downloadToken != null) {
                    Log.d("Download", "getView(): position = " + position);
                    downloadToken.position = position;
                    bookView.progress.setVisibility(View.VISIBLE);
                } else {
                    Log.d("Download", "getView(): token is null");
                }
            }
            return view;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.book_grid_item, parent, false);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            // All children are hidden first because cells are reused; each branch below turns on
            // only what its row needs.
            view.setClickable(false);
            BookBrowseItemView bookView = (BookBrowseItemView) view;
            UserSession session = LeadApplication.getInstance().getSession();
            boolean isUser = session != null && !TextUtils.isEmpty(session.sessionId);
            bookView.loggedIn = isUser;


            TextView nameText = (TextView) view.findViewById(R.id.book_name);
            nameText.setVisibility(View.GONE);
            ImageView indicator = (ImageView) view.findViewById(R.id.downloaded_indicate);
            indicator.setVisibility(View.GONE);
            ImageView imageView = (ImageView) view.findViewById(R.id.book_thumbnail);
            imageView.setVisibility(View.GONE);
            ImageButton addToCartButton = (ImageButton) view.findViewById(R.id.ic_to_buy);
            addToCartButton.setVisibility(View.GONE);
            ImageView inCartImageView = (ImageView) view.findViewById(R.id.book_locked);
            inCartImageView.setVisibility(View.GONE);
            ImageView thumbnailView = (ImageView) view.findViewById(R.id.pick_book);
            thumbnailView.setVisibility(View.GONE);
            bookView.thumbnail = thumbnailView;
            TextView descText = (TextView) view.findViewById(R.id.book_desc);
            descText.setVisibility(View.INVISIBLE);

            ProgressView progress = (ProgressView) view.findViewById(R.id.book_dl_progress);
            progress.setVisibility(View.GONE);
            progress.setTextView(descText);
            View maskView = view.findViewById(R.id.lock_mask);
            maskView.setVisibility(View.GONE);

            View wrapView = view.findViewById(R.id.book_item_wrapper);
            final long bookId = cursor.getLong(cursor.getColumnIndexOrThrow(LeadDataStore.BookColumns.rowId));
            // Long.MAX_VALUE rows keep an empty wrapper visible to fill out a row of three, while
            // Long.MIN_VALUE rows hide the wrapper.
            if (bookId == Long.MAX_VALUE) {
                Log.d("CheckEmpty", "row id: max");
                progress.setVisibility(View.GONE);
                wrapView.setVisibility(View.VISIBLE);
            } else if (bookId == Long.MIN_VALUE) {
                Log.d("CheckEmpty", "row id: min");
                progress.setVisibility(View.GONE);
                wrapView.setVisibility(View.GONE);
            } else {
                wrapView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                nameText.setVisibility(View.VISIBLE);
                bookView.setCallback(UserBookBrowseActivity.this);
                bookView.progress = (ProgressView) bookView.findViewById(R.id.book_dl_progress);
                bookView.progress.setVisibility(View.GONE);

                String bookString = cursor.getString(cursor.getColumnIndexOrThrow(LeadDataStore.BookColumns.bookId));
                long downloadId = cursor.getLong(cursor.getColumnIndexOrThrow(LeadDataStore.BookColumns.downloadId));

                // The progress view is marked paused only when DownloadManager reports
                // STATUS_PAUSED for this row's download id.
                int status = LeadApplication.getInstance().getDownloadStatus(downloadId);
                if (status == DownloadManager.STATUS_PAUSED) {
                    bookView.progress.setPaused(true);
                } else {
                    bookView.progress.setPaused(false);
                }

                String name = cursor.getString(cursor.getColumnIndexOrThrow(LeadDataStore.BookColumns.name));
                nameText.setTypeface(bookTypeface);
                nameText.setText(name);
                imageView.setOnClickListener(bookView);
                addToCartButton.setOnClickListener(bookView);


                String url = cursor.getString(cursor.getColumnIndexOrThrow(LeadDataStore.BookColumns.thumbnail));
                descText.setTypeface(bookTypeface);
                // Without a BookItem the status stays 4 and the cell gets the lock mask.
                int locked = 4;

                int progressId = 0;

                BookItem book = LeadApplication.getInstance().getBook(bookString);
                if (book != null) {
                    locked = book.status;
                    progressId = book.progress;
                    bookView.setBookData(book);

                    // With a BookItem, any status other than 0 or 1 is replaced by 1 when the file
                    // is downloaded and by 0 otherwise; for example status 3 for a book already on
                    // the device shows as downloaded.
                    if (locked != 0 && locked != 1) {
                        if (AppUtils.isBookDownloaded(book.book)) {
                            locked = 1;
                        } else {
                            locked = 0;
                        }
                    }
                }

                bookView.status = locked;
                switch (locked) {
                    case 0:
                    case 2:
                        thumbnailView.setVisibility(View.GONE);
                        thumbnailView.setImageDrawable(null);
                        thumbnailView.setOnClickListener(null);
                        addToCartButton.setVisibility(View.GONE);
                        inCartImageView.setVisibility(View.GONE);
                        descText.setVisibility(View.VISIBLE);
                        indicator.setVisibility(View.VISIBLE);
                        indicator.setImageResource(R.drawable.ic_in_cloud);
                        // Statuses 0 and 2 show the cloud icon and reading progress; status 1
                        // below differs only in showing the downloaded icon.
                        descText.setText(getString(R.string.read_progress, progressId));
                        maskView.setVisibility(View.GONE);
                        break;
                    case 1:
                        maskView.setVisibility(View.GONE);
                        thumbnailView.setVisibility(View.GONE);
                        thumbnailView.setImageDrawable(null);
                        thumbnailView.setOnClickListener(null);
                        addToCartButton.setVisibility(View.GONE);
                        inCartImageView.setVisibility(View.GONE);
                        descText.setVisibility(View.VISIBLE);
                        indicator.setVisibility(View.VISIBLE);
                        indicator.setImageResource(R.drawable.ic_downloaded);

                        descText.setText(getString(R.string.read_progress, progressId));

                        break;
                    case 3:
                        maskView.setVisibility(View.GONE);
                        double price = cursor.getDouble(cursor.getColumnIndexOrThrow(LeadDataStore.BookColumns.priceF));
                        thumbnailView.setVisibility(View.VISIBLE);
                        descText.setVisibility(View.VISIBLE);
                        addToCartButton.setVisibility(View.VISIBLE);
                        inCartImageView.setVisibility(View.GONE);
                        indicator.setVisibility(View.GONE);
                        bookView.setFree(false);
                        // The price shows two decimals, so a price of 3.5 shows as "3.50".
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        String priceStr = getString(R.string.price_title, decimalFormat.format(price));
                        thumbnailView.setBackgroundResource(R.drawable.pick_book_pay);
                        descText.setText(priceStr);


                        thumbnailView.setOnClickListener(bookView);
                        break;
                    case 4:
                        maskView.setVisibility(View.VISIBLE);
                        thumbnailView.setVisibility(View.GONE);
                        thumbnailView.setBackgroundResource(0);
                        thumbnailView.setOnClickListener(null);
                        descText.setVisibility(View.GONE);
                        addToCartButton.setVisibility(View.GONE);
                        inCartImageView.setVisibility(View.VISIBLE);
                        indicator.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }


                // An empty thumbnail URL shows the local placeholder without going through the
                // image loader.
                if (TextUtils.isEmpty(url)) {
                    imageView.setImageResource(R.drawable.book_holder);
                } else {
                    imageLoader.displayImage(url, imageView, bookOptions);
                }

            }
        }
    }

    /**
     * Main path for signed-in users: reads local and downloaded books off the main thread, shows
     * the local ones, then asks the server for bought books.
     */
    class LoadBooksTask extends AsyncTask<Void, Integer, List<Book>> {

        @Override
        protected List<Book> doInBackground(Void... params) {
            return loadBooksInBackground(params);
        }

        @Override
        protected void onPostExecute(List<Book> books) {
            onBooksLoaded(books);
        }

        @Override
        protected void onPreExecute() {
            showLoading();
            super.onPreExecute();
        }

        protected List<Book> loadBooksInBackground(Void... params) {
            // Assigns the activity's fields from the background thread; onBooksLoaded reads them
            // later on the main thread.
            booksByKey = LeadApplication.getInstance().getDownloadedBooks();
            localBooks = LeadApplication.getInstance().getLocalBooks();
            List<Book> books = LeadDataStore.getInstance(UserBookBrowseActivity.this).getBooksFromHistory();

            return books;
        }

        protected void onBooksLoaded(List<Book> books) {
            super.onPostExecute(books);
            hideLoading();

            if (extraBooks.size() > 0) {
                extraBooks.clear();
            }

            // The history list only decides whether the grid is rebuilt; the rows come from
            // localBooks. When both lists are empty, the cursor cleared in onResume stays null.
            if ((books != null && books.size() > 0) ||
                    (localBooks != null && localBooks.size() > 0)) {
                displayBooks.clear();
                if (localBooks != null && localBooks.size() > 0) {
                    for (Book book : localBooks) {
                        if (book != null) {
                            // Books with id 0 are left out of the grid.
                            if (book.id != 0) {
                                displayBooks.add(book);
                            }
                        }
                    }
                }
                displayBooks.addAll(extraBooks);
                Cursor cursor = buildBookCursor(displayBooks);
                Log.d(TAG, "Count: " + (cursor == null ? 0 : cursor.getCount()));
                adapter.changeCursor(cursor);
                updateEmptyView(true);
            } else {
                updateEmptyView(false);
            }
            // Runs whether or not local books were found, so bought books are requested either
            // way.
            loadBoughtBooks();
        }
    }

    /**
     * Guest path: parses the bundled presets, stores them and their records, and shows them
     * grouped by type.
     */
    private class LoadPresetsTask extends AsyncTask<Void, Integer, Void> {

        private ArrayList<Book> presetBooks;

        @Override
        protected Void doInBackground(Void... params) {
            return loadPresetsInBackground(params);
        }

        @Override
        protected void onPostExecute(Void arg) {
            onPresetsLoaded(arg);
        }

        protected Void loadPresetsInBackground(Void... params) {
            try {
                final InputStream stream = getAssets().open("presets.json");
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                try {
                    IOUtils.copy(stream, output);
                } finally {
                    // Closes the asset stream even when copying fails; the byte output needs no
                    // closing.
                    IOUtils.closeQuietly(stream);
                }
                String json = new String(output.toByteArray());
                ArrayList<Book> books = (ArrayList<Book>) Book.createFromJson(json);
                // a preset's address is a path on the server that the client's setting names
                for (Book book : books) {
                    // Resolved with java.net.URL rules, so a relative path is joined to the base
                    // and an absolute URL replaces it.
                    book.url = new URL(new URL(ConfigurationContext.getInstance().getBaseURL()), book.url).toString();
                }

                LeadDataStore.getInstance(getApplicationContext()).upsertBookList(-1, -1, books);

                for (Book book : books) {
                    BookItem bookItem = LeadApplication.getInstance().getBook(book.bookId);
                    LeadDataStore.getInstance(getApplicationContext()).saveBookRecord(bookItem);
                }

                // Set only when parsing and storage succeed; on any caught exception it stays null
                // and the grid is left empty.
                presetBooks = books;
            } catch (IOException e) {
                Log.d("NOUSER", e.getMessage());
            } catch (TwitterException e) {
                Log.d("NOUSER", e.getMessage());
            } catch (JSONException e) {
                Log.d("NOUSER", e.getMessage());
            }
            return null;
        }

        protected void onPresetsLoaded(Void arg) {
            super.onPostExecute(arg);

            if (presetBooks != null && presetBooks.size() > 0) {

                if (displayBooks != null) {
                    displayBooks.clear();
                }

                // displayBooks now refers to the preset list itself, so RestoreDownloadsTask later
                // walks these books.
                displayBooks = presetBooks;
                Cursor cursor = buildBookCursor(displayBooks);
                MatrixCursor matrixCursor = null;

                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            // The subject becomes the theme of the first preset row; the cursor is
                            // moved back before its first row afterwards so grouping reads every
                            // row.
                            subject = cursor.getString(cursor.getColumnIndexOrThrow(LeadDataStore.BookColumns.theme));
                        }
                    } finally {
                        cursor.moveToPosition(-1);
                    }

                    String[] columns = cursor.getColumnNames();
                    matrixCursor = new MatrixCursor(columns);
                    // Grouping drops the padding rows, so fillers and the three trailing rows are
                    // added again after it.
                    groupRowsByType(matrixCursor, cursor);

                    int mod = cursor.getCount() % 3;
                    int fillCount = (3 - mod) % 3;
                    for (int i = 0; i < fillCount; i++) {
                        Object[] values = new Object[columns.length];
                        values[0] = Long.MAX_VALUE;
                        matrixCursor.addRow(values);
                    }

                    Object[] values = new Object[columns.length];
                    values[0] = Long.MIN_VALUE;
                    matrixCursor.addRow(values);

                    Object[] values1 = new Object[columns.length];
                    values1[0] = Long.MIN_VALUE;
                    matrixCursor.addRow(values1);

                    Object[] values2 = new Object[columns.length];
                    values2[0] = Long.MIN_VALUE;
                    matrixCursor.addRow(values2);

                    matrixCursor.moveToPosition(-1);
                }

                adapter.changeCursor(matrixCursor);
            }

            // Started even when presets failed to load; it then walks whatever displayBooks holds.
            new RestoreDownloadsTask().execute();
        }
    }

    /**
     * Reconnects stored downloads for every displayed book so their progress reaches
     * downloadListener.
     */
    class RestoreDownloadsTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return restoreDownloadIds(params);
        }

        protected Void restoreDownloadIds(Void... params) {

            for (Book book : displayBooks) {
                Log.d("NOUSER", "ID: " + book.id + ", " + book.name + ", " + book.downloadId);
                // For guests the download id is read back from the book table by row id; signed-in
                // users use the id already on the Book object.
                if (userSession == null || TextUtils.isEmpty(userSession.sessionId)) {
                    Cursor cursor = getContentResolver().query(Lead21Provider.BOOK_URI, new String[]{LeadDataStore.BookColumns.downloadId},
                            LeadDataStore.BookColumns.rowId + "=" + book.id, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                long id = cursor.getLong(cursor.getColumnIndexOrThrow(LeadDataStore.BookColumns.downloadId));
                                book.downloadId = id;
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                }
                // Passes the file name in the url argument of startDownload.
                startDownload(book.id, book.filename, book.downloadId);

            }

            return null;
        }

    }

    class UpgradeHandler extends Handler {
        private UpgradeHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_REWARD:
                    removeMessages(MSG_SHOW_REWARD);
                    // The reward dialog appears only when the message's "RESULT" boolean is true;
                    // a missing value reads as false.
                    boolean activityFinished = msg.getData().getBoolean("RESULT");
                    if (activityFinished) {
                        showActivityReward();
                    }
                    break;
                case MSG_UPGRADE:
                    removeMessages(MSG_UPGRADE);
                    dismissProgressDialog();
                    Bundle data = msg.getData();
                    ApkInfo apkInfo = (ApkInfo) data.getSerializable(UPGRADE_KEY);
                    // An upgrade is offered only for a positive file size and an APK whose channel
                    // id equals AppUtils.getQudaoId(); the package name and label are filled in
                    // locally before the dialog opens.
                    if (apkInfo != null && apkInfo.fileSize > 0) {
                        String qudaoId = AppUtils.getQudaoId();
                        if (qudaoId.equals(apkInfo.channelId)) {
                            apkInfo.packageName = getPackageName();
                            apkInfo.label = getString(R.string.app_name);
                            showUpgradeDialog(apkInfo);
                        }
                    }

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
