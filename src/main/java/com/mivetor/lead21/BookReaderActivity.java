/*
 * Opens a book folder on device storage and scans it for encrypted page images, layout and coach
 * XML files, playlists, mp3 clips and page-list text files. Each file is decrypted with CipherUtil
 * before it is used, and the pages are shown in a CurlView with a BookCoverView overlay on top.
 * Portrait shows one page per curl index and landscape shows a two-page spread. updatePageIndex
 * maps the curl index onto pageList entries, refreshes the overlay, picks the matching preview and
 * online coach, and posts message 2 to pageHandler. When a hotspot that has a clip is hit, the
 * clip is decrypted to a private file and played. onDestroy sends the highest reading percentage
 * and per-hour reading time through AsyncLead.
 */
package com.mivetor.lead21;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivetor.lead21.callbacks.TwitterEventRegistry;
import com.mivetor.lead21.curl.CurlPage;
import com.mivetor.lead21.curl.CurlView;
import com.mivetor.lead21.db.LeadDataStore;
import com.mivetor.lead21.utils.AppUtils;
import com.mivetor.lead21.utils.CipherUtil;
import com.mivetor.lead21.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

import twitter4j.AsyncLead;
import twitter4j.TwitterException;
import twitter4j.UserSession;
import twitter4j.conf.ConfigurationContext;

/**
 * BookCoverView and CurlView report hotspot hits, scrolls, touches and page turns through
 * PageCallback, and AsyncLead reports session connection changes and server errors through
 * TwitterListener.
 */
public class BookReaderActivity extends Activity implements BookCoverView.PageCallback, TwitterEventRegistry.TwitterListener {

    private final static String TAG = BookReaderActivity.class.getSimpleName();
    /**
     * Marker stored in pageList for an empty page slot. showSinglePage clears the overlay for it,
     * and renderPage finds no image for "blank.jpg" unless a file of that name exists, so it gets
     * a null bitmap.
     */
    private static final String BLANK_PAGE = "blank";

    /**
     * Glossary strings, loaded lazily on the first glossary tap. Entries alternate between a term
     * and its text.
     */
    private String[] lines = null;

    //○●• { 覆盖页变量
    private List<String> pageList = new ArrayList<String>();// 支持带blank
    /**
     * Sorted by name in loadBook. getPageCount counts these records, and updatePageIndex reads the
     * name at currentIndex to find coaches.
     */
    private List<FileRecord> imageFiles = new ArrayList<FileRecord>();
    /**
     * Keyed by the bare file name including its extension. Page lookups append ".jpg" to a
     * pageList name, so only .jpg pages can be reached through pageList. When two folders hold the
     * same name, the file scanned last wins.
     */
    private HashMap<String, FileRecord> imageFileMap = new HashMap<String, FileRecord>();
    List<BookLayout.PageBlock> pageInfos = new ArrayList<BookLayout.PageBlock>();

    /**
     * Each list below is filled by scanFile from the folder its path contains, and all except the
     * oc playlists are sorted by name in loadBook.
     */
    private List<FileRecord> screenReaderAudios = new ArrayList<FileRecord>();
    private List<FileRecord> screenReaderXmls = new ArrayList<FileRecord>();
    private List<FileRecord> prPlaylists = new ArrayList<FileRecord>();
    private List<FileRecord> prXmls = new ArrayList<FileRecord>();
    private List<FileRecord> ocPlaylists = new ArrayList<FileRecord>();
    private List<FileRecord> ocXmls = new ArrayList<FileRecord>();

    /**
     * Parsed screen-reader layouts, keyed by XML file name. Layouts that fail to parse are left
     * out.
     */
    HashMap<String, BookLayout.LayoutPage> screenReaderPages = new HashMap<String, BookLayout.LayoutPage>();
    /**
     * Parsed preview playlists, keyed by file name. updatePageIndex searches them, and onCreate
     * shares them through AppState.
     */
    private HashMap<String, PlaylistParser.Playlist> prPlaylistMap = new HashMap<String, PlaylistParser.Playlist>();
    private HashMap<String, BookPageCoach> prCoaches = new HashMap<String, BookPageCoach>();
    private HashMap<String, BookPageCoach> ocCoaches = new HashMap<String, BookPageCoach>();

    /**
     * Keyed by the full mp3 file name. onHotspotHit looks up pageBlock.clipName here, so a clip
     * plays only when clipName equals that file name, extension included.
     */
    HashMap<String, String> screenReaderAudioPaths = new HashMap<String, String>();
    private HashMap<String, String> prAudioPaths = new HashMap<String, String>();
    private HashMap<String, String> ocAudioPaths = new HashMap<String, String>();

    /**
     * These two fields and coverPage are set by onHotspotHit. audioSeekInfo.start is cast to int
     * and passed to MediaPlayer.seekTo as milliseconds.
     */
    private BookLayout.TextLine coverAudioInfo;
    private BookLayout.CharBox audioSeekInfo;
    /**
     * Hotspot index from the last hit, handed back to coverView.selectHotspot when playback
     * starts.
     */
    private int coverPage;
    /**
     * Index into pageList of the shown page, or of the base of the shown spread in double mode. It
     * is clamped to the list bounds in updatePageIndex.
     */
    int currentIndex = 0;
    /**
     * Refreshed by every getPageCount call and used as the divisor of the reading percentage.
     */
    int pageCount;
    /**
     * Margins are fractions of the screen size passed to curlView.setMargins, while the padding
     * fields are in pixels and go to coverView. All are recomputed in updateScaleAndPadding.
     */
    float marginX = 0.0f;
    float marginY = 0.0f;
    int paddingY = 0;
    int paddingX = 0;
    float scale = 1;
    float pageRatio = (float) 725 / 1000;
    /**
     * Default page size in pixels, replaced by the first image's decoded size when it can be read.
     * It is sent to both coach activities as bookResWidth and bookResHeight.
     */
    float bookWidth = 993.0f;
    float bookHeight = 1200f;
    int screenWidth = 720;
    int screenHeight = 1280;
    //覆盖页变量 }

    //显示模式
    private final int MODE_NONE = 0;
    /**
     * viewMode only ever holds MODE_SINGLE or MODE_DOUBLE. SizeChangedListener chooses between
     * them from the view's width and height.
     */
    private final int MODE_SINGLE = 1;
    private final int MODE_DOUBLE = 2;

    //●● { 界面显示变量
    CurlView curlView;
    BookCoverView coverView;

    RelativeLayout actionBarLayout;
    LinearLayout controlBar;
    TextView controlBarCover;
    private ImageView prevButton;
    private ImageView nextButton;
    private ImageButton backButton;
    private TextView actionBarTitle;
    ImageButton previewCoachButton;
    ImageButton onlineCoachButton;
    private ImageButton autoPlayButton;
    private AnimationDrawable autoPlayAnimation;
    private ImageView orientationButton;
    private ImageView resetSizeButton;
    Activity activity;

    private String bookFolderName;
    private String bookName;

    private String frontPageName;
    private String backPageName;

    private LeadDataStore dbHelper;

