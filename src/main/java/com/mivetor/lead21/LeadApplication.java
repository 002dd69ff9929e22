/*
 * Holds the app-wide state for a book reader: a cache of book records, the user session, the
 * AsyncLead client, the image loader and the book downloads in progress. At startup a background
 * task reads book records from the provider into a concurrent cache keyed by the string bookId.
 * Downloads are queued through the download manager created in onCreate, so onCreate must run
 * before any download call. Each queued download is tracked as a DownloadToken keyed by its
 * download id. Changes from the download provider reach DownloadObserver, which sends messages to
 * a handler thread that is started when needed and stopped once no token is left. Progress is read
 * from the download manager and passed to the token's callback; a finished zip is unpacked into
 * the data directory and the book row's download id is set to -2, or to -1 when the download
 * fails.
 */
package com.mivetor.lead21;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mivetor.lead21.db.Lead21Provider;
import com.mivetor.lead21.db.LeadDataStore;
import com.mivetor.lead21.utils.ActivityInfoLoader;
import com.mivetor.lead21.utils.AppUtils;
import com.mivetor.lead21.utils.ToastUtils;
import com.mivetor.lead21.view.CustomDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;

import twitter4j.AsyncLead;
import twitter4j.Book;
import twitter4j.UserSession;
import twitter4j.conf.ConfigurationContext;

/**
 * 全局的Application类
 */
public class LeadApplication extends Application {
    static final String LOG_TAG = LeadApplication.class.getSimpleName();
    /**
     * Static, so every instance and caller shares one flag; in the shown code it is written only
     * through setForeground.
     */
    private static boolean sForeground = false;
    /**
     * Message codes for downloadHandler: MSG_DOWNLOAD_UPDATED carries the changed Uri in obj,
     * MSG_POLL_PROGRESS carries the download id as a boxed Long in obj, and MSG_CHECK_STATUS
     * carries nothing.
     */
    public static final int MSG_CHECK_STATUS = 0;
    public static final int MSG_DOWNLOAD_UPDATED = 1;
    public static final int MSG_POLL_PROGRESS = 2;
    /**
     * bindDownloadCallback adds a download id to this URI as its last path segment, for example
     * 42, and onDownloadUpdated reads that segment back as the id.
     */
    public static final Uri MY_DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");
    /**
     * Assigned in the constructor, so getInstance returns null until the platform has constructed
     * the Application.
     */
    private static LeadApplication instance;
    /**
     * Created while the Application is constructed, which happens on the main thread. Runnables
     * posted through it (open book, book ready, download failed, start book) therefore run on the
     * UI thread.
     */
    private Handler mainHandler = new Handler();
    private UserSession session; // user session
    private AsyncLead asyncLead; // AsyncLead
    private AppState appState; // app state

    // 已加载书籍信息列表
    private ConcurrentHashMap<String, BookItem> bookCache = new ConcurrentHashMap<String, BookItem>();
    

    // 下载状态的变化的观察者
    private DownloadObserver downloadObserver = new DownloadObserver();
    /**
     * The thread and its handler exist only while downloads are tracked.
     * startDownloadObserverThread creates them, and removeDownloadTask quits and nulls them when
     * the last token goes. Code that sends messages must start the thread first.
     */
    private HandlerThread downloadThread;
    private Handler downloadHandler;
    /**
     * Set in onCreate. Every enqueue and status query goes through it, so it is null before
     * onCreate has run.
     */
    private com.mozillaonline.providers.a_2 downloadManager;

    /**
     * Keyed by download id, not by book id. This is a plain HashMap, and the token methods that
     * read or change it (getToken, findTokenByBookId, startDownload, bindDownloadCallback,
     * removeDownloadTask) synchronize on this instance.
     */
    private HashMap<Long, DownloadToken> downloadTokens = new HashMap<Long, DownloadToken>();

    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private com.nostra13.universalimageloader.core.ImageLoaderConfiguration imageLoaderConfig;


    /**
     * DownloadObserver sets this to true after queuing a change. While it is true,
     * requestStatusCheck sends no message.
     */
    boolean pendingUpdate = false;

    /**
     * Holds the most recent callback given to bindDownloadCallback. After each successful
     * download, updateProgress calls its onBookRemoved(null) so the browse list drops the row.
     */
    private BookBrowseActivity.CartListener browseCallback;

    public LeadApplication() {
        instance = this;
    }

    /**
     * 返回全局的Application引用实例
     */
    public static LeadApplication getInstance() {
        return instance;
    }

    /**
     * 应用初始化
     */
    public void onCreate() {
        // Order matters here. The cache load starts first and fills bookCache later on the main
        // thread. The download manager is built before the observer is registered, because the
        // observer's messages lead to download manager queries. The observer is registered with
        // descendants enabled, so per-download child URIs are delivered as well.
        super.onCreate();

        // 加载已下载书籍信息到bookCache，用于判断书籍是否已下载
        new BookLoadTask().execute();
        // init download manager
        downloadManager = new com.mozillaonline.providers.a_2(getContentResolver(), getPackageName());
        // fetch user session
        session = LeadDataStore.getInstance(this).getLatestSession();
        // init AsyncLead
        asyncLead = new AsyncLead(ConfigurationContext.getInstance(), null, null);
        // init ImageLoader
        getImageLoader();

        ActivityInfoLoader.loadActivityInfos(LeadApplication.this);

        // init download observer
        getContentResolver().registerContentObserver(com.mozillaonline.providers.downloads.e.g, true, downloadObserver);
    }

