/*
 * Exposes one SQLite database as a content provider whose URIs name a table in the first path
 * segment and may add a row id as a second segment. Each operation turns its URI into a table,
 * selection and arguments through UriInfo, then runs against the database reached through the
 * static dbHelper, which onCreate must set before any request. DatabaseHelper builds every table
 * on first creation and adds the book state table when upgrading from a version below 2. It drops
 * and rebuilds everything if an upgrade or downgrade throws. Writes that change rows call
 * notifyChange on the request URI, and query registers its cursor on that same URI.
 */
package com.mivetor.lead21.db;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

/**
 * 主数据内容提供者
 */
public class Lead21Provider extends ContentProvider {

    /* 本地化的表名 */
    public static final String TABLE_ACCOUNT = "account";
    /**
     * Each name is both a SQLite table and the first path segment of its URI constant below.
     */
    public static final String TABLE_BOOK = "book";
    public static final String TABLE_BOOK_CACHE = "book_cache";
    public static final String TABLE_EXAM = "exam";
    public static final String TABLE_WEALTH = "wealth";
    public static final String TABLE_SHOPPING_CART = "shoppingcart";
    public static final String TABLE_COUPON = "coupon";
    public static final String TABLE_BUY_HISTORY = "buy_history";
    public static final String TABLE_RECHARGE_RECORD = "recharge_record";
    public static final String TABLE_GROW_UP = "grow_up";
    /* 内容识别 */
    public static final String AUTHORITY = "com.mivetor.lead21";

    /**
     * Static and assigned in onCreate; every CRUD method reads it, so each new provider instance
     * replaces the shared helper.
     */
    public static SQLiteOpenHelper dbHelper;

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open with the stored
     * version as oldVersion; lowering it leads to onDowngrade.
     */
    private static final int DATABASE_VERSION = 2; // 需要每個版本栓查onUpgrade方法的升级
    private static final String DATABASE_NAME = "lead21.db";//数据库名

    public static final Uri ACCOUNT_URI = Uri.parse("content://" + AUTHORITY
            + "/" + TABLE_ACCOUNT);
    public static final Uri BOOK_URI = Uri.parse("content://" + AUTHORITY
            + "/" + TABLE_BOOK);
    public static final Uri BOOK_CACHE_URI = Uri.parse("content://" + AUTHORITY
            + "/" + TABLE_BOOK_CACHE);
    public static final Uri EXAM_URI = Uri.parse("content://" + AUTHORITY + "/"
            + TABLE_EXAM);
    public static final Uri WEALTH_URI = Uri.parse("content://" + AUTHORITY
            + "/" + TABLE_WEALTH);
    public static final Uri SHOPPING_CART_URI = Uri.parse("content://" + AUTHORITY
            + "/" + TABLE_SHOPPING_CART);
    public static final Uri COUPON_URI = Uri.parse("content://" + AUTHORITY
            + "/" + TABLE_COUPON);
    public static final Uri BUY_HISTORY_URI = Uri.parse("content://" + AUTHORITY
            + "/" + TABLE_BUY_HISTORY);
    public static final Uri RECHARGE_RECORD_URI = Uri.parse("content://" + AUTHORITY
            + "/" + TABLE_RECHARGE_RECORD);
    public static final Uri GROW_UP_URI = Uri.parse("content://" + AUTHORITY
            + "/" + TABLE_GROW_UP);

    /**
     * Resolves a URI to the table and WHERE clause a database call needs; a wrong segment count
     * throws IllegalArgumentException before any database work.
     */
    static class UriInfo {
        public final String table; // 表名
        public final String selection; // 条件
        public final String[] selectionArgs; // 条件值
        /**
         * Never set in this file, so query always passes a null grouping.
         */
        public String groupBy = null;

        //未传入查询条件
        UriInfo(Uri uri) {
            // Accepts only the single-segment form; insert uses this constructor, so a URI ending
            // in coupon/5 is rejected here.
            if (uri.getPathSegments().size() != 1) {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }
            table = uri.getPathSegments().get(0);
            selection = null;
            selectionArgs = null;
        }