    /**
     * onlineCoach is set by updatePageIndex when a page has a matching oc coach. The two keys are
     * cleared and looked up again on every page update.
     */
    private BookPageCoach coach;
    private BookPageCoach onlineCoach;
    String previewCoachKey;
    String onlineCoachKey;
    //pool event --{
    private String sessionId;
    /**
     * Latest stored session, refreshed on connect and cleared on disconnect. onDestroy reports
     * progress only while it is non-null.
     */
    private UserSession userSession;
    private String bookId;
    //故事的最大阅读进度
    private int readingProgress;
    /**
     * Highest percentage reached, kept within 0 to 100. It starts from the reading_progress extra
     * and only ever grows.
     */
    private AsyncLead asyncLead;
    //活动开始的时间
    long startTime;
    //pool event --}
    //● }

    private Dialog dialog;

    //播放
    MediaPlayer mediaPlayer;
    //pl --> page list
    String pageListPath;
    String alternatesPath;
    String currentAudioPath;
    BookLayout.PageBlock currentPageInfo;
    BookLayout.LayoutPage firstPageText;
    BookLayout.LayoutPage secondPageText;

    //处理页码的 handler
    Handler pageHandler = new ReaderMessageHandler(this);
    /**
     * scanFile depends on these positions: 0 to 3 are images, 4 is xml, 5 is mp3 and 6 is txt. The
     * comparison is exact and case-sensitive, so ".JPG" is ignored.
     */
    private String[] fileExtensions = new String[]{".jpg", ".png", ".gif", ".bmp", ".xml", ".mp3", ".txt"};
    /**
     * Set when pageList starts with BLANK_PAGE. Every curl-index to page-index mapping then shifts
     * by one.
     */
    boolean hasBlankFirstPage = false;

    //视图模式
    int viewMode = MODE_SINGLE;

    /**
     * Created on the main thread as a field, so runnables posted here (progress updates, page data
     * tasks, the login dialog) run on the UI thread.
     */
    Handler uiHandler = new Handler();

    Runnable progressUpdater = new PlaybackProgressTask(this);

    /**
     * pendingAudio is raised on a hotspot hit and lowered by startAudioPlayback. audioPrepared is
     * cleared when the player is released. autoPageSent holds back message 2 in double mode until
     * drawPage has rendered at full screen height, and it is reset on returning to portrait.
     */
    boolean pendingAudio = false;
    boolean audioPrepared = false;
    boolean paused = false;
    boolean autoPageSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        logDeviceMetrics();
        setContentView(R.layout.activity_book_reader);

        asyncLead = new AsyncLead(ConfigurationContext.getInstance(), null, null);
        asyncLead.attachAccountListener(this);

        dbHelper = LeadDataStore.getInstance(getApplicationContext());

        // With no session yet, falls back to the most recent stored one. sessionId becomes an
        // empty string when none is stored.
        if (userSession == null) {
            userSession = dbHelper.getLatestSession();
            sessionId = userSession != null ? userSession.sessionId : "";
        }
        activity = this;
        curlView = (CurlView) findViewById(R.id.curl);
        curlView.setPageProvider(new PageProvider());
        curlView.setSizeChangedObserver(new SizeChangedListener());
        curlView.setAllowLastPageCurl(false);
        //整个背景颜色设置
        curlView.setBackgroundColor(0xFF05455B);
        curlView.setCallback(this);

        coverView = (BookCoverView) findViewById(R.id.cover_view);
        coverView.setCallback(this);