    /**
     * Looks up by the string bookId. Because BookLoadTask fills the cache after onCreate returns,
     * an early call can return null for a book that is on disk.
     */
    public BookItem getBook(String bookId) {
        return bookCache.get(bookId);
    }

    /**
     * Builds a new map on each call, holding only cached items whose status is 1 and whose book is
     * not null, keyed by bookId. bindDownloadCallback sets status to 0, which drops that book from
     * this result.
     */
    public HashMap<String, Book> getDownloadedBooks() {
        HashMap<String, Book> books = new HashMap<String, Book>();
        for (BookItem item : bookCache.values()) {
            if (item.book != null && item.status == 1) {
                books.put(item.book.bookId, item.book);
            }
        }
        return books;
    }

    /**
     * 从已下载书籍的信息数据库更新到bookCache
     */
    public void ensureBooksLoaded() {
        // Runs only when the cache is empty; if BookLoadTask has already filled it, nothing
        // happens. Each database row whose book directory exists is wrapped in a BookItem, cached
        // and saved back as a record. All file and provider I/O runs on the calling thread.
        if (bookCache.size() <= 0) {// 判断内存中是否有数据
            // 没有数据，直接从本地数据库读取
            ArrayList<Book> books = getLocalDownloadedBooks();
            for (Book book : books) {
                BookItem book_item = new BookItem(book, true);
                // 存入内存
                bookCache.put(book.bookId, book_item);
                // 存入本地数据库
                LeadDataStore.getInstance(getApplicationContext()).saveBookRecord(book_item);
            }
        }
    }

    /**
     * 获取书籍数据目录下所有的书籍资源的列表
     * 
     * @return 以book形式返回书籍的资源列表
     */
    public ArrayList<Book> getLocalBooks() {
        // Returns one Book for each subdirectory of the data path; plain files are skipped. A
        // directory name is upper-cased and given ".zip" to match the fileName column, so
        // directory "abc" is matched against "ABC.zip". When no row matches, a Book is built from
        // the directory with id 0, price 0 and filename "abc.zip" in the directory's own case.
        ArrayList<Book> books = new ArrayList<Book>();

        // 获取书籍数据目录
        File dataDir = new File(AppUtils.getDataPath());
        if (dataDir != null && dataDir.exists() && dataDir.isDirectory()) {
            ContentResolver resolver = getContentResolver();

            File bookDirs[] = dataDir.listFiles();

            HashSet<String> bookDirNames = new HashSet<String>();
            
            // 遍历数据目录下的所有文件和文件夹
            for (File bookDir : bookDirs) {
                if (bookDir.exists() && bookDir.isDirectory()) {
                    bookDirNames.add(bookDir.getName());
                    String zipName = bookDir.getName().toUpperCase() + ".zip";
                    String select = LeadDataStore.BookColumns.fileName + "=?";
                    Book book = null;
                    
                    // 检索数据库，看有没有相应的book信息记录
                    Cursor c = resolver.query(Lead21Provider.BOOK_URI, LeadDataStore.bookColumns, select,
                            new String[] { zipName }, null);

                    if (c != null) {
                        try {
                            if (c.moveToFirst()) {
                                book = LeadDataStore.getInstance(this).readBook(c);
                            }
                        } finally {
                            c.close();
                        }
                    }

                    if (book == null) {// 没有在数据库检索到相应的记录时，以文件为主要信息还原出book形式
                        book = new Book();
                        book.id = 0;
                        book.name = bookDir.getName();
                        book.priceF = 0f;
                        book.filename = bookDir.getName() + ".zip";
                    }

                    books.add(book);
                }
            }
        }

        return books;
    }