        //带上查询条件查询
        UriInfo(Uri uri, String selection, String[] selectionArgs) {
            // With one segment, the caller's selection and arguments pass through unchanged.
            if (uri.getPathSegments().size() == 1) {
                table = uri.getPathSegments().get(0);
                this.selection = selection;
                this.selectionArgs = selectionArgs;
            } else if (uri.getPathSegments().size() == 2) {
                // A row URI already fixes the WHERE clause, so an extra selection is refused with
                // UnsupportedOperationException.
                if (!TextUtils.isEmpty(selection)) {
                    throw new UnsupportedOperationException(
                            "WHERE clause not supported: " + uri);
                }
                table = uri.getPathSegments().get(0);
                // For a path of coupon/5 this gives table coupon and selection "rowid=5", and any
                // caller arguments are dropped; ContentUris.parseId reads the last segment as a
                // long, so a non-numeric id throws NumberFormatException.
                this.selection = "rowid=" + ContentUris.parseId(uri);
                this.selectionArgs = null;
            } else {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }
        }
    }

    /**
     * Creates and migrates the schema; SQLiteOpenHelper calls onCreate, onUpgrade or onDowngrade
     * when the database is opened, according to DATABASE_VERSION.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // Fixed file name and version; this is the constructor the provider uses.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        public DatabaseHelper(Context context, String name,
                SQLiteDatabase.CursorFactory factory, int version) {
            // Lets a caller choose the file, cursor factory and version.
            super(context, name, factory, version);
        }

        //数据库第一次被创建时onCreate会被调用;每次程序启动时，这个方法都不会被执行
        @Override
        public void onCreate(SQLiteDatabase db) {
            /* 创建用户信息表 */
            db.execSQL("CREATE TABLE " + TABLE_ACCOUNT + " ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uid INTEGER, "
                    + "email TEXT, "
                    + "ticket TEXT, "
                    + "nick_name TEXT, "
                    + "gender INTEGER, "
                    + "born INTEGER, "
                    + "img_url TEXT, "
                    + "img_urls TEXT, "
                    + "img_urlm TEXT, "
                    + "img_urll TEXT, "
                    + "img_urlt TEXT, "
                    + "user_level INTEGER, "
                    + "create_type INTEGER, "
                    + "update_time INTEGER, "
                    + "login_type INTEGER, "
                    + "third_party_name TEXT, "
                    + "third_party_uid TEXT, "
                    + "token TEXT, "
					+ "expire_time INTEGER );");

            /* 创建用户财富表 */
            db.execSQL("CREATE TABLE " + TABLE_WEALTH + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "wealth_id INTEGER, "
                    + "user_id INTEGER, "
                    + "wealth_type INTEGER, "
                    + "wealth_count REAL, "
                    + "act_id INTEGER, "
                    + "update_time INTEGER, "
                    + "delete_time INTEGER );");
            
            /* 创建购物清单表 */
            db.execSQL("CREATE TABLE " + TABLE_SHOPPING_CART + " ("
                    + LeadDataStore.ShoppingCartColumns.rowId + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + LeadDataStore.ShoppingCartColumns.bookId + " TEXT, "
                    + LeadDataStore.ShoppingCartColumns.name + " TEXT, "
                    + LeadDataStore.ShoppingCartColumns.priceO + " REAL, "
                    + LeadDataStore.ShoppingCartColumns.priceU + " REAL, "
                    + LeadDataStore.ShoppingCartColumns.priceF + " REAL, "
                    + LeadDataStore.ShoppingCartColumns.thumbnail + " TEXT );");
            
            /* 创建优惠券表 */
            db.execSQL("CREATE TABLE " + TABLE_COUPON + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "coupon_id TEXT, "
                    + "act_Id INTEGER, " 
                    + "card_type INTEGER, "
                    + "card_count INTEGER, "
                    + "preferential INTEGER, "
                    + "use_day INTEGER, "
                    + "book_ids TEXT, "
                    + "money REAL, "
                    + "update_time INTEGER, "
                    + "can_use INTEGER, "
                    + "start_time INTEGER, "
                    + "name TEXT, "
                    + "end_time INTEGER  );");
            