        // action bar
        actionBarLayout = (RelativeLayout) findViewById(R.id.custom_action_bar);
        // control bar
        controlBar = (LinearLayout) findViewById(R.id.control_bar);
        controlBarCover = (TextView) findViewById(R.id.control_bar_cover);
        prevButton = (ImageView) findViewById(R.id.btn_prev);
        // Both branches step back one curl index, which is one page in single mode and one spread
        // in double mode. updatePageIndex then recomputes currentIndex from the new curl index.
        prevButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (isDoubleMode()) {
                    curlView.setCurrentIndex(curlView.getCurrentIndex() - 1);
                } else {
                    curlView.setCurrentIndex(curlView.getCurrentIndex() - 1);
                }
                updatePageIndex();
            }
        });
        nextButton = (ImageView) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View view) {
                if (isDoubleMode()) {
                    curlView.setCurrentIndex(curlView.getCurrentIndex());
                    curlView.setCurrentIndex(curlView.getCurrentIndex() + 1);
                } else {
                    curlView.setCurrentIndex(curlView.getCurrentIndex() + 1);
                }
                updatePageIndex();
            }
        });
        previewCoachButton = (ImageButton) findViewById(R.id.btn_preview_coach);
        previewCoachButton.setEnabled(false);
        previewCoachButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openPreviewCoach();
            }
        });
        onlineCoachButton = (ImageButton) findViewById(R.id.btn_online_coach);
        onlineCoachButton.setEnabled(false);
        onlineCoachButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openOnlineCoach();
            }
        });
        // Frame animation that updateAutoPlayIcon swaps onto the auto-play button while playing.
        autoPlayAnimation = (AnimationDrawable) getResources().getDrawable(R.anim.btn_auto_playing);
        autoPlayButton = (ImageButton) findViewById(R.id.btn_auto_play);
        autoPlayButton.setEnabled(true);
        autoPlayButton.setOnClickListener(new PlayToggleClickListener(this));
        /* action bar res */
        ((ImageView) findViewById(R.id.btn_back)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((ImageView) findViewById(R.id.btn_glossary)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == lines) {
                    lines = getResources().getStringArray(R.array.glossary);
                }
                // Pairs consecutive entries. Six lines give three texts of the form
                // "term\r\n\r\ntext", and with an odd count the last line is dropped by the
                // integer division.
                String[] texts = new String[lines.length / 2];
                for (int i = 0; i < lines.length / 2; i++) {
                    texts[i] = lines[2 * i] + "\r\n\r\n" + lines[2 * i + 1];
                }
            }
        });
        orientationButton = (ImageView) findViewById(R.id.btn_orientation);
        orientationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOrientation();
            }
        });
        resetSizeButton = (ImageView) findViewById(R.id.btn_reset_size);
        resetSizeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                curlView.resetSize();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            // read book meta info
            bookId = intent.getStringExtra("book_id");
            bookFolderName = intent.getStringExtra("book_folder_name");
            bookName = intent.getStringExtra("book_name");
            readingProgress = intent.getIntExtra("reading_progress", 0);
        }

        actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
        if (actionBarTitle != null) {
            // 创建活动没有传递book_name，设定默认title
            if (!TextUtils.isEmpty(bookName)) {
                actionBarTitle.setText(bookName);
            } else {
                actionBarTitle.setText(R.string.reader_action_bar_default_title);
            }
        }

        loadBook();
        updateScaleAndPadding();
        curlView.setCurrentIndex(currentIndex);

        // Publishes the image records, preview playlists, preview coaches and preview audio paths
        // on the application object.
        AppState appState = new AppState();
        appState.imageFiles = imageFiles;
        appState.imageFileMap = imageFileMap;
        appState.playlists = prPlaylistMap;
        appState.coaches = prCoaches;
        appState.audioPaths = prAudioPaths;
        ((LeadApplication) getApplication()).setAppState(appState);

        // Start of the reading session, measured in onDestroy.
        startTime = System.currentTimeMillis();
    }

    /**
     * The animation is stopped before the static icon replaces it, so no frames keep running on a
     * drawable that is no longer shown.
     */
    void updateAutoPlayIcon(boolean playing) {
        if(playing) {
            autoPlayButton.setImageDrawable(autoPlayAnimation);
            autoPlayAnimation.start();
        } else {
            autoPlayAnimation.stop();
            autoPlayButton.setImageResource(R.drawable.autoplay_icon);
        }
    }

    /**
     * With no preview coach found for the current page, the button is disabled instead of opening
     * the coach screen.
     */
    final void openPreviewCoach() {
        if (TextUtils.isEmpty(previewCoachKey)) {
            previewCoachButton.setEnabled(false);
        } else {
            Intent i = new Intent(this, BookReaderPreviewCoachActivity.class);
            i.putExtra("playlist_id", previewCoachKey);
            i.putExtra("bookResWidth", bookWidth);
            i.putExtra("bookResHeight", bookHeight);
            startActivity(i);
        }
    }

    /**
     * The coach object itself travels as an extra, so BookPageCoach must be Serializable or
     * Parcelable for putExtra to accept it.
     */
    final void openOnlineCoach() {
        if (onlineCoach == null) {
            onlineCoachButton.setEnabled(false);
        } else {
            Intent i = new Intent(this, BookReaderOnlineCoachActivity.class);
            i.putExtra("page_coach", onlineCoach);
            i.putExtra("bookResWidth", bookWidth);
            i.putExtra("bookResHeight", bookHeight);
            startActivity(i);
        }
    }

    @Override
    protected void onDestroy() {
        if (null != userSession ) {
            Time startTimeObj, endTimeObj;
            long endTime = System.currentTimeMillis();
            startTimeObj = new Time();
            startTimeObj.set(startTime);
            endTimeObj = new Time();
            endTimeObj.set(endTime);
            DebugLog.log("onDestroy time is " + (endTime - startTime));
            DebugLog.log("time start " + startTimeObj.yearDay + "|" + startTimeObj.hour + ":" + startTimeObj.minute);
            DebugLog.log("time   end " + endTimeObj.yearDay + "|" + endTimeObj.hour + ":" + endTimeObj.minute);

            StringBuilder hoursBuilder = new StringBuilder();
            // When start and end fall in the same hour, that hour gets the minute difference, so
            // 10:15 to 10:45 gives 0.5.
            if (startTimeObj.yearDay == endTimeObj.yearDay) {
                for (int i = 0; i <= 23; i++) {
                    if (i == startTimeObj.hour) {
                        if (i == endTimeObj.hour) {
                            hoursBuilder.append((endTimeObj.minute - startTimeObj.minute) / 60f);
                        } else {
                            hoursBuilder.append((60 - startTimeObj.minute) / 60f);
                        }
                    } else if (i > startTimeObj.hour && i < endTimeObj.hour) {
                        hoursBuilder.append('1');
                    } else if (i == endTimeObj.hour) {
                        if (i != startTimeObj.hour) {
                            hoursBuilder.append(endTimeObj.minute / 60f);
                        }
                    } else {
                        hoursBuilder.append('0');
                    }
                    if (i != 23) {
                        hoursBuilder.append(',');
                    }
                }
            } else {
                // When the end is on the next day, the hours from the start onward to 23 are
                // filled and the hours before the end are filled. For 22:30 to 01:20, hour 22 gets
                // 0.5, hours 23 and 0 get 1, hour 1 gets about 0.333 and the rest get 0.
                if ((endTimeObj.yearDay - startTimeObj.yearDay) == 1) {
                    for (int i = 0; i <= 23; i++) {
                        if (i == startTimeObj.hour) {
                            hoursBuilder.append((60 - startTimeObj.minute) / 60f);
                        } else if ((i > startTimeObj.hour) && (i <= 23)) {
                            hoursBuilder.append('1');
                        } else if (i >= 0 && i < endTimeObj.hour) {
                            hoursBuilder.append('1');
                        } else if (i == endTimeObj.hour) {
                            hoursBuilder.append(endTimeObj.minute / 60f);
                        } else {
                            hoursBuilder.append('0');
                        }
                        if (i != 23) {
                            hoursBuilder.append(',');
                        }
                    }
                } else if ((endTimeObj.yearDay - startTimeObj.yearDay) > 1) {
                    for (int i = 0; i <= 23; i++) {
                        hoursBuilder.append('1');
                        if (i != 23) {
                            hoursBuilder.append(',');
                        }
                    }
                }
            }
            DebugLog.log("==> hours:" + hoursBuilder.toString());
            if (asyncLead != null) {

                // Sends the book id, the highest percentage, the hour string and the session id.
                // The outcome is handled by UploadProgressListener.
                asyncLead.updateReadProgress(bookId, readingProgress, hoursBuilder.toString(), userSession.sessionId, new UploadProgressListener(this));
            }
        }

        super.onDestroy();
    }

    //log device info
    private void logDeviceMetrics() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        float density = displaymetrics.density;
        float minSmallest = displaymetrics.widthPixels < displaymetrics.heightPixels ? displaymetrics.widthPixels : displaymetrics.heightPixels;
        //the dip value
        float smallestWidth = minSmallest / density;

        DebugLog.log(" [Gold Log] device w,h:" + displaymetrics.widthPixels + "," + displaymetrics.heightPixels + ",density:" + displaymetrics.density + "|densityDpi:" + displaymetrics.densityDpi + ",smallestWidthDp: " + smallestWidth);
    }

    //toggle single page<-> double page
    final void toggleOrientation() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        float density = displaymetrics.density;

        logDeviceMetrics();

            /* layout ui refresh */
        if (displaymetrics.widthPixels < displaymetrics.heightPixels) {
            actionBarLayout.setVisibility(View.INVISIBLE);
            controlBar.setVisibility(View.INVISIBLE);

            int index = curlView.getCurrentIndex();
            if (hasBlankFirstPage) {
                curlView.setCurrentIndex((index + 1) / 2);
            } else {
                curlView.setCurrentIndex((index + 2) / 2);
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            orientationButton.setImageResource(R.drawable.orientation_port);
        } else if (displaymetrics.widthPixels > displaymetrics.heightPixels) {
            actionBarLayout.setVisibility(View.VISIBLE);
            controlBar.setVisibility(View.VISIBLE);
            viewMode = MODE_SINGLE;

            int index = curlView.getCurrentIndex();
            if (hasBlankFirstPage) {
                curlView.setCurrentIndex(index * 2 - 1);
            } else {
                curlView.setCurrentIndex(index * 2 - 2);
            }

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            orientationButton.setImageResource(R.drawable.orientation_land);
        }
        logDeviceMetrics();

        // Recomputes scale and padding so the overlay follows the new screen size.
        updateScaleAndPadding();
    }

    /**
     * Reads only the header of the first image, decrypted in memory and decoded with
     * inJustDecodeBounds, to get the page size. From that it derives the overlay scale and the
     * pixel and fractional padding.
     */
    private void updateScaleAndPadding() {
        //sense padding change, then coach view need to scale
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        float density = displaymetrics.density;
        
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        {
            if (imageFiles == null || imageFiles.isEmpty()) {
                DebugLog.log("image load faild!");

            } else {
                final FileRecord imageFile = imageFiles.get(0);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                try {
                    FileInputStream inputStream = new FileInputStream(imageFile.path);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    IOUtils.copy(inputStream, bos);
                    inputStream.close();
                    byte[] bytes = bos.toByteArray();
                    bos.close();
                    bytes = CipherUtil.decrypt(bytes, LeadApplication.getInstance().getDimensionSummary());

                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
                    bookWidth = opts.outWidth;
                    bookHeight = opts.outHeight;
                    DebugLog.log(" ***>>>>>  options w,h" + opts.outWidth + "," + opts.outHeight);
                } catch (Exception e) {
                }
            }
        }

        // Local ratio from the decoded size. It hides the pageRatio field, which is not changed
        // here.
        float pageRatio = bookWidth / bookHeight;
        float minSmallest = displaymetrics.widthPixels < displaymetrics.heightPixels ? displaymetrics.widthPixels : displaymetrics.heightPixels;
        //the dip value
        float smallestWidth = minSmallest / density;

        marginX = 0;
        marginY = 0;
        paddingX = 0;
        paddingY = 0;
        scale = 1f;
        // Landscape puts one page in each screen half at full height. At 1280 x 720 with a ratio
        // of 0.8, paddingX = 640 - 576 = 64 and marginX = 64 / 1280 = 0.05. Portrait fits the page
        // to the width instead. At 720 x 1280 with ratio 0.8, paddingY = (1280 - 900) / 2 = 190
        // and marginY is about 0.148.
        if (displaymetrics.widthPixels > displaymetrics.heightPixels) {
            scale = ((float) 630) / height;
            paddingX = width / 2 - ((int) (pageRatio * height));
            marginX = ((float) paddingX) / width;
            DebugLog.log("==> landscape mMarginX:" + marginX);
        } else {
            scale = ((float) 522) / width;
            paddingY = (height - ((int) (width / pageRatio))) / 2;
            marginY = ((float) paddingY) / height;
        }

        DebugLog.log("*** Coor scale:" + scale + ",padding:" + paddingX + "," + paddingY);
        coverView.setScale(scale);
        coverView.setPadding(paddingX, paddingY);
    }

    /**
     * Slides the bar down by its measured height over 600 ms. It stays visible while animating and
     * becomes INVISIBLE only when the animation ends.
     */
    final void hideControlBar() {
        if (controlBar != null) {
            Animation exitAnimation = new TranslateAnimation(0, 0, 0, controlBar.getMeasuredHeight());
            exitAnimation.setDuration(600);
            exitAnimation.setInterpolator(AnimationUtils.loadInterpolator(activity, android.R.anim.decelerate_interpolator));
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    controlBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            controlBar.startAnimation(exitAnimation);
        }
    }

    /**
     * Runs only while the bar is hidden. It becomes VISIBLE at once so the slide-in from below is
     * drawn.
     */
    private void showControlBar() {
        if (controlBar != null && controlBar.getVisibility() != View.VISIBLE) {
            Animation exitAnimation = new TranslateAnimation(0, 0, controlBar.getMeasuredHeight(), 0);
            exitAnimation.setDuration(600);
            exitAnimation.setInterpolator(AnimationUtils.loadInterpolator(activity, android.R.anim.decelerate_interpolator));
            exitAnimation.setAnimationListener(new ViewShowAnimListener(this));
            controlBar.startAnimation(exitAnimation);
            controlBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides the action bar up by its own height. ActionBarHideAnimListener handles the end of the
     * animation.
     */
    final void hideActionBar() {
        if (actionBarLayout != null) {

            Animation exitAnimation = new TranslateAnimation(0, 0, 0, -actionBarLayout.getMeasuredHeight());
            exitAnimation.setDuration(600);
            exitAnimation.setInterpolator(AnimationUtils.loadInterpolator(activity, android.R.anim.decelerate_interpolator));
            exitAnimation.setAnimationListener(new ActionBarHideAnimListener(this));
            actionBarLayout.startAnimation(exitAnimation);
        }
    }

    /**
     * Mirrors hideActionBar. The bar is made visible immediately so the slide-down from above
     * shows.
     */
    private void showActionBar() {
        if (actionBarLayout != null && actionBarLayout.getVisibility() != View.VISIBLE) {

            Animation exitAnimation = new TranslateAnimation(0, 0, -actionBarLayout.getMeasuredHeight(), 0);
            exitAnimation.setDuration(600);
            exitAnimation.setInterpolator(AnimationUtils.loadInterpolator(activity, android.R.anim.decelerate_interpolator));
            exitAnimation.setAnimationListener(new ActionBarShowAnimListener(this));
            actionBarLayout.startAnimation(exitAnimation);
            actionBarLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        curlView.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            audioPrepared = false;
            currentAudioPath = null;
        }
    }

    /**
     * Keeps the position and prepared state, so startAudioPlayback or restartAudio can resume.
     */
    final void pauseAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        curlView.onResume();
        updatePageIndex();
    }

    /**
     * Scans the folder, sorts every list by name, then parses the XML files into the lookup maps
     * keyed by file name. Entries that fail to parse are skipped.
     */
    private void loadBook() {

        File path = new File(AppUtils.getDataPath() + bookFolderName);
        DebugLog.log(" -->" + " load book path:" + path.getPath());
        scanFile(path);
        DebugLog.log("" + imageFiles.size());
        NameComparator comparator = new NameComparator();
        Collections.sort(imageFiles, comparator);
        Collections.sort(screenReaderAudios, comparator);
        Collections.sort(screenReaderXmls, comparator);
        Collections.sort(prPlaylists, comparator);
        Collections.sort(prXmls, comparator);
        Collections.sort(ocXmls, comparator);
        //首图名含"0000"时，首尾两张图互换位置
        if (!imageFiles.isEmpty() && imageFiles.get(0).name.contains("0000")) {
            final FileRecord recordHead = imageFiles.get(0);
            final FileRecord recordTail = imageFiles.get(imageFiles.size() - 1);
            imageFiles.remove(0);
            imageFiles.remove(imageFiles.size() - 1);
            imageFiles.add(imageFiles.size(), recordHead);
            imageFiles.add(0, recordTail);
        }
        //load xml
        {
            for (FileRecord iter : screenReaderXmls) {
                BookLayout bookLayout = new BookLayout(iter.path);
                BookLayout.LayoutPage result = bookLayout.loadDocument();
                if (result != null) {
                    screenReaderPages.put(iter.name, result);
                }
            }
            for (FileRecord iter : prPlaylists) {
                PlaylistParser.Playlist playlist = new PlaylistParser(iter.path).loadPlaylist();
                if (playlist != null) {
                    prPlaylistMap.put(iter.name, playlist);
                }
            }
            for (FileRecord iter : prXmls) {
                BookPageCoach bookCoach = new CoachParser(iter.path).loadCoach();
                if (bookCoach != null) {
                    prCoaches.put(iter.name, bookCoach);
                }
            }
            for (FileRecord iter : ocXmls) {
                BookPageCoach bookCoach = new CoachParser(iter.path).loadCoach();
                if (bookCoach != null) {
                    ocCoaches.put(iter.name, bookCoach);
                }
            }
        }
    }
    private MediaPlayer.OnPreparedListener preparedListener = new AudioPreparedListener(this);

    /**
     * Reuses one player across clips, calling reset before each new source. The whole encrypted
     * file is read into memory and decrypted, then written under the private files directory with
     * the same file name.
     */
    final void playAudioFile(String audioPath) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.setOnCompletionListener(completionListener);
            } else {
                mediaPlayer.reset();
            }

            File srcFile = new File(audioPath);
            FileInputStream inputStream = new FileInputStream(srcFile);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            IOUtils.copy(inputStream, bos);
            inputStream.close();
            byte[] bytes = bos.toByteArray();
            bos.close();
            bytes = CipherUtil.decrypt(bytes, LeadApplication.getInstance().getDimensionSummary());

            File dir = new File(getFilesDir(), ".lead/");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The .nomedia marker tells media scanners to skip this folder of decrypted clips.
            File noMedia = new File(dir, ".nomedia");
            if (!noMedia.exists()) {
                noMedia.createNewFile();
            }
            File destFile = new File(dir, srcFile.getName());

            FileOutputStream fos = new FileOutputStream(destFile);
            fos.write(bytes);
            fos.flush();
            fos.close();

            // MediaPlayer allows the descriptor to be closed as soon as setDataSource returns, so
            // the stream is closed in finally.
            FileInputStream fdStream = new FileInputStream(destFile);
            try {
                FileDescriptor fd = fdStream.getFD();
                mediaPlayer.setDataSource(fd);
            } finally {
                fdStream.close();
            }
            // Prepares synchronously. currentAudioPath changes only after prepare succeeds, and
            // any exception is printed and swallowed.
            mediaPlayer.prepare();
            currentAudioPath = audioPath;

            DebugLog.log(" play audioPath:" + currentAudioPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHotspotHit(int ps, int hotspotIndex, BookLayout.PageBlock pageBlock, BookLayout.TextLine textLine, BookLayout.CharBox focusChar) {
        //播放相关
        if (pageBlock != null &&
                (screenReaderAudioPaths.containsKey(pageBlock.clipName)) &&
                !TextUtils.isEmpty(screenReaderAudioPaths.get(pageBlock.clipName))) {
            pendingAudio = true;
            coverPage = hotspotIndex;
            currentPageInfo = pageBlock;
            coverAudioInfo = textLine;
            audioSeekInfo = focusChar;

            if (TextUtils.isEmpty(currentAudioPath)) {
                playAudioFile(screenReaderAudioPaths.get(currentPageInfo.clipName));
            } else {
                if (!currentAudioPath.equals(screenReaderAudioPaths.get(currentPageInfo.clipName))) {
                    playAudioFile(screenReaderAudioPaths.get(currentPageInfo.clipName));
                } else {
                    startAudioPlayback();
                }
            }
        }
    }

    /**
     * Does nothing unless the player exists and is prepared, but it lowers pendingAudio in every
     * case. It starts playback if needed, seeks to the focused character's start, highlights the
     * hotspot and begins posting progress updates.
     */
    final void startAudioPlayback() {
        pendingAudio = false;
        if (mediaPlayer != null && audioPrepared) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
            mediaPlayer.seekTo((int) audioSeekInfo.start);
            coverView.selectHotspot(currentPageInfo, coverPage);
            uiHandler.post(progressUpdater);
        }
    }

    /**
     * Same as startAudioPlayback but seeks to the start of the clip, and does not change the
     * hotspot selection.
     */
    public void restartAudio() {
        if (mediaPlayer != null && audioPrepared) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
            mediaPlayer.seekTo(0);
            uiHandler.post(progressUpdater);
        }
    }
    private MediaPlayer.OnCompletionListener completionListener = new AudioCompletionListener(this);

    class ResourceEntry {
        String name;
        String path;
    }

    /**
     * name is the bare file name with extension, for example "p01.jpg", and path is the full file
     * path.
     */
    class FileRecord {
        String name;
        String path;
    }

    /**
     * 递归扫描书本目录，按类型收集图片、xml、音频和页表文件。
     */
    private void scanFile(File file) {

        if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            if(fileList != null) {
                for (int i = 0; i < fileList.length; ++i) {
                    scanFile(fileList[i]);
                }
            }

        } else if (file.isFile()) {
            int index = file.getName().lastIndexOf(".");
            if (index > -1 && index < file.getName().length()) {
                String suffix = file.getName().substring(index, file.getName().length());
                if (suffix.equals(fileExtensions[0])
                        || suffix.equals(fileExtensions[1])
                        || suffix.equals(fileExtensions[2])
                        || suffix.equals(fileExtensions[3])) {
                    // Images under highlights or icons folders are not book pages, so they go into
                    // neither the list nor the map.
                    if(file.getPath().contains("/highlights/") || file.getPath().contains("/icons/")) {
                        return;
                    }
                    FileRecord record = new FileRecord();
                    record.name = file.getName();
                    record.path = file.getPath();
                    imageFiles.add(record);
                    imageFileMap.put(record.name, record);
                } else if (suffix.equals(fileExtensions[4])) {
                    FileRecord record = new FileRecord();
                    record.name = file.getName();
                    record.path = file.getPath();

                    DebugLog.log("path:" + file.getPath());
                    // Within /xml/oc/ and /xml/pr/, names containing "playlist_" are playlists and
                    // the rest are coach XMLs. XML files in any other folder are ignored.
                    if (file.getPath().contains("/xml/oc/")) {
                        DebugLog.log("--> xml/oc:" + file.getPath());
                        DebugLog.log("--> file.getName():" + file.getName());
                        if (file.getName().contains("playlist_")) {
                            ocPlaylists.add(record);
                        } else {
                            ocXmls.add(record);
                        }

                    } else if (file.getPath().contains("/xml/pr/")) {
                        if (file.getName().contains("playlist_")) {
                            prPlaylists.add(record);
                        } else {
                            prXmls.add(record);
                        }
                    } else if (file.getPath().contains("/screen_reader/")) {
                        screenReaderXmls.add(record);
                    }
                } else if (suffix.equals(fileExtensions[5])) {
                    FileRecord record = new FileRecord();
                    record.name = file.getName();
                    record.path = file.getPath();

                    // Only screen-reader clips are also kept as records. oc and pr clips go only
                    // into their path maps.
                    if (file.getPath().contains("/audio/oc/")) {
                        ocAudioPaths.put(file.getName(), file.getPath());
                    } else if (file.getPath().contains("/audio/pr/")) {
                        prAudioPaths.put(file.getName(), file.getPath());
                    } else if (file.getPath().contains("/screen_reader/")) {
                        screenReaderAudios.add(record);
                        screenReaderAudioPaths.put(file.getName(), file.getPath());
                    }
                }else if (suffix.equals(fileExtensions[6])) {
                    FileRecord record = new FileRecord();
                    record.name = file.getName();
                    record.path = file.getPath();
                    DebugLog.log("--> file.getName():" + file.getName());
                    DebugLog.log("    file.getPath():" + file.getPath());

                    // Page-list and alternates files are read as soon as they are found. Both feed
                    // readPageList, and scanFile discards its return value.
                    if(file.getPath().contains("_pagelist.txt")) {
                        pageListPath = file.getPath();
                        readPageList(pageListPath);
                    } else if (file.getPath().contains("_alternates.txt")) {
                        alternatesPath = file.getPath();
                        readPageList(alternatesPath);
                    }
                }
            }
        }
    }

    private void onCoachNoop(String playlistId) {
    }

    /**
     * 读取资源，page列表等
     */
    public String readPageList(String playlistPath) {

        String content = "";

        try {

            FileInputStream inputStream = new FileInputStream(playlistPath);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            IOUtils.copy(inputStream, bos);
            inputStream.close();
            byte[] bytes = bos.toByteArray();
            bos.close();
            bytes = CipherUtil.decrypt(bytes, LeadApplication.getInstance().getDimensionSummary());
            content = new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DebugLog.log(">>:" + content);
        if (playlistPath.endsWith("pagelist.txt")) {
            // Each CRLF-terminated line becomes one entry, and a final line without CRLF is added
            // after the loop. "p1\r\np2\r\np3" gives three entries, and padding then makes it p1,
            // p2, p3, blank.
            while (content.contains("\r\n")) {
                final String text = content.substring(0, content.indexOf('\r'));
                content = content.substring(content.indexOf('\n') + 1);
                pageList.add(text);
            }
            if (!TextUtils.isEmpty(content)) {
                pageList.add(content);
                content = "";
            }
            if (pageList.size() % 2 == 1) {
                pageList.add(BLANK_PAGE);
            }
        }
        if (pageList != null && !pageList.isEmpty() && pageList.get(0).equals(BLANK_PAGE)) {
            hasBlankFirstPage = true;
        }
        return content;
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return curlView.getCurrentIndex();
    }

    /**
     * Runs on the UI thread. Null, empty and BLANK_PAGE names clear the overlay image. A name with
     * no ".jpg" record throws inside the try, where it is only printed and the previous image
     * stays.
     */
    private void showSinglePage(final String imagePath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(imagePath)) {
                    coverView.setImageData(null);
                } else if (!imagePath.equals(BLANK_PAGE)) {
                    try {
                        FileInputStream inputStream = new FileInputStream(imageFileMap.get(imagePath + ".jpg").path);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        IOUtils.copy(inputStream, bos);
                        inputStream.close();
                        byte[] bytes = bos.toByteArray();
                        bos.close();
                        bytes = CipherUtil.decrypt(bytes, LeadApplication.getInstance().getDimensionSummary());
                        coverView.setImageData(bytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    coverView.setImageData(null);
                }
            }
        });
    }

    /**
     * If either side is blank, it falls back to a single page showing the other side. Otherwise
     * both images are decrypted and handed over together, with a null back image passed as null
     * bytes.
     */
    private void showPages(final String frontImg, final String backImg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BLANK_PAGE.equals(frontImg)) {
                    showSinglePage(backImg);
                } else if (BLANK_PAGE.equals(backImg)) {
                    showSinglePage(frontImg);
                } else {
                    try {
                        FileInputStream is1 = new FileInputStream(imageFileMap.get(frontImg + ".jpg").path);
                        ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
                        IOUtils.copy(is1, bos1);
                        is1.close();
                        byte[] bytes1 = bos1.toByteArray();
                        bos1.close();
                        bytes1 = CipherUtil.decrypt(bytes1, LeadApplication.getInstance().getDimensionSummary());
                        byte[] bytes2 = null;
                        if (null != backImg) {
                            FileInputStream is2 = new FileInputStream(imageFileMap.get(backImg + ".jpg").path);
                            ByteArrayOutputStream bos2 = new ByteArrayOutputStream();
                            IOUtils.copy(is2, bos2);
                            is2.close();
                            bytes2 = bos2.toByteArray();
                            bos2.close();
                            bytes2 = CipherUtil.decrypt(bytes2, LeadApplication.getInstance().getDimensionSummary());
                        }
                        coverView.setImageData(bytes1, bytes2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private boolean isDoubleMode() {
        return viewMode == MODE_DOUBLE;
    }

    /**
     * Turns the curl index into a pageList index, updates the reading percentage, shows the page
     * or spread, and queues its data task. It then finds the coaches for the page and posts
     * message 2. Nothing happens before the page list is loaded.
     */
    private void updatePageIndex() {

        if (coverView == null || pageList.isEmpty()) {
            return;
        }

        // In double mode a curl index c covers two pages: c * 2 - 1 with a blank first page, c * 2
        // - 2 without. So c = 2 gives 3 or 2.
        if (isDoubleMode()) {
            //如果第一页有空白页
            if (hasBlankFirstPage) {
                currentIndex = curlView.getCurrentIndex() * 2 - 1;
            } else {
                currentIndex = curlView.getCurrentIndex() * 2 - 2;
            }
        } else {
            currentIndex = curlView.getCurrentIndex();
        }

        // Reading index 4 of 20 gives 25. The stored value only moves up and is then clamped to 0
        // to 100.
        float progress = ((float) (currentIndex + 1) / pageCount) * 100;
        if (readingProgress < progress) {
            readingProgress = (int) progress;
        }
        DebugLog.log("progress -->" + progress + ",mReadingProgress ----> " + readingProgress);

        readingProgress = readingProgress < 0 ? 0 : readingProgress;
        readingProgress = readingProgress > 100 ? 100 : readingProgress;

        currentIndex = currentIndex < 0 ? 0 : currentIndex;
        // In double mode the index is kept one short of the end so that index + 1 exists. With 10
        // entries, index 9 becomes 8.
        if (isDoubleMode()) {
            currentIndex = currentIndex + 1 > pageList.size() - 1 ? pageList.size() - 2 : currentIndex;
        } else {
            currentIndex = currentIndex > pageList.size() - 1 ? pageList.size() - 1 : currentIndex;
        }

        if (isDoubleMode()) {
            //左边页显示map里currentIndex+1的图片，右边页显示currentIndex+2的图片
            if (hasBlankFirstPage) {

                if (currentIndex + 1 < 0 || currentIndex + 1 > pageList.size() - 1) {
                    frontPageName = BLANK_PAGE;
                } else {
                    frontPageName = pageList.get(currentIndex + 1);
                }

                if (currentIndex + 2 < 0 || currentIndex + 2 > pageList.size() - 1) {
                    backPageName = BLANK_PAGE;
                } else {
                    backPageName = pageList.get(currentIndex + 2);
                }
                if (currentIndex == 0) {
                    frontPageName = BLANK_PAGE;
                    backPageName = pageList.get(currentIndex + 1);
                }

            } else {
                frontPageName = pageList.get(currentIndex);

                if (currentIndex + 1 < 0 || currentIndex + 1 > pageList.size() - 1) {
                    backPageName = BLANK_PAGE;
                } else {
                    backPageName = pageList.get(currentIndex + 1);
                }
            }
            showPages(frontPageName, backPageName);
            uiHandler.post(new LoadTwoPageDataTask(this, frontPageName, backPageName));
        } else {
            if (hasBlankFirstPage) {
                if (currentIndex + 1 < 0 || currentIndex + 1 > pageList.size() - 1) {
                    frontPageName = BLANK_PAGE;
                } else {
                    frontPageName = pageList.get(currentIndex + 1);
                }
            } else {
                frontPageName = pageList.get(currentIndex);
            }
            showSinglePage(frontPageName);
            uiHandler.post(new LoadPageDataTask(this, frontPageName));
        }

        DebugLog.log(" < !!! udpate page index: " + currentIndex + " >");
        onlineCoachKey = null;
        previewCoachKey = null;
        // The coach lookup uses the image record at currentIndex in the name-sorted imageFiles,
        // with its extension removed.
        String bookIndex = imageFiles.get(currentIndex).name;
        bookIndex = bookIndex.substring(0, bookIndex.lastIndexOf('.'));
        {
            //preview coach view
            for (Map.Entry<String, PlaylistParser.Playlist> entry : prPlaylistMap.entrySet()) {
                // A playlist matches when its joined urls contain the last four characters of the
                // page name. For "page0012" that is "0012". HashMap iteration order is
                // unspecified, so when several playlists match, which one wins is not defined.
                String key = bookIndex.substring(bookIndex.length() - 4, bookIndex.length());
                if (TextUtils.join(",", entry.getValue().urls).contains(key)) {
                    previewCoachKey = entry.getKey();
                    break;
                }
            }
            //online coach
            Iterator<String> iterator = ocCoaches.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.contains(bookIndex)) {
                    onlineCoachKey = key;
                    break;
                }
            }
            // The coach's pages field holds "left,right", split at the last comma. Each name is
            // resolved to its ".jpg" path, and the clip is the key with its extension replaced by
            // ".mp3", so "oc_p12.xml" gives "oc_p12.mp3".
            if (!TextUtils.isEmpty(onlineCoachKey)) {
                onlineCoach = ocCoaches.get(onlineCoachKey);
                String ocName = onlineCoach.pages;
                String left = ocName.substring(0, ocName.lastIndexOf(','));
                String right = ocName.substring(ocName.lastIndexOf(',') + 1, ocName.length());
                onlineCoach.leftImagePath = imageFileMap.get(left + ".jpg").path;
                onlineCoach.rightImagePath = imageFileMap.get(right + ".jpg").path;
                String audio = onlineCoachKey.substring(0, onlineCoachKey.lastIndexOf('.')) + ".mp3";
                onlineCoach.audioPath = ocAudioPaths.get(audio);
            }
        }
        // In double mode, message 2 is held back until drawPage has done its first full-height
        // render.
        if (isDoubleMode() && !autoPageSent) {
            return;
        }
        if (pageHandler.hasMessages(2)) {
            pageHandler.removeMessages(2);
        }
        pageHandler.sendEmptyMessage(2);
    }

    @Override
    public void onConnected() {
        userSession = dbHelper.getLatestSession();
    }

    @Override
    public void onDisconnected() {
        if (userSession != null) {
            dbHelper.expireSession(userSession.uid);
            userSession = null;
            sessionId = "";
            openLoginActivity();
        }
    }

    @Override
    public void onUpdated() {

    }

    @Override
    public void onError(TwitterException e) {
        e.printStackTrace();
        int errorCode = e.getStatusCode();
        Log.d(TAG, "errorCode = " + errorCode);
        switch (errorCode) {
            case 20119:
                // 单点登陆
                LeadApplication.getInstance().setForeground(true);
                UserSession session = LeadApplication.getInstance().getSession();
                if (dbHelper != null && session != null) {
                    dbHelper.expireSession(session.uid);
                    LeadApplication.getInstance().setSession(null);
                    // 显示对话框
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showSingleLoginDialog();
                        }
                    });
                }
                break;
        }
    }

    private void onCleanup() {
    }

    /**
     * 显示单点登录对话框
     */
    Dialog singleLoginDialog;

    /**
     * Exceptions from show, such as a window token that is no longer valid, are ignored.
     */
    final void showSingleLoginDialog() {
        singleLoginDialog = new CustomDialog(this, false, 0, 0, R.string.pay_finished_dialog_title, R.string.single_login_dialog_msg, null, new DismissAndResetClickListener(this), true);
        try {
            singleLoginDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 跳转到登录界面
     */
    public void openLoginActivity() {
        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing LoginActivity in the
        // task instead of stacking a new one on top.
        Intent intent = new Intent(this, LoginActivity.class);
        {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);
    }

    //●● { page provider
    private class PageProvider implements CurlView.PageProvider {

        public PageProvider() {
        }

        @Override
        public int getPageCount() {
            int count = 0;
            switch (viewMode) {
                case MODE_SINGLE:
                    if (imageFiles != null) {
                        count = imageFiles.size();
                        if (hasBlankFirstPage)
                            count--;
                    }
                    break;
                case MODE_DOUBLE:
                    if (imageFiles != null) {
                        if (imageFiles.size() % 2 > 0)
                            count = imageFiles.size() / 2 + 1;
                        else
                            count = imageFiles.size() / 2;
                        count++;
                    }
                    if (hasBlankFirstPage)
                        count--;
                    break;
            }
            pageCount = count;
            return count;
        }

        @Override
        public void drawPage(CurlPage page, int width, int height, int index) {
            DebugLog.log(" ***     1 ++> w,h:" + width + "," + height + ", page index:" + index);
            DebugLog.log(" ***!!!! 1 ++> mViewMode:" + viewMode + ",mScreenHeight:" + screenHeight);
            coverView.setPageSize(width);
            if (isDoubleMode() && !autoPageSent && (height == screenHeight)) {
                if (pageHandler.hasMessages(2))
                    pageHandler.removeMessages(2);
                pageHandler.sendEmptyMessage(2);
                autoPageSent = true;
            }

            if (imageFiles == null || imageFiles.isEmpty()) {
                return;
            }
            if (index < 0 || index > imageFiles.size() - 1) {
                return;
            }

            Bitmap frontImg;
            Bitmap backImg;

            switch (viewMode) {
                case MODE_SINGLE: {
                    // A blank first page shifts single pages by one, so curl index 0 shows
                    // pageList[1].
                    if (hasBlankFirstPage)
                        index += 1;

                    final String imageName = pageList.get(index)
                            + ".jpg";
                    frontImg = renderPage(width, height, imageName, 1);
                    page.setTexture(frontImg, 3);
                    page.setColor(Color.argb(0x7F, 0xFF, 0xFF, 0xFF),
                            2);
                    break;
                }
                case MODE_DOUBLE: {
                    //当第一页是空白页时,正常地显示index+1的左右2页。
                    if (hasBlankFirstPage)
                        index += 1;

                    String frontPageName = null;
                    String backPageName = null;
                    if ((((index) * 2 - 1) >= 0 && ((index) * 2 - 1) <= pageList.size() - 1)) {
                        frontPageName = pageList.get(((index) * 2 - 1));
                    } else {
                        frontPageName = BLANK_PAGE;
                    }
                    if (((index) * 2) >= 0
                            && ((index) * 2) <= pageList.size() - 1) {
                        backPageName = pageList.get(((index) * 2));
                    } else {
                        backPageName = BLANK_PAGE;
                    }

                    DebugLog.log("====>" + index + ",frontImg:" + frontPageName);
                    DebugLog.log("====>backImg:" + backPageName);

                    frontImg = renderPage(width, height, frontPageName + ".jpg", 1);
                    backImg = renderPage(width, height, backPageName + ".jpg", 2);
                    page.setTexture(frontImg, 1);
                    page.setTexture(backImg, 2);
                }
                break;
            }

        }

        /**
         * Decodes the named image at half size, mirroring it horizontally for side 2. It then
         * centres it, aspect preserved, on a transparent bitmap of the requested size. A missing
         * name or a failed read returns null.
         */
        private Bitmap renderPage(int width, int height, String imgName, int side) {
            Bitmap ret = null;
            if (!TextUtils.isEmpty(imgName)) {
                Bitmap tempBitmap = null;
                if (null != imageFileMap && !imageFileMap.isEmpty() && imageFileMap.containsKey(imgName)) {
                    final FileRecord recordImg = imageFileMap.get(imgName);
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // inSampleSize 2 halves each dimension, so a 2000 x 2400 image decodes as 1000
                    // x 1200.
                    opts.inSampleSize = 2;
                    try {
                        FileInputStream inputStream = new FileInputStream(recordImg.path);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        IOUtils.copy(inputStream, bos);
                        inputStream.close();
                        byte[] bytes = bos.toByteArray();
                        bos.close();
                        bytes = CipherUtil.decrypt(bytes, LeadApplication.getInstance().getDimensionSummary());
                        tempBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
                    } catch (Exception e) {
                        return ret;
                    }

                    if (2 == side) {
                        Matrix matrix = new Matrix();
                        // Scaling x by -1 flips the bitmap left to right. The source is recycled
                        // once the flipped copy exists.
                        matrix.postScale(-1.0f, 1.0f); //mirror  the source and its width and height

                        Bitmap mirrored = Bitmap.createBitmap(tempBitmap, 0, 0,
                                tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);
                        //After release origin 1st picture
                        tempBitmap.recycle();
                        tempBitmap = null;
                        System.gc();
                        tempBitmap = mirrored;
                    }

                    ret = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    ret.eraseColor(0x0000FF00);
                    Canvas canvas = new Canvas(ret);
                    Drawable d = new BitmapDrawable(tempBitmap);
                    Rect imageBounds = new Rect(0, 0, width - 0, height
                            - 0);
                    // Calculate appropriate bitmap dimensions
                    int localMargin = 0;

                    // Fits to the width first and caps at the height. For a 700 x 1000 target and
                    // a 1000 x 1200 image, the height is 840 and the top offset 80. For a 1000 x
                    // 2000 image, the height is capped at 1000, the width becomes 500 and the left
                    // offset 100.
                    int pictureWidth = imageBounds.width() + 0;
                    {
                        int pictureHeight = d.getIntrinsicHeight()
                                * pictureWidth / d.getIntrinsicWidth();
                        if (pictureHeight > imageBounds.height() + 0) {
                            pictureHeight = imageBounds.height() + 0;
                            pictureWidth = (d.getIntrinsicWidth() * pictureHeight / d
                                    .getIntrinsicHeight());
                        }

                        imageBounds.left += (imageBounds.width() - pictureWidth) / 2
                                - 0;
                        imageBounds.right = imageBounds.left + pictureWidth + 0 + 0;
                        imageBounds.top += (imageBounds.height() - pictureHeight) / 2
                                - 0;
                        imageBounds.bottom = imageBounds.top + pictureHeight + 0
                                + 0;
                    }

                    {
                        // Fills the image area in red before the image is drawn over it, so the
                        // red shows only where the image is transparent.
                        Paint paint = new Paint();
                        paint.setColor(Color.RED);
                        canvas.drawRect(imageBounds, paint);
                    }

                    imageBounds.left += localMargin;
                    imageBounds.right -= localMargin;
                    imageBounds.top += localMargin;
                    imageBounds.bottom -= localMargin;
                    d.setBounds(imageBounds);
                    d.draw(canvas);
                    //release
                    tempBitmap.recycle();
                    tempBitmap = null;
                    System.gc();
                }
            }
            return ret;
        }

        @Override
        public boolean hasBlankFirstPage() {
            return hasBlankFirstPage;
        }

    }

    //}

    public class NameComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            final FileRecord temp1 = (FileRecord) arg0;
            final FileRecord temp2 = (FileRecord) arg1;
            return temp1.name.compareTo(temp2.name);
        }
    }

    /**
     * Picks the view mode from the new size. Wider than tall means two-page mode with horizontal
     * margins and hidden bars. Otherwise it is single-page mode with vertical margins and visible
     * bars, and autoPageSent is reset so the next landscape entry waits for a draw again.
     */
    private class SizeChangedListener implements CurlView.SizeChangedObserver {

        @Override
        public void onSizeChanged(int w, int h) {

            DebugLog.log("onSizeChanged --> mMarginX:" + marginX + "|mMarginY:" + marginY);

            if (w > h) {
                viewMode = MODE_DOUBLE;
                curlView.setViewMode(2);
                curlView.setMargins(marginX, 0, marginX, 0);
                actionBarLayout.setVisibility(View.INVISIBLE);
                controlBar.setVisibility(View.INVISIBLE);
            } else {
                viewMode = MODE_SINGLE;
                curlView.setViewMode(1);
                curlView.setMargins(0, marginY, 0, marginY);
                actionBarLayout.setVisibility(View.VISIBLE);
                controlBar.setVisibility(View.VISIBLE);
                autoPageSent = false;
            }
            updatePageIndex();
        }
    }

    @Override
    public void onZoom() {

    }

    @Override
    public void onScrollStart() {
        updatePageIndex();
    }

    @Override
    public void onScrollEnd() {
        updatePageIndex();
    }

    @Override
    public void onWordsSelected(List<String> words) {

    }

    @Override
    public void onPageTurned() {
        if (viewMode == MODE_DOUBLE) {
            showActionBar();
            showControlBar();
        }
    }

    @Override
    public void onTouchDown() {
        updatePageIndex();
    }

    @Override
    public void onTouchUp() {
        if (pageHandler.hasMessages(1)) {
            pageHandler.removeMessages(1);
        }
        pageHandler.sendEmptyMessage(1);
    }
}