    /**
     * 从本地数据库检索，是否有文件名与已下载文件一致的书籍信息，并且返回信息完整的书籍信息列表
     * 
     * @return 返回当前存在的、本地数据库中信息完整的书籍列表
     */
    private ArrayList<Book> getLocalDownloadedBooks() {
        // Works from the other side of getLocalBooks: it reads every book row and keeps those
        // whose stem, from AppUtils.getNameBeforeDot and lower-cased, names an existing data
        // subdirectory. Rows with an empty filename or an empty stem are dropped. Directory names
        // are compared as stored, so a directory with upper-case letters never matches.
        ArrayList<Book> books = new ArrayList<Book>();

        // 获取书籍数据目录
        File dataDir = new File(AppUtils.getDataPath());
        if (dataDir != null && dataDir.exists() && dataDir.isDirectory()) {
            ContentResolver resolver = getContentResolver();

            File bookDirs[] = dataDir.listFiles();

            HashSet<String> bookDirNames = new HashSet<String>();
            for (File bookDir : bookDirs) {
                if (bookDir.exists() && bookDir.isDirectory()) {
                    bookDirNames.add(bookDir.getName());
                }
            }

            Cursor c = resolver.query(Lead21Provider.BOOK_URI, LeadDataStore.bookColumns, null, null, null);

            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        Book book = LeadDataStore.getInstance(this).readBook(c);
                        String filename = book.filename;

                        if (!TextUtils.isEmpty(filename)) {
                            String bookDirName = AppUtils.getNameBeforeDot(filename);
                            if (!TextUtils.isEmpty(bookDirName) && bookDirNames.contains(bookDirName.toLowerCase())) {
                                // 书籍文件存在并且在本地数据库中能够检索到相匹配的书籍信息，则加入需要返回的返回值列表中
                                books.add(book);
                            }
                        }
                    }
                } finally {
                    c.close();
                }
            }
        }

        return books;
    }

    /**
     * 加图书到bookCache中
     * 
     * @param item 书籍信息封装类
     */
    public void putBook(BookItem item) {
        // Ignores a null item or an item without a book, and replaces any entry that has the same
        // bookId.
        if (item != null && item.book != null) {
            bookCache.put(item.book.bookId, item);
        }
    }

    public void setAsyncLead(AsyncLead asyncLead) {
        this.asyncLead = asyncLead;
    }

    public AsyncLead getAsyncLead() {
        return asyncLead;
    }

    public void setSession(UserSession session) {
        this.session = session;
    }

    public UserSession getSession() {
        return session;
    }

    public void setForeground(boolean foreground) {
        // The flag is static, so setting it through any reference changes what isForeground
        // returns everywhere.
        LeadApplication.sForeground = foreground;
    }

    public boolean isForeground() {
        return sForeground;
    }

    public void setAppState(AppState appState) {
        this.appState = appState;
    }

    public AppState getAppState() {
        return appState;
    }

    private com.nostra13.universalimageloader.core.ImageLoaderConfiguration getImageLoaderConfig() {
        // Built once and reused. getMemoryClass gives the heap limit in megabytes, and one eighth
        // of it goes to bitmaps. For example, 64 gives 1024*1024*64/8 = 8,388,608 bytes for the
        // LRU cache. Below Honeycomb a weak-reference cache is used and no size limit is computed.
        if (imageLoaderConfig == null) {
            com.nostra13.universalimageloader.cache.memory.MemoryCache bitmapCache;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                int memoryClass = am.getMemoryClass();
                int cacheSize = 1024 * 1024 * memoryClass / 8;
                bitmapCache = new com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache(cacheSize);
            } else {
                bitmapCache = new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache();
            }

            // Three loader threads. Each image URI is kept in memory at only one size. Files go to
            // an unlimited disk cache in the resources directory under MD5-hashed names. LIFO
            // ordering makes the newest requests load first.
            imageLoaderConfig = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(bitmapCache).threadPoolSize(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(AppUtils.getResourcesDir(), null, new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())).tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO)
                    .build();
        }

        return imageLoaderConfig;
    }

    public com.nostra13.universalimageloader.core.ImageLoader getImageLoader() {
        // ImageLoader is a process-wide singleton, so it is initialised only on the first call
        // here. onCreate makes that call so activities get a ready loader.
        if (this.imageLoader == null) {
            this.imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            this.imageLoader.init(getImageLoaderConfig());
        }

        return this.imageLoader;
    }

    private static boolean isNetworkAvailable(Context ctx) {
        // Counts as online only when an active network exists and is both connected and in the
        // CONNECTED state. Any exception leaves the result false.
        boolean result = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != manager) {
                NetworkInfo ni = manager.getActiveNetworkInfo();
                if (ni != null && ni.isConnected() && ni.getState() == NetworkInfo.State.CONNECTED) {
                    result = true;
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    public synchronized void startDownload(Activity activity, String url, String extraName, long bookId, BookBrowseActivity.CartListener callback) {
        // Checks run in this order: network, then the Wi-Fi-only setting, then an existing token.
        // The method is synchronized, so two quick taps for the same book cannot both pass the
        // token check and queue two downloads.
        if (!isNetworkAvailable(this)) {
            ToastUtils.showNoNetwork();
            return;
        }

        if (isWifiOnlyDownload() && !isOnWifi()) {
            showWifiDialog(activity);
            return;
        }

        // Each book has at most one tracked download. Any existing token for this bookId, paused
        // or running, ends the call here.
        DownloadToken existedToken = findTokenByBookId(bookId);
        if (existedToken != null) {
            return;
        }

        // delete if the file exists
        File tarFile = new File(AppUtils.getDownloadDir(), extraName);
        // A stale zip is removed first, because enqueueDownload writes to the same path: the
        // download directory plus the book's filename.
        if (tarFile.exists()) {
            tarFile.delete();
        }

        // start to download
        BookItem item = findBookById(bookId);
        // The book must already be in bookCache, matched by its numeric id. If it is not, nothing
        // is queued and no token is created.
        if (item != null) {
            long downloadId = enqueueDownload(url, item);

            // Stored on the cached Book so that onDownloadClick can later find the token through
            // book.downloadId.
            item.book.downloadId = downloadId;

            // The observer thread is started only when the manager returned a positive id.
            if (downloadId > 0 && downloadThread == null) {
                startDownloadObserverThread();
            }

            DownloadToken token = new DownloadToken();
            token.bookId = bookId;
            token.downloadId = downloadId;
            token.progress = 0;
            token.callback = callback;

            // Keyed by download id so that updateProgress can find the token from the id parsed
            // out of a change URI.
            downloadTokens.put(downloadId, token);

            // A new thread runs DownloadRunnable for every download started here.
            Thread t = new Thread(new DownloadRunnable(this, downloadId, bookId));
            t.start();
        }
    }

    private boolean isWifiOnlyDownload() {
        SharedPreferences sps = getSharedPreferences(this.getPackageName(),
                Context.MODE_PRIVATE);
        // Preferences are stored in a file named after the package. A missing key gives true, so
        // Wi-Fi-only downloading is the default.
        return sps.getBoolean("onlyDownWithWifi", true);
    }

    private boolean isOnWifi() {
        ConnectivityManager connect = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connect.getActiveNetworkInfo();
        // Only the active network's type is checked. Mobile or any other type gives false, and so
        // does having no active network.
        if (info != null) {
            return (info.getType() == ConnectivityManager.TYPE_WIFI) ? true
                    : false;
        }
        return false;
    }

    CustomDialog wifiDialog;
    /**
     * The dialog is kept in a field. The confirm listener gets both the application and the
     * activity; the cancel listener gets only the application.
     */
    private void showWifiDialog(Activity activity) {
        wifiDialog = new CustomDialog(activity, true,
                R.string.wifi_notify_cancel, R.string.wifi_notify_confirm,
                R.string.wifi_notify_dialog_title, R.string.wifi_notify_dialog_msg,
                new WifiCancelListener(this), new WifiConfirmListener(
                        this, activity), true);
        // Any exception from show is swallowed, so the download request just ends without a
        // dialog.
        try {
            wifiDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 根据下载状态和书籍信息判断，是开始下载还是暂停/恢复下载
     */
    public void onDownloadClick(Activity activity, BookItem item, BookBrowseActivity.CartListener callback) {
        // Chooses between three outcomes: open the unpacked book, act on a tracked download
        // according to its manager status, or start a new download.
        if (item == null || item.book == null) {
            return;
        }
        
        Log.d("CheckBr", item.toString());

        // The filename needs a dot after its first character. For example, "Story.zip" gives index
        // 5 and directory "story", while ".zip" (index 0) or a name without a dot (index -1) makes
        // the click do nothing.
        int dotIndex = item.book.filename.indexOf('.');// 从.zip的文件名中提取文件名

        if (dotIndex > 0) {
            // bookFile = 解压缩后的目录
            // filePath = 书籍数据目录
            String bookFile, filePath;
            
            // 如果downloadId自己没有，可以去数据库查一下
            if (item.book.downloadId <= 0) {
                // Falls back to the download id stored in the book's database row, so a token can
                // still be found by id after the cached Book lost it. The stored value may be -1
                // or -2, which match no token.
                Book localBook = LeadDataStore.getInstance(this).getBookById(item.book.id);
                if (localBook != null) {
                    item.book.downloadId = localBook.downloadId;
                }
            }

            DownloadToken token = getToken(item.book.downloadId);
            bookFile = item.book.filename.substring(0, dotIndex).toLowerCase();// 书籍文件目录
            filePath = AppUtils.getDataPath();
            File bookDir = new File(filePath, bookFile);

            // progress reaches 100 only after unzip succeeds. While a token is below 100, the
            // tracked download takes priority even if a directory from an earlier copy already
            // exists.
            if (bookDir.exists() && (token == null || token.progress >= 100)) {
                // open book
                mainHandler.post(new OpenBookRunnable(this, activity, item, bookFile));
            } else {
                // check whether it is downloading
                if (hasDownloadId(item.book.id) && token != null && token.progress < 100) {
                    Log.d("CheckStatus", "Token: " + token.toString());
                    // check download status
                    long downloadId = token.downloadId;
                    // This is -1 when the manager has no row for the id; that case reaches the
                    // final else and posts StartBookRunnable.
                    int status = getDownloadStatus(downloadId);
                    Log.d("CheckStatus", "Status: " + status);
                    // 2: running, 1: pending
                    if (status == 2 || status == 1) {
                        // pause downloading
                        Log.d("CheckStatus", "Pausing " + downloadId);
                        downloadManager.c(downloadId);

                        // The token goes to these callbacks with its progress unchanged; only the
                        // manager-side state changed.
                        if (token.callback != null) {
                            token.callback.onDownloadProgress(token);
                        }
                    } else if (status == 4) { // paused
                        // resume downloading
                        Log.d("CheckStatus", "Resuming " + downloadId);
                        downloadManager.d(downloadId);

                        if (token.callback != null) {
                            token.callback.onDownloadFinished(token);
                        }
                    } else {
                        // unknown status
                        mainHandler.post(new StartBookRunnable(this, item));
                    }
                } else {
                    // start downloading
                    if (!TextUtils.isEmpty(item.book.url)) {
                        // The book's filename is passed as extraName, so the file startDownload
                        // deletes is the same one enqueueDownload writes. The numeric id is passed
                        // as bookId.
                        startDownload(activity, item.book.url, item.book.filename, item.book.id, callback);
                    } else {
                        ToastUtils.show(getString(R.string.book_cannot_download, item.book.name));
                    }
                }
            }
        }
    }

    /**
     * 根据书籍id，判断数据库中是否记录了有效的下载id
     * 
     * @param bookId 书籍id
     * @return 是否有有效的下载id
     */
    private boolean hasDownloadId(long bookId) {
        // Starts at -3, which is used when no row exists. Only positive values count, so the -1
        // written on failure and the -2 written after unpacking both mean there is no download id.
        ContentResolver resolver = getContentResolver();
        long id = -3;
        Cursor c = resolver.query(Lead21Provider.BOOK_URI, new String[] { LeadDataStore.BookColumns.downloadId },
                LeadDataStore.BookColumns.rowId + "=" + bookId, null, null);
        try {
            if (c != null && c.moveToFirst()) {
                id = c.getLong(c.getColumnIndexOrThrow(LeadDataStore.BookColumns.downloadId));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        if (id > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据下载返回的downloadId，获取当前下载的状态
     * 
     * @param downloadId 下载id
     * @return 下载状态
     */
    int getDownloadStatus(long downloadId) {
        // Stays -1 when the cursor is null or has no row; onDownloadClick treats that as an
        // unknown status.
        int status = -1;
        // 将downloadId添加到downloadManager的查询条件中
        com.mozillaonline.providers.a_2.b query = new com.mozillaonline.providers.a_2.b().a(downloadId);
        // 查询下载状态
        Cursor c = downloadManager.a(query);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    status = c.getInt(c.getColumnIndexOrThrow("status"));
                }
            } finally {
                c.close();
            }
        }
        return status;
    }

    /**
     * 为DownloadToken绑定callback
     * 
     * @param bookId 书籍id
     * @param url 书籍下载地址
     * @param downloadId 下载id
     * @param callback 书籍加入购物车的回调函数
     */
    public synchronized void bindDownloadCallback(long bookId, String url, long downloadId, BookBrowseActivity.CartListener callback) {
        // browseCallback is replaced even when downloadId is not positive; apart from that, ids of
        // zero or below are ignored.
        this.browseCallback = callback;
        
        
        if (downloadId > 0) {// 判断下载是否正在进行
            if (downloadTokens.containsKey(downloadId)) {// 下载的downloadId在已下载列表中存在
                // Rebinding keeps the token's progress and finished flag and replaces only its
                // callback.
                downloadTokens.get(downloadId).callback = callback;
            } else {
                // 当前下载不存在，新建一个Token
                DownloadToken downloadToken = new DownloadToken();
                downloadToken.bookId = bookId;
                downloadToken.downloadId = downloadId;
                downloadToken.progress = 0;
                downloadToken.finished = false;
                downloadToken.callback = callback;

                DebugLog.debug("Token's callback: " + (callback == null ? "null" : "has a callback"));

                downloadTokens.put(downloadId, downloadToken);

                // 通知downloadManager去更新下载的信息
                Uri downloadUri = Uri.withAppendedPath(MY_DOWNLOADS_URI, String.valueOf(downloadId));
                // Notifies content observers of the per-download URI, whose last segment is the id
                // that onDownloadUpdated parses.
                getContentResolver().notifyChange(downloadUri, null);
            }
            
            // 更新bookCache中的内容
            DownloadToken existedToken = downloadTokens.get(downloadId);
            // Setting status to 0 removes the cached book from getDownloadedBooks until something
            // sets it back to 1.
            if (existedToken != null && existedToken.bookId > 0) {
                BookItem book = findBookById(existedToken.bookId);
                
                if (book != null) {
                    book.status = 0;
                }
            }
        }
    }

    private long enqueueDownload(String url, BookItem item) {
        // Returns the id from the download manager, or -1 when item or book is null. An empty
        // filename stays "", and an empty book name is replaced by the default name string.
        String defaultName = getString(R.string.download_book_name_default);

        String fileName = "";
        String bookName = "";

        if (item == null || item.book == null) {
            DebugLog.warn(" Download failed book is " + item + ", url is " + url);
            return -1;
        }

        if (!TextUtils.isEmpty(item.book.filename)) {
            fileName = item.book.filename;
        }

        if (!TextUtils.isEmpty(item.book.name)) {
            bookName = item.book.name;
        } else {
            bookName = defaultName;
        }

        // The begin report is sent before the request is built, so it goes out even if queuing
        // then fails.
        String bookId = item.book.bookId;
        // report start downloading
        reportDownloadBegin(bookId);

        // init request
        com.mozillaonline.providers.a_2.c request = new com.mozillaonline.providers.a_2.c(Uri.parse(url));
        // set content type
        request.a("application/zip");
        // set title
        request.a((CharSequence) getString(R.string.download_book_name, bookName));
        request.c(true);
        request.a(true);

        // set local destination
        request.a(Uri.fromFile(new File(AppUtils.getDownloadDir(), fileName)));

        // startDownload uses this id as the token key and stores it on the Book.
        return downloadManager.a(request);
    }

    /**
     * 根据下载Id,在已下载列表中获取DownloadToken
     * 
     * @param downloadId 下载id
     * @return book下载状态的token
     */
    public synchronized DownloadToken getToken(long downloadId) {
        // Returns null when no download with this id is tracked in this process, for example after
        // a restart before bindDownloadCallback runs.
        return downloadTokens.get(downloadId);
    }

    /**
     * 根据bookId，在已下载列表中找相应的DownloadToken
     * 
     * @param bookId 书籍id
     * @return book下载状态的token
     */
    public synchronized DownloadToken findTokenByBookId(long bookId) {
        // Scans all tokens in order and returns the first one whose bookId matches. The map is
        // keyed by download id, so a lookup by book id cannot use the key.
        if (downloadTokens == null || downloadTokens.size() == 0) {
            return null;
        }

        for (DownloadToken token : downloadTokens.values()) {
            if (token != null && token.bookId == bookId) {
                return token;
            }
        }

        return null;
    }

    /**
     * 通知AsyncLead开始下载了
     */
    private synchronized void reportDownloadBegin(String bookId) {
        // The user id is the session id, or an empty string when there is no session. No report is
        // sent when asyncLead is null.
        String userId = "";

        UserSession session = LeadApplication.getInstance().getSession();

        if (session != null && !TextUtils.isEmpty(session.sessionId)) {
            userId = session.sessionId;
        }

        if (asyncLead != null) {
            Log.d(LOG_TAG, "reportDownloaded: " + userId);
            asyncLead.reportDownloadBegin(bookId, userId, new ReportBeginCallback(this));
        }
    }

    /**
     * 通知AsyncLead下载完成
     */
    private synchronized void reportDownloaded(long bookMachineId, final BookBrowseActivity.CartListener callback) {
        // Looks the book up by its numeric id but reports its string bookId. Returns without
        // reporting if the book is not cached.
        BookItem item = findBookById(bookMachineId);

        if (item == null || item.book == null) {
            return;
        }

        String userId = "";

        UserSession session = LeadApplication.getInstance().getSession();

        if (session != null && !TextUtils.isEmpty(session.sessionId)) {
            userId = session.sessionId;
        }

        if (asyncLead != null) {
            Log.d(LOG_TAG, "reportDownloaded: " + userId);
            asyncLead.reportDownloaded(item.book.bookId, userId, new ReportDownloadedCallback(this, item, callback));
        }
    }

    /**
     * Scans linearly because bookCache is keyed by the string bookId, while callers here hold the
     * numeric id. Returns the first match, or null when the cache is empty.
     */
    private BookItem findBookById(long bookId) {
        if (bookCache == null || bookCache.size() == 0) {
            return null;
        }

        for (BookItem item : bookCache.values()) {
            if (item.book != null && item.book.id == bookId) {
                return item;
            }
        }

        return null;
    }

    public String getDimensionSummary() {
        Resources res = getResources();

        // getDimension returns pixels as a float, and the cast truncates, so 480.6 becomes 480.
        // The three string resources are placed around the width and height values.
        float leadWidth = res.getDimension(R.dimen.leadj);
        float leadHeight = res.getDimension(R.dimen.leadg);

        return res.getString(R.string.leadi) + (int) leadWidth + res.getString(R.string.leadn)
                + (int) leadHeight + res.getString(R.string.leadz);
    }

    void onDownloadUpdated(Uri uriData) {
        DebugLog.debug("Downloading updated: " + uriData);

        if (uriData != null) {
            String downloadLong = uriData.getLastPathSegment();
            DebugLog.debug("@@@@@: " + downloadLong);

            // The last segment must be all digits. A URI ending in "/42" updates download 42,
            // while a URI whose last segment is a name is ignored.
            if (!TextUtils.isEmpty(downloadLong) && TextUtils.isDigitsOnly(downloadLong)) {
                updateProgress(Long.valueOf(downloadLong));
            }
        }
    }

    /**
     * Returns true only while the download is neither successful nor failed; scheduleProgressPoll
     * keeps polling only while this is true. Returns false when there is no token or the book is
     * not cached.
     */
    private boolean updateProgress(long downloadId) {
        boolean continueUpdate = false;

        DownloadToken token = getToken(downloadId);

        if (token == null) {
            DebugLog.debug("No token for: " + downloadId);
        } else {
            BookItem item = findBookById(token.bookId);
            if (item == null || item.book == null) {
                DebugLog.debug("book " + token.bookId + "is not in cache");
                return false;
            }

            com.mozillaonline.providers.a_2.b query = new com.mozillaonline.providers.a_2.b();
            query.a(token.downloadId);
            Cursor c = downloadManager.a(query);

            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        int downloadStatus = c.getInt(c.getColumnIndexOrThrow("status"));
                        DebugLog.debug("DM status: " + downloadStatus);

                        if (downloadStatus == 8) { // successful
                            if (token.finished) {// 下载已结束，忽略重复的通知
                                continueUpdate = false;
                                DebugLog.debug("Ignore dup notif for finished.");
                                return continueUpdate;
                            }

                            // Progress is held at 95 and sent before unzipping, so the UI shows
                            // the book as nearly done while extraction runs.
                            token.finished = true;
                            token.progress = 95;

                            if (token.callback != null) {
                                token.callback.onBookAdded(token);
                            }

                            File file = new File(AppUtils.getDownloadDir(), item.book.filename);

                            try {
                                // unzip
                                String dest = AppUtils.getDataPath();

                                FileUtils.forceMkdir(new File(dest));

                                // The ".nomedia" marker keeps Android's media scanner from
                                // indexing images in the data directory.
                                File noMedia = new File(dest, ".nomedia");
                                if (!noMedia.exists()) {
                                    noMedia.createNewFile();
                                }

                                AppUtils.unzip(file.getAbsolutePath(), dest);

                                // reportDownloaded
                                if (token.callback != null) {
                                    // Completion is reported only when a callback is bound.
                                    reportDownloaded(item.book.id, token.callback);
                                }

                                // 100 is the value onDownloadClick requires before it opens the
                                // book while a token exists.
                                token.progress = 100;
                                if (token.callback != null) {
                                    token.callback.onBookAdded(token);
                                }

                                // notify book ready
                                mainHandler.post(new BookReadyRunnable(this, item));

                                // delete download zip
                                file.delete();

                                // reset download id
                                ContentValues cv = new ContentValues();
                                // -2 marks a finished download. restoreDownloadTasks selects only
                                // ids above 0, and hasDownloadId needs one above 0, so both skip
                                // this row.
                                cv.put(LeadDataStore.BookColumns.downloadId, -2L);
                                getContentResolver().update(Lead21Provider.BOOK_URI, cv,
                                        LeadDataStore.BookColumns.rowId + "=" + token.bookId, null);
                                item.book.downloadId = -2;
                            } catch (IOException e) {
                                // notify failure
                                mainHandler.post(new DownloadFailedRunnable(this, item));
                            }

                            // 通知图书列表以及购物车移除当前位置的图书
                            if (token.callback != null) {
                                // This runs after a successful unzip and also after an
                                // IOException, so the row is removed in both cases.
                                token.callback.onBookRemoved(token);
                            }

                            if (browseCallback != null) {
                                browseCallback.onBookRemoved(null); // 删除当前下载图书行
                            }

                            continueUpdate = false;

                            // Removing the last token also stops the observer thread.
                            removeDownloadTask(token.downloadId);
                        } else if (downloadStatus == 16) { // failed
                            // mark download as failed
                            ContentValues cv = new ContentValues();
                            // -1 marks a failed download and keeps the row out of
                            // restoreDownloadTasks and hasDownloadId.
                            cv.put(LeadDataStore.BookColumns.downloadId, -1L);
                            getContentResolver().update(Lead21Provider.BOOK_URI, cv,
                                    LeadDataStore.BookColumns.rowId + "=" + item.book.id, null);

                            // remove downloaded file
                            File file = new File(AppUtils.getDownloadDir(), item.book.filename);
                            if (file.exists()) {
                                file.delete();
                            }

                            if (token.callback != null) {
                                // The failure reaches the callback through onDownloadStarted, and
                                // the token is dropped right after.
                                token.callback.onDownloadStarted(token);
                            }

                            continueUpdate = false;

                            removeDownloadTask(token.downloadId);
                        } else {
                            // update progress
                            int current = c.getInt(c.getColumnIndexOrThrow("bytes_so_far"));
                            int total = c.getInt(c.getColumnIndexOrThrow("total_size"));
                            // The 100L makes the multiplication use long arithmetic, because
                            // current*100 in int overflows once current passes 21,474,836 bytes.
                            // For example, 3,000,000 of 4,000,000 gives 75, and 3,900,000 gives
                            // 97, which is capped to 95.
                            token.progress = (int) (current * 100L / total);

                            // 下载中进度最多显示到95%，解压完成后再设为100%
                            if (token.progress >= 95) {
                                token.progress = 95;
                            }

                            if (token.callback != null) {
                                DebugLog.debug("progress callback: " + token.progress);

                                token.callback.onBookAdded(token);
                            }

                            // True asks scheduleProgressPoll to poll again.
                            continueUpdate = true;
                        }
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }

        return continueUpdate;
    }

    /**
     * 在内存中清除指定的下载
     * 
     * @param downloadId 下载id
     */
    synchronized void removeDownloadTask(long downloadId) {
        // Ids of zero or below are ignored, for example the -1 returned when queuing a download
        // fails.
        if (downloadId > 0L) {
            Log.d(LOG_TAG, "removeDownloadTask: " + downloadId);
            // remove from cache
            downloadTokens.remove(downloadId);
            Log.d(LOG_TAG, "removeDownloadTask: " + (downloadTokens.get(downloadId) == null ? "null" : "not null"));

            // quit observer thread
            if (downloadTokens.isEmpty()) {
                // Quitting the looper drops messages still queued. Nulling the fields lets
                // startDownloadObserverThread create a new thread on the next download or change.
                downloadThread.getLooper().quit();
                downloadThread = null;
                downloadHandler = null;
            }
        }
    }

    public void requestStatusCheck() {
        // Sends a message only when a handler exists and the observer has not set pendingUpdate.
        if (!pendingUpdate && downloadHandler != null) {
            Message msg = new Message();
            msg.what = MSG_CHECK_STATUS;
            downloadHandler.sendMessage(msg);
        }
    }

    /**
     * 恢复下载列表
     */
    final void restoreDownloadTasks() {
        // Only positive ids are restored, so failed (-1) and finished (-2) rows are not polled.
        // downloadHandler must already exist, because queueProgressPoll sends to it directly.
        String selection = LeadDataStore.BookColumns.downloadId + ">0";

        // 从数据库中读取下载列表
        final ContentResolver resolver = getContentResolver();
        Cursor c = resolver.query(Lead21Provider.BOOK_URI, new String[] { LeadDataStore.BookColumns.rowId,
                LeadDataStore.BookColumns.fileName, LeadDataStore.BookColumns.downloadId }, selection,
                null, null);

        if (c != null) {
            try {
                while (c.moveToNext()) {
                    long dId = c.getLong(c.getColumnIndexOrThrow(LeadDataStore.BookColumns.downloadId));

                    // 绑定更新
                    queueProgressPoll(dId);
                }
            } finally {
                c.close();
            }
        }
    }

    private void queueProgressPoll(long dId) {
        if (dId <= 0) {
            return;
        }
        com.mozillaonline.providers.a_2.b query = new com.mozillaonline.providers.a_2.b();
        query.a(dId);
        // A poll message is sent whenever the manager returns a cursor, even an empty one; the
        // cursor itself is only closed.
        Cursor c = downloadManager.a(query);

        if (c != null) {
            try {
                if (dId > 0) {
                    Message msg = new Message();
                    msg.what = MSG_POLL_PROGRESS;
                    msg.obj = dId;
                    downloadHandler.sendMessage(msg);
                }
            } finally {
                c.close();
            }
        }
    }

    final void scheduleProgressPoll(long dId) {
        if (dId <= 0) {
            return;
        }

        // updateProgress runs on the calling thread, and the poll is sent again after 500 ms while
        // it returns true. A finished, failed or untracked download ends the loop.
        if (updateProgress(dId)) {
            Message msg = new Message();
            msg.what = MSG_POLL_PROGRESS;
            msg.obj = dId;
            downloadHandler.sendMessageDelayed(msg, 500);
        }
    }

    private synchronized void startDownloadObserverThread() {
        // Calling it again does nothing while the thread exists. It uses the same lock as
        // removeDownloadTask, so creating and tearing down the thread cannot interleave.
        if (downloadThread == null) {
            DebugLog.debug("init and start DownloadObserverThread");

            try {
                downloadThread = new HandlerThread("download");
                downloadThread.start();
                downloadHandler = new DownloadHandler(this, downloadThread.getLooper());
            } catch (Exception e) {
                DebugLog.error("lead error:" + e);
                e.printStackTrace();
            }
        }
    }

    public synchronized void clearBooks() {
        // Only memory is cleared; database rows stay. Because the cache is now empty, a later
        // ensureBooksLoaded reloads it.
        bookCache.clear();
    }

    

    /**
     * Constructed with a null Handler, so onChange runs on the thread that delivers the
     * notification, not on the main thread. Its work is therefore forwarded to downloadHandler.
     */
    class DownloadObserver extends ContentObserver {

        public DownloadObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.d("CheckDown", "onChange: " + uri);
            DebugLog.debug(selfChange + ", onChange: " + uri);
            // ensure the observer thread is running
            startDownloadObserverThread();

            super.onChange(selfChange, uri);

            // msg type, data uri
            DebugLog.debug("Downloading updated: " + uri);
            if (uri != null) {
                Message msg = new Message();
                msg.what = MSG_DOWNLOAD_UPDATED;
                msg.obj = uri;

                // Holding the application lock stops removeDownloadTask from nulling
                // downloadHandler between starting the thread and sending the message.
                synchronized (LeadApplication.this) {
                    startDownloadObserverThread();
                    downloadHandler.sendMessage(msg);
                }
                // Once set, requestStatusCheck stops sending MSG_CHECK_STATUS.
                pendingUpdate = true;
            }

        }

    }

    /**
     * Reads cached book-state rows into loadedBooks in doInBackground, off the main thread.
     * onPostExecute then copies them into bookCache through putBook on the main thread. Rows that
     * give a null item or a null book are skipped.
     */
    private class BookLoadTask extends AsyncTask<Void, Void, Void> {
        private ArrayList<BookItem> loadedBooks = new ArrayList<BookItem>();

        protected Void loadBooks(Void... params) {
            Cursor c = getContentResolver().query(Lead21Provider.BOOK_CACHE_URI, LeadDataStore.bookStateColumns, null, null, null);
            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        BookItem item = LeadDataStore
                                .getInstance(getApplicationContext()).readBookRecord(getApplicationContext(), c);
                        if (item != null && item.book != null) {
                            loadedBooks.add(item);
                        }
                    }
                } finally {
                    c.close();
                }
            }

            return null;
        }

        protected void addLoadedBooks(Void result) {
            for (BookItem item : loadedBooks) {
                putBook(item);
            }

            // Passes the result to AsyncTask's own onPostExecute after the books are cached.
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadBooks(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            addLoadedBooks(result);
        }
    }

    /**
     * Tracks one download: the numeric book id, the manager's download id, the current progress
     * and the callback that receives updates.
     */
    public static class DownloadToken {
        public long bookId;
        public long downloadId;
        /**
         * Ranges from 0 to 100; it is held at 95 or below until the unzip after a successful
         * download completes.
         */
        public int progress;
        public BookBrowseActivity.CartListener callback;
        /**
         * Set on the first success notification so that repeated success notifications are
         * ignored.
         */
        public boolean finished = false;
        /**
         * Volatile, so a write from one thread is seen by others without a lock; it starts as
         * true.
         */
        public volatile boolean taskStopped = true;
        public int position = -1;

        @Override
        public String toString() {
            // Used in log output, for example in onDownloadClick.
            return "DownloadToken [bookId=" + bookId + ", downloadId=" + downloadId
                    + ", progress=" + progress + ", callback=" + callback + ", finished="
                    + finished + ", taskStopped=" + taskStopped + ", position=" + position + "]";
        }

    }
}