            /*创建购买历史表*/
            db.execSQL("CREATE TABLE " + TABLE_BUY_HISTORY + " ( "
                    + LeadDataStore.BookColumns.rowId + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + LeadDataStore.BookColumns.bookId + " TEXT, "
                    + LeadDataStore.BookColumns.name + " TEXT, "
                    + LeadDataStore.BookColumns.fileName + " TEXT, "
                    + LeadDataStore.BookColumns.priceF + " REAL, "                  
                    + LeadDataStore.BookColumns.createTime + " INTEGER, "
                    + LeadDataStore.BookColumns.thumbnail + " TEXT  );");
            
            
            /*创建充值历史记录表*/
            db.execSQL("CREATE TABLE " + TABLE_RECHARGE_RECORD + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "recharge_id INTEGER, "
                    + "user_id INTEGER, "
                    + "wealth_type INTEGER, "
                    + "affect_count REAL, "
                    + "create_time INTEGER, "
                    + "reason INTEGER, "
                    + "act_id INTEGER, "
                    + "golden_balance REAL );");
            
            
            /*创建成长记录表*/
            db.execSQL("CREATE TABLE " + TABLE_GROW_UP + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "growup_id INTEGER, "
                    + "user_id INTEGER, "
                    + "wealth_type INTEGER, "
                    + "affect_count REAL, "
                    + "create_time INTEGER, "
                    + "reason INTEGER, "
                    + "act_id INTEGER, "
                    + "affect_id INTEGER, "
                    + "title TEXT, "
                    + "name TEXT, "
                    + "has_time INTEGER  );");

			/* 创建圖書的當前狀態 */
            db.execSQL("CREATE TABLE " + TABLE_BOOK_CACHE + " ( "
                    + LeadDataStore.BookStateColumns.rowId
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + LeadDataStore.BookStateColumns.bookKey + " INTEGER, "
                    + LeadDataStore.BookStateColumns.hasBook + " INTEGER, "
                    + LeadDataStore.BookStateColumns.hasType + " INTEGER, "
                    + LeadDataStore.BookStateColumns.hasDownloaded + " INTEGER, "
                    + LeadDataStore.BookStateColumns.canBuy + " INTEGER, "
                    + LeadDataStore.BookStateColumns.canDown + " INTEGER, "
					+ LeadDataStore.BookStateColumns.progress + " INTEGER "
					+ " );");

			/*創建圖書表*/
			db.execSQL("CREATE TABLE " + TABLE_BOOK + " ( "
					+ LeadDataStore.BookColumns.rowId
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ LeadDataStore.BookColumns.bookId + " TEXT, "
					+ LeadDataStore.BookColumns.name + " TEXT, "
					+ LeadDataStore.BookColumns.fileSize + " INTEGER, "
					+ LeadDataStore.BookColumns.fileName + " TEXT, "
					+ LeadDataStore.BookColumns.grade + " INTEGER, "
					+ LeadDataStore.BookColumns.unit + " INTEGER, "
					+ LeadDataStore.BookColumns.theme + " INTEGER, "
					+ LeadDataStore.BookColumns.level + " INTEGER, "
					+ LeadDataStore.BookColumns.priceO + " REAL, "
					+ LeadDataStore.BookColumns.priceU + " REAL, "
					+ LeadDataStore.BookColumns.priceF + " REAL, "
					+ LeadDataStore.BookColumns.createTime + " INTEGER, "
					+ LeadDataStore.BookColumns.deleteTime + " INTEGER, "
					+ LeadDataStore.BookColumns.sort + " INTEGER, "
					+ LeadDataStore.BookColumns.thumbnail + " TEXT, "
					+ LeadDataStore.BookColumns.url + " TEXT, "
					+ LeadDataStore.BookColumns.downloadId + " INTEGER );");

            /* 創建測試表 */
            db.execSQL("CREATE TABLE " + TABLE_EXAM + " ( "
                    + LeadDataStore.ExamColumns.rowId
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + LeadDataStore.ExamColumns.examId + " INTEGER, "
                    + LeadDataStore.ExamColumns.score + " INTEGER, "
                    + LeadDataStore.ExamColumns.level + " TEXT );");
        }

        /*从版本1升级时创建圖書狀態表；升级失败则删除所有表并重新创建*/
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any exception from the migration reaches the catch block, which drops and recreates
            // every table, so local data is lost rather than the open failing.
            try {
                // From stored version 1, isUpgradeFrom(1, 2) is true and the book state table is
                // created; a stored version of 2 or higher skips it.
                if (isUpgradeFrom(oldVersion, 2)) {
                    recreateBookCacheTable(db);
                }
            } catch (Exception e) {
                e.printStackTrace();
                dropAllTables(db);
                onCreate(db);
            }
        }

        //3.0以上的版本才会有效
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The base SQLiteOpenHelper.onDowngrade throws an SQLiteException, so a downgrade
            // always ends in the catch block and rebuilds an empty schema.
            try {
                super.onDowngrade(db, oldVersion, newVersion);
            } catch (Exception e) {
                e.printStackTrace();
                dropAllTables(db);
                onCreate(db);
            }
        }

        /**
         * Same columns as the book_cache table in onCreate; a plain CREATE TABLE throws if the
         * table already exists, and onUpgrade's catch block then rebuilds everything.
         */
        public void recreateBookCacheTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_BOOK_CACHE + " ( "
                    + LeadDataStore.BookStateColumns.rowId
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + LeadDataStore.BookStateColumns.bookKey + " INTEGER, "
                    + LeadDataStore.BookStateColumns.hasBook + " INTEGER, "
                    + LeadDataStore.BookStateColumns.hasType + " INTEGER, "
                    + LeadDataStore.BookStateColumns.hasDownloaded
                    + " INTEGER, "
                    + LeadDataStore.BookStateColumns.canBuy + " INTEGER, "
                    + LeadDataStore.BookStateColumns.canDown + " INTEGER, "
					+ LeadDataStore.BookStateColumns.progress + " INTEGER " + " );");
        }

        /**
         * IF EXISTS lets this run when some tables were never created; the list must match the
         * tables onCreate makes, or a leftover table makes onCreate's CREATE TABLE fail.
         */
        private void dropAllTables(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNT);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXAM);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOK);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOK_CACHE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_WEALTH);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHOPPING_CART);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_COUPON);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_BUY_HISTORY);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECHARGE_RECORD);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_GROW_UP);
        }

        /**
         * True when oldVersion is below version: (1, 2) gives true and (2, 2) gives false.
         */
        private boolean isUpgradeFrom(int oldVersion, int version) {
            return version > oldVersion && oldVersion < version;
        }
    }

    //建立資料庫
    @Override
    public boolean onCreate() {
        // Assigns the static helper that all CRUD methods share.
        dbHelper = new DatabaseHelper(getContext());//建立一個SQLiteDatabase databaseHelper對象做資料庫連接
        (dbHelper).getWritableDatabase();//打开可写的数据库连接
        // Reports the provider as loaded; a failure to open the database above throws instead of
        // returning false.
        return true;
    }

    /**
     * Cursor是一个随机的数据访问工具，类似于ResultSet对象，
     * Cursor结果集指针可以移动到查询结果的任意一行，然后返回该行数据.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Accepts both table and row URIs; a row URI combined with a selection throws before the
        // query runs.
        UriInfo info = new UriInfo(uri, selection, selectionArgs);
        //提供一個SQLiteDataBase數據庫查詢操作的類
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        //设置要查询的表
        builder.setTables(info.table);
        //查询满足条件的数据
        Cursor cursor = builder.query(dbHelper.getReadableDatabase(),
                projection, info.selection, info.selectionArgs, info.groupBy,
                null, sortOrder);
        // Ties the cursor to the request URI, so notifyChange from insert, update or delete on
        // that URI reaches its observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        // For a row URI, the update is limited to that row.
        UriInfo info = new UriInfo(uri, selection, selectionArgs);
        //实例化写权限的数据库
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        //在写权限的数据库中实现更新，并获取更新条目数
        int count = database.update(info.table, values, info.selection,
                info.selectionArgs);
        //通知ContentResolver发生变化
        if (count > 0) {
            // Observers are told only when at least one row changed.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A table URI with a null selection passes a null WHERE clause, which
        // SQLiteDatabase.delete treats as delete every row.
        UriInfo info = new UriInfo(uri, selection, selectionArgs);
        //实例化写权限的数据库
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        //执行删除操作
        int count = database.delete(info.table, info.selection,
                info.selectionArgs);
        //通知ContentResolver发生变化
        if (count > 0) {
            // No notification is sent when nothing was deleted.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Passing a null selection lets only the URI shape decide: a coupon path gives
        // vnd.android.cursor.dir/coupon, and coupon/5 gives vnd.android.cursor.item/coupon.
        UriInfo info = new UriInfo(uri, null, null);
        if (TextUtils.isEmpty(info.selection)) {
            return "vnd.android.cursor.dir/" + info.table;
        } else {
            return "vnd.android.cursor.item/" + info.table;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only table URIs are accepted; a URI with a row id throws IllegalArgumentException.
        UriInfo info = new UriInfo(uri);
        //实例化写权限的数据库
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on error, which the check below treats as failure.
        long rowId = database.insert(info.table, null, values);
        //写入成功
        if (rowId > 0) {
            //通知变化并返回附加了rowId的URI
            getContext().getContentResolver().notifyChange(uri, null);
            // For the coupon URI and new row 12, this returns the same URI with /12 appended.
            return ContentUris.withAppendedId(uri, rowId);
        }
        // A failed insert returns null and notifies no one.
        return null;
    }

}
