/*
 * Provides one shared data-access object that reads and writes the app's local records through the
 * app's content provider URIs: accounts, catalog books, per-book state, purchase history, growth
 * and wealth entries, the shopping cart, coupons and recharge records. Writers turn model objects
 * into ContentValues and then take one of two paths. Some update a single row or insert it when no
 * row matched. Others replace a whole table by deleting its rows and bulk-inserting the new list,
 * inside a transaction opened on the provider's shared database helper. Readers query, convert
 * each row with a matching read method, close the cursor and return null instead of an empty list
 * when nothing matched. A static background handler thread runs queued database tasks off the
 * caller's thread.
 */
package com.mivetor.lead21.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.mivetor.lead21.BookItem;
import com.mivetor.lead21.LeadApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import twitter4j.Book;
import twitter4j.Coupon;
import twitter4j.GrowUp;
import twitter4j.RechargeRecord;
import twitter4j.UserSession;
import twitter4j.Wealth;

public class LeadDataStore {

	/**
	 * Projection for account queries. It holds every column that readSession reads, so
	 * getLatestSession can pass it straight through; it does not include the row id.
	 */
	public static final String[] userColumns = {	
	    UserColumns.uid, UserColumns.email, UserColumns.ticket, UserColumns.nickName,
	    UserColumns.gender, UserColumns.born, UserColumns.imgUrl, UserColumns.imgUrls, UserColumns.imgUrlMedium,
	    UserColumns.imgUrlLarge, UserColumns.imgUrlTarget, UserColumns.userLevel, UserColumns.createType,
	    UserColumns.updateTime, UserColumns.loginType, UserColumns.thirdPartyName, UserColumns.token,
	    UserColumns.expireTime, UserColumns.thirdPartyUid
	};
	
	/**
	 * Full catalog projection. readBook reads each of these names, so any query whose cursor goes
	 * to readBook or readBookListWithTime needs this array or a superset of it, or the OrThrow
	 * lookups fail.
	 */
	public static final String[] bookColumns = {	
		BookColumns.rowId, BookColumns.bookId, BookColumns.name, BookColumns.fileSize, BookColumns.fileName, 
		BookColumns.grade, BookColumns.unit, BookColumns.theme, BookColumns.level, BookColumns.priceO,
		BookColumns.priceU, BookColumns.priceF, BookColumns.createTime, BookColumns.deleteTime, BookColumns.sort,
		BookColumns.thumbnail, BookColumns.url, BookColumns.downloadId
	};
	
	/**
	 * Projection for the per-book state table. readBookRecord reads each of these columns, and
	 * bookKey holds the row id of the matching BOOK_URI row, which getBookById looks up.
	 */
	public static final String[] bookStateColumns = {	
		BookStateColumns.rowId, BookStateColumns.bookKey, BookStateColumns.hasBook, BookStateColumns.hasType, 
		BookStateColumns.hasDownloaded, BookStateColumns.canBuy, 
		BookStateColumns.canDown, BookStateColumns.progress
	};

	public static final String[] examColumns = {
		ExamColumns.rowId, ExamColumns.examId, ExamColumns.score, ExamColumns.level
	};
	
	/**
	 * Projection for growth entries. It matches the columns readGrowUps reads one for one, and
	 * getGrowUps passes it to the query.
	 */
	public static final String[] growUpColumns = {
		GrowUpColumns.rowId, GrowUpColumns.growupId, GrowUpColumns.userId, GrowUpColumns.wealthType, 
		GrowUpColumns.affectCount, GrowUpColumns.createTime, GrowUpColumns.reason, GrowUpColumns.actId, 
		GrowUpColumns.title, GrowUpColumns.hasTime, GrowUpColumns.name, GrowUpColumns.affectId,
	};
	/**
	 * Projection for wealth rows, read back by readWealths in getWealths.
	 */
	public static final String[] wealthColumns = {
		WealthColumns.rowId, WealthColumns.wealthId, WealthColumns.userId, WealthColumns.wealthType,
		WealthColumns.wealthCount, WealthColumns.actId, WealthColumns.updateTime, WealthColumns.deleteTime
	};
	
	/**
	 * Projection for the cart table. Its names are the BookColumns names, so readShoppingCart
	 * fills Book objects with the same field mapping as readBookMap.
	 */
	public static final String[] shoppingCartColumns = {
		ShoppingCartColumns.rowId, ShoppingCartColumns.bookId, ShoppingCartColumns.name, 
		ShoppingCartColumns.priceO, ShoppingCartColumns.priceU, ShoppingCartColumns.priceF,
		ShoppingCartColumns.thumbnail
	};
	
	public static final String[] activityColumns = {
		ActivityColumns.rowId, ActivityColumns.actId, ActivityColumns.actType, ActivityColumns.startTime,
		ActivityColumns.endTime, ActivityColumns.memo, ActivityColumns.status, ActivityColumns.img,
		ActivityColumns.deleteTime
	};
	
	/**
	 * Projection for coupon rows. It covers every column readCoupons reads, including coupon_id,
	 * which becomes Coupon.id in place of the table's own row id.
	 */
	public static final String[] couponColumns = {
		CouponColumns.rowId, CouponColumns.couponId, CouponColumns.actId, CouponColumns.cardType,
		CouponColumns.cardCount, CouponColumns.preferential, CouponColumns.useDay, CouponColumns.bookIds,
		CouponColumns.money, CouponColumns.updateTime, CouponColumns.canUse, CouponColumns.startTime,
		CouponColumns.endTime, CouponColumns.name
	};
	
	/**
	 * Projection for recharge records, used by getRechargeRecords and read back field by field in
	 * readRechargeRecords.
	 */
	public static final String[] rechargeColumns = {
		RechargeRecordColumns.rowId, RechargeRecordColumns.rechargeId, RechargeRecordColumns.userId,
		RechargeRecordColumns.wealthType, RechargeRecordColumns.affectCount, RechargeRecordColumns.createTime,
		RechargeRecordColumns.reason, RechargeRecordColumns.actId, RechargeRecordColumns.goldenBalance
	};
	
	private static final String logTag = LeadDataStore.class.getSimpleName();
	/**
	 * Single background thread started once, in the static block, when the class loads. Its looper
	 * backs dbHandler, so work posted there runs one task at a time, in post order, off the
	 * caller's thread.
	 */
	private static final HandlerThread workerThread = new HandlerThread("lead21-orm");
	/**
	 * Public so other classes can post work onto the same serial database thread that postTask
	 * uses.
	 */
	public static final Handler dbHandler;
	private static LeadDataStore instance;
	private Context context;

	static {
		workerThread.start();
		dbHandler = new Handler(workerThread.getLooper());
	}

	private LeadDataStore(Context context) {
		this.context = context;
	}
	
	/**
	 * Synchronized so that two concurrent first calls still create only one instance. The Context
	 * from the first call is kept for the life of the process, and the argument of every later
	 * call is ignored.
	 */
	public static synchronized LeadDataStore getInstance(Context context) {
		if (instance == null) {
			instance = new LeadDataStore(context);
		}

		return instance;
	}
	
	/**
	 * Checks isClosed first, so a cursor can pass through here twice without harm. This happens
	 * when readSession closes a cursor and getLatestSession closes the same one again.
	 */
	private void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	// -------------------------------------------------------------------------
	// ------------- UserSession -----------------------------------------------
	// -------------------------------------------------------------------------
	
	public void saveSession(UserSession session) {
		// Upserts an account keyed by uid. A null session returns at once. An existing row only
		// gets a new ticket and update time. A new row also gets the identity and login fields.
		if (session == null) {
			return;
		}

		ContentResolver resolver = context.getContentResolver();
		// The transaction is opened on the helper's database while the query and write go through
		// the resolver. It is marked successful only if both finish without throwing. The finally
		// block always ends it and closes the cursor, and any exception is printed, not rethrown.
		SQLiteDatabase db = Lead21Provider.dbHelper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = null;
		
		try {
			
			// query
			String whereClause = UserColumns.uid + " = ?";
			// uid is passed as a bound argument via String.valueOf, so the selection text stays
			// "uid = ?" whatever the value.
			String[] whereArgs = new String[]{ String.valueOf(session.uid) };
			cursor = resolver.query(Lead21Provider.ACCOUNT_URI, userColumns, whereClause, whereArgs, null);

            // values
			ContentValues values = new ContentValues();
			values.put(UserColumns.ticket, session.sessionId);
			// Stamping update_time with the current time makes this account the first row in
			// getLatestSession's descending sort.
			values.put(UserColumns.updateTime, System.currentTimeMillis());
			
			// A matching row means the account is already stored, so only the ticket and timestamp
			// are refreshed. Nickname, email and images keep their stored values.
			if (cursor != null && cursor.getCount() > 0) {
				// update existing session
				resolver.update(Lead21Provider.ACCOUNT_URI, values, whereClause, whereArgs);

			} else {
				// insert new session
				values.put(UserColumns.uid, session.uid);
				values.put(UserColumns.email, session.email);
				values.put(UserColumns.nickName, session.nickName);
				values.put(UserColumns.loginType, session.loginType);
				values.put(UserColumns.thirdPartyName, session.from);
				// An empty medium image URL is left out of the insert rather than written as an
				// empty string.
				if ( !TextUtils.isEmpty(session.imgUrlMedium) ) {
					values.put(UserColumns.imgUrlMedium, session.imgUrlMedium);
				}
				resolver.insert(Lead21Provider.ACCOUNT_URI, values);
			}
			
			db.setTransactionSuccessful();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			closeCursor(cursor);
		}
	}
	
	/**
	 * Reads only the first row. It returns null for a null or empty cursor, for an expire_time of
	 * -1, or when any column lookup throws, for example because the projection lacked a column. It
	 * closes the cursor it was given, so the caller cannot reuse it afterwards.
	 */
	public UserSession readSession(Cursor cursor) {
		UserSession session = null;

		try {
			if (cursor != null && cursor.getCount() > 0) {
				
				cursor.moveToFirst();

				long expireTime = cursor.getLong(cursor.getColumnIndexOrThrow(UserColumns.expireTime));
				// -1 is the value expireSession writes. A row carrying it still exists but yields
				// no session.
				if (expireTime != -1) {

					session = new UserSession();
					session.uid = cursor.getString(cursor.getColumnIndexOrThrow(UserColumns.uid));
					session.email = cursor.getString(cursor.getColumnIndexOrThrow(UserColumns.email));
					session.sessionId = cursor.getString(cursor.getColumnIndexOrThrow(UserColumns.ticket));
					session.nickName = cursor.getString(cursor.getColumnIndexOrThrow(UserColumns.nickName));
					session.gender = cursor.getInt(cursor.getColumnIndexOrThrow(UserColumns.gender));
					session.born = cursor.getLong(cursor.getColumnIndexOrThrow(UserColumns.born));
					session.imgUrlMedium = cursor.getString(cursor.getColumnIndexOrThrow(UserColumns.imgUrlMedium));
					session.imgUrlLarge = cursor.getString(cursor.getColumnIndexOrThrow(UserColumns.imgUrlLarge));
					session.userLevel = cursor.getInt(cursor.getColumnIndexOrThrow(UserColumns.userLevel));
					session.updateTime = cursor.getLong(cursor.getColumnIndexOrThrow(UserColumns.updateTime));
					session.from = cursor.getString(cursor.getColumnIndexOrThrow(UserColumns.thirdPartyName));
					session.thirdPartyUid = cursor.getString(cursor.getColumnIndexOrThrow(UserColumns.thirdPartyUid));
					session.expireTime = cursor.getLong(cursor.getColumnIndexOrThrow(UserColumns.expireTime));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}

		return session;
	}

	/**
	 * Sorts accounts by update_time descending so that readSession sees the most recently saved
	 * one. If that account is expired the result is null, even when older rows are not. For
	 * example, A saved at 100 and B saved at 200 but expired gives null.
	 */
	public UserSession getLatestSession() {

		UserSession session = null;
		
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		
		try {
			cursor = resolver.query(Lead21Provider.ACCOUNT_URI, userColumns, null, null, UserColumns.updateTime + " DESC");
			if (cursor != null && cursor.getCount() > 0) {
				session = readSession(cursor);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}

		return session;
	}
	
	/**
	 * Writes only nickname, gender and birth value to the row whose uid matches, never inserting.
	 * The logged count is the number of rows changed, 0 when the uid is not stored.
	 */
	public void updateSessionProfile(UserSession session) {
		if (session == null) {
			return;
		}

		ContentValues values = new ContentValues();
		values.put(UserColumns.nickName, session.nickName);
		values.put(UserColumns.gender, session.gender);
		values.put(UserColumns.born, session.born);
		
		String whereClause = UserColumns.uid + " = ?";
		int count = context.getContentResolver().update(Lead21Provider.ACCOUNT_URI, values, whereClause,
				new String[]{ String.valueOf(session.uid) });
		
		Log.d(logTag, "count = " + count + ", session = " + session.toString());
	}
	
	/**
	 * Overwrites the profile and image columns of the matching uid row and never inserts.
	 * imgUrlSmall goes to the img_urls column. The medium URL is written only when non-empty, so a
	 * blank value keeps the stored one. The other URL fields are written even when null.
	 */
	public void updateSessionDetails(UserSession session) {
		if (session == null) {
			return;
		}

		ContentValues values = new ContentValues();
		values.put(UserColumns.email, session.email);
		values.put(UserColumns.nickName, session.nickName);
		values.put(UserColumns.gender, session.gender);
		values.put(UserColumns.born, session.born);
		values.put(UserColumns.userLevel, session.userLevel);
		values.put(UserColumns.createType, session.createType);
		values.put(UserColumns.imgUrl, session.imgUrl);
		values.put(UserColumns.imgUrls, session.imgUrlSmall);
		if ( !TextUtils.isEmpty(session.imgUrlMedium) ) {
			values.put(UserColumns.imgUrlMedium, session.imgUrlMedium);
		}
		values.put(UserColumns.imgUrlLarge, session.imgUrlLarge);
		values.put(UserColumns.imgUrlTarget, session.imgUrlTarget);

		String whereClause = UserColumns.uid + " = ?";
		context.getContentResolver().update(Lead21Provider.ACCOUNT_URI, values, whereClause,
				new String[]{ String.valueOf(session.uid) });
	}
	
	/**
	 * Marks an account as expired by setting expire_time to -1 instead of deleting the row.
	 * readSession then returns null for it while the row stays in the table.
	 */
	public void expireSession(String uid) {
		
		ContentResolver resolver = context.getContentResolver();
		String whereClause = UserColumns.uid + " = ?";
		
		ContentValues values = new ContentValues();
		values.put(UserColumns.expireTime, -1);
		
		resolver.update(Lead21Provider.ACCOUNT_URI, values, whereClause, new String[]{ String.valueOf(uid) });
	}
	
	// -------------------------------------------------------------------------
	// ------------- End UserSession -------------------------------------------
	// -------------------------------------------------------------------------
	
	public void clearAllData() {
		
		// Deletes every row from the eight user-related tables, then clears the application's
		// in-memory book list. The BOOK_URI catalog table is not among them, so cached catalog
		// rows survive.
		ContentResolver resolver = context.getContentResolver();
		resolver.delete(Lead21Provider.ACCOUNT_URI, null, null);
		resolver.delete(Lead21Provider.BUY_HISTORY_URI, null, null);
		resolver.delete(Lead21Provider.COUPON_URI, null, null);
		resolver.delete(Lead21Provider.GROW_UP_URI, null, null);
		resolver.delete(Lead21Provider.RECHARGE_RECORD_URI, null, null);
		resolver.delete(Lead21Provider.SHOPPING_CART_URI, null, null);
		resolver.delete(Lead21Provider.WEALTH_URI, null, null);
		resolver.delete(Lead21Provider.BOOK_CACHE_URI, null, null);
		
		LeadApplication.getInstance().clearBooks();
	}

	public void skipBookList(List<Book> books) {
		return;
	}

	/**
	 * Wraps the filter in a DatabaseTask and queues it on dbHandler. The call returns at once, and
	 * the task runs later on the worker thread.
	 */
	public void postTask(String filterClause) {
		dbHandler.post(new DatabaseTask(this, filterClause));
	}

	/**
	 * Builds the selection by concatenation: id 42 gives "_id=42". It returns the first matching
	 * row via readBook, or null when nothing matches. The finally block closes the cursor even if
	 * readBook throws.
	 */
	public Book getBookById(long id) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(Lead21Provider.BOOK_URI, bookColumns, 
				BookColumns.rowId + '=' + id, null, null);

		try {
            if ((cursor != null) && cursor.moveToFirst()) {
                return readBook(cursor);
            }
        } finally {
			if (cursor != null) {
				cursor.close();
			}
        }
        return null;
	}
	
	/**
	 * Reads the cursor's current row without moving it, so the caller must position it first. Row
	 * id, createTime, deleteTime and downloadId use getColumnIndex, which gives -1 for a missing
	 * column; the other lookups throw IllegalArgumentException instead.
	 */
	public Book readBook(Cursor cursor) {
		if (cursor == null)
			return null;
		
		Book book = new Book();
		book.id = cursor.getLong(cursor.getColumnIndex(BookColumns.rowId));
		book.bookId = cursor.getString(cursor.getColumnIndexOrThrow(BookColumns.bookId));
		book.name = cursor.getString(cursor.getColumnIndexOrThrow(BookColumns.name));
		book.fileSize = cursor.getInt(cursor.getColumnIndexOrThrow(BookColumns.fileSize));
		book.filename = cursor.getString(cursor.getColumnIndexOrThrow(BookColumns.fileName));
		book.grade = cursor.getInt(cursor.getColumnIndexOrThrow(BookColumns.grade));
		book.unit = cursor.getInt(cursor.getColumnIndexOrThrow(BookColumns.unit));
		book.theme = cursor.getString(cursor.getColumnIndexOrThrow(BookColumns.theme));
		book.level = cursor.getInt(cursor.getColumnIndexOrThrow(BookColumns.level));
		book.priceO = cursor.getFloat(cursor.getColumnIndexOrThrow(BookColumns.priceO));
		book.priceU = cursor.getFloat(cursor.getColumnIndexOrThrow(BookColumns.priceU));
		book.priceF = cursor.getFloat(cursor.getColumnIndexOrThrow(BookColumns.priceF));
		book.createTime = cursor.getLong(cursor.getColumnIndex(BookColumns.createTime));
		book.deleteTime = cursor.getLong(cursor.getColumnIndex(BookColumns.deleteTime));
		book.sort = cursor.getInt(cursor.getColumnIndexOrThrow(BookColumns.sort));
		book.thumbnail = cursor.getString(cursor.getColumnIndexOrThrow(BookColumns.thumbnail));
		book.url = cursor.getString(cursor.getColumnIndexOrThrow(BookColumns.url));
		book.downloadId = cursor.getLong(cursor.getColumnIndex(BookColumns.downloadId));
		
		return book;
	}
	
	/**
	 * Saves a batch of catalog books for one grade and unit. Books already stored, matched by
	 * bookId within that filter, are updated in place. The rest are inserted. Inserted books get
	 * their new row ids written back. A null or empty list returns at once.
	 */
	public void upsertBookList(int grade, int unit, List<Book> books) {
		
		if ( books == null || books.size() <= 0 ) {
			return;
		}
		
		// With grade and unit both -1 the filter is null, and every stored book is a candidate for
		// matching.
		String rawFilter = buildFilterClause(grade, unit);
				
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		
		try {
			cursor = resolver.query(Lead21Provider.BOOK_URI, new String[]{BookColumns.rowId, BookColumns.bookId}, rawFilter, null, null);
			// Maps bookId to its stored row id. When the filter returns duplicate bookIds, the
			// first row read wins.
			HashMap<String, Long> bookMap = new HashMap<String, Long>();
			if ( cursor != null ) {
				while ( cursor.moveToNext() ) {
					long id = cursor.getLong(cursor.getColumnIndexOrThrow(BookColumns.rowId));
					String key = cursor.getString(cursor.getColumnIndexOrThrow(BookColumns.bookId));
					
					if ( !bookMap.containsKey(key) ) {
						bookMap.put(key, id);
					}
				}
			}
			
			
			ArrayList<Book> updating = new ArrayList<Book>();
			ArrayList<Book> inserting = new ArrayList<Book>();
			// Example: stored {"A" → 5} and incoming books A and B. A gets id 5 and goes to
			// updating; B goes to inserting. With an empty map, every book is inserted.
			if ( bookMap.size() > 0 ) {
				for ( Book b : books ) {
					if ( bookMap.containsKey(b.bookId) ) {
						b.id = bookMap.get(b.bookId);
						updating.add(b);
					} else {
						inserting.add(b);
					}
				}
			} else {
				for ( Book b : books ) {
					inserting.add(b);
				}
			}
			
			// update
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for ( Book book : updating ) {
				// Each update selects its row by the id found above. withYieldAllowed lets the
				// provider yield between operations in a long batch.
				ContentProviderOperation op = ContentProviderOperation
										.newUpdate(Lead21Provider.BOOK_URI)
										.withValues(book.toContentValues())
										.withYieldAllowed(true)
										.withSelection(BookColumns.rowId + '=' + book.id, null)
										.build();
				operations.add(op);
			}
			
			if ( operations.size() > 0 ) {
				try {
					// Batch failures are caught and dropped, so the method still goes on to the
					// inserts.
					resolver.applyBatch("com.mivetor.lead21", operations);
				} catch (RemoteException e) {
				} catch (OperationApplicationException e) {
				}
			}
			
			// insert
			operations.clear();
			// The operations list is reused: it was cleared above so that the update operations
			// are not applied a second time.
			for ( Book book : inserting ) {
				ContentProviderOperation op = ContentProviderOperation
						.newInsert(Lead21Provider.BOOK_URI)
						.withValues(book.toContentValues())
						.withYieldAllowed(true)
						.build();
				
				operations.add(op);
			}
			
			bookMap = new HashMap<String, Long>();
			
			
			if ( operations.size() > 0 ) {
				ContentProviderResult[] results = null;
				
				try {
					results = resolver.applyBatch("com.mivetor.lead21", operations);
					
					if ( results != null ) {
						// Ids are written back only when the result count equals the insert count,
						// pairing results with books by index. For example, results[0].uri ending
						// in "/17" sets inserting.get(0).id to 17. A non-numeric last segment
						// throws inside Long.valueOf, is caught, and leaves that id unchanged.
						if ( results.length == inserting.size() ) {
							for ( int i = 0; i < results.length; i++ ) {
								Book book = inserting.get(i);
								Uri uri = results[i].uri;
								
								if ( uri != null ) {
									try {
										book.id = Long.valueOf(uri.getLastPathSegment());
									} catch (RuntimeException e) {
										
									}
								}
							}
						}
					}
				} catch (RemoteException e) {
				} catch (OperationApplicationException e) {
				}
			}
			
		} finally {
			closeCursor(cursor);
		}
	}
	
	/**
	 * Upserts one catalog book keyed by bookId. A stored row id above 0 means update. Otherwise
	 * the book is inserted, and book.id takes the new row id when the returned URI's last segment
	 * is all digits.
	 */
	public void upsertBook(Book book) {
		ContentResolver resolver = context.getContentResolver();
		
		if (book == null)
			return;
        
        Cursor cursor = context.getContentResolver().query(
            Lead21Provider.BOOK_URI, new String[]{ BookColumns.rowId },
            BookColumns.bookId + "=?",
            new String[]{ String.valueOf(book.bookId) }, null);
        
        long idInDb = 0L;
        try {
        	if ((cursor != null) && cursor.moveToFirst()) {
                idInDb = cursor.getLong(cursor.getColumnIndexOrThrow(BookColumns.rowId));
            }
        } finally {
        	closeCursor(cursor);
        }

        ContentValues values = book.toContentValues();
        if (idInDb > 0) {
            resolver.update(Lead21Provider.BOOK_URI,
                    values,
                    BookColumns.rowId + "=" + idInDb,
                    null);
        } else {
        	Uri uri = resolver.insert(Lead21Provider.BOOK_URI, values);
        	String idString = uri.getLastPathSegment();
            if (!TextUtils.isEmpty(idString) && TextUtils.isDigitsOnly(idString)) {
                book.id = Long.valueOf(idString);
            }
        }

		return;
	}
	
	/**
	 * Turns -1 into "no condition" for either argument. For example, (3, -1) gives "grade=3", (3,
	 * 2) gives "grade=3 and unit=2", and (-1, -1) gives null, which callers pass as a selection
	 * that matches every row.
	 */
	private static String buildFilterClause(int grade, int unit) {
		
		String gradeFilter = null;
		String unitFilter = null;
		String rawFilter = null;
		
		if ( grade != -1 ) {
			gradeFilter = BookColumns.grade + '=' + grade;
		}
		
		if ( unit != -1 ) {
			unitFilter = BookColumns.unit + '=' + unit;
		}
		
		StringBuilder sb = new StringBuilder();
		if ( !TextUtils.isEmpty(gradeFilter) ) {
			sb.append(gradeFilter);
		}
		
		if ( !TextUtils.isEmpty(unitFilter) ) {
			if ( sb.length() > 0 ) {
				sb.append(" and ");
			}
			
			sb.append(unitFilter);
		}
		
		if ( sb.length() > 0 ) {
			rawFilter = sb.toString();
		}
		
		return rawFilter;
	}
	
	/**
	 * Replaces the whole purchase history with the given books. A null or empty list returns
	 * before anything is deleted, so the stored history stays as it was.
	 */
	public void replaceBuyHistory(List<Book> books) {
		if (books == null || books.size() <= 0)
			return;
		
		ContentResolver resolver = context.getContentResolver();
		
		SQLiteDatabase db = Lead21Provider.dbHelper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = null;
		
		try {
			
			// The row-id query only decides whether there is anything to delete. The new rows are
			// bulk-inserted whether or not a delete happened.
			cursor = resolver.query(Lead21Provider.BUY_HISTORY_URI, new String[]{BookColumns.rowId}, null, null, null);
			// delete
			if ( cursor != null && cursor.getCount() > 0 ) {
				resolver.delete(Lead21Provider.BUY_HISTORY_URI, null, null);
			}
			
			// add
			List<ContentValues> values = new ArrayList<ContentValues>();
			for ( Book book : books ) {
				values.add(book.toBuyHistoryValues());
			}
			
			if ( values.size() > 0 ) {
				ContentValues[] len = new ContentValues[values.size()];
				values.toArray(len);
				values.clear();
				resolver.bulkInsert(Lead21Provider.BUY_HISTORY_URI, len);
			}
			
			db.setTransactionSuccessful();
			
		} finally {
			db.endTransaction();
			closeCursor(cursor);
		}
	}
	
	/**
	 * Reads the stored purchase history via readBookList. It returns null when the query fails or
	 * no rows exist.
	 */
	public List<Book> getBuyHistory() {
		
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		
		try {
			String[] projection = {BookColumns.rowId, BookColumns.bookId, BookColumns.name, BookColumns.priceF, 
					 BookColumns.fileName, BookColumns.createTime, BookColumns.thumbnail};
			cursor = resolver.query(Lead21Provider.BUY_HISTORY_URI, projection,
					null, null, null);
			if ( cursor == null )
				return null;
			if ( cursor.getCount() <= 0 )
				return null;
			
			return readBookList(cursor);
		} finally {
			closeCursor(cursor);
		}
	}
	
	/**
	 * Loads full catalog entries for purchased books in two steps. First it collects the non-empty
	 * bookIds from history, then it fetches those books from the catalog table. Purchases with no
	 * catalog row are absent from the result, and null is returned when history is empty.
	 */
	public ArrayList<Book> getBooksFromHistory() {
		ArrayList<Book> result = null;
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(Lead21Provider.BUY_HISTORY_URI, new String[]{
			BookColumns.rowId,
			BookColumns.bookId
		}, null, null, BookColumns.createTime + " desc");
		
		Cursor bookCursor = null;
		
		ArrayList<String> bookIds = new ArrayList<String>();
		
		try {
			if ( cursor != null ) {
				while ( cursor.moveToNext() ) {
					String bookId = cursor.getString(cursor.getColumnIndexOrThrow(BookColumns.bookId));
					if ( !TextUtils.isEmpty(bookId) ) {
						bookIds.add(bookId);
					}
				}
			}
			
			if ( bookIds.size() > 0 ) {
				StringBuilder sb = new StringBuilder();
				// Joins the ids as escaped SQL string literals separated by commas. For example,
				// ids a and b become 'a','b', and the last one is appended after the loop so no
				// trailing comma is left.
				for ( int i = 0; i < bookIds.size() - 1; i++ ) {
					DatabaseUtils.appendEscapedSQLString(sb, bookIds.get(i));
					sb.append(",");
				}
				
				DatabaseUtils.appendEscapedSQLString(sb, bookIds.get(bookIds.size() - 1));
				
				String filterClause = BookColumns.bookId + " in (" + sb.toString() + ")";
				
				// Sorting by grade and unit means the result follows catalog order, not the
				// purchase-time order of the history query.
				bookCursor = resolver.query(Lead21Provider.BOOK_URI, bookColumns, filterClause, null, BookColumns.grade + ", " + BookColumns.unit);
				if ( bookCursor != null ) {
					result = readBookListWithTime(bookCursor);
				}
			}
			
		} finally {
			closeCursor(cursor);
			closeCursor(bookCursor);
		}
		
		return result;
	}
	
	/**
	 * Converts every row into a lightweight Book holding the history fields. It returns null for a
	 * null or empty cursor, and it starts from the first row whatever the cursor's current
	 * position.
	 */
	public ArrayList<Book> readBookList(Cursor cursor) {
		ArrayList<Book> result = null;
		
		if ( cursor == null || cursor.getCount() <= 0 ) {
			return null;
		}
		
		// Formats with the default locale and time zone, so two times near midnight can fall on
		// different day keys on devices in different zones.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd");
		Book.clearSet();
		
		result = new ArrayList<Book>();
		if ( cursor.moveToFirst() ) {
			do {
				Book book = new Book();
				book.bookId = cursor.getString(cursor.getColumnIndexOrThrow(BookColumns.bookId));
				book.name = cursor.getString(cursor.getColumnIndexOrThrow(BookColumns.name));
				book.priceF = cursor.getFloat(cursor.getColumnIndexOrThrow(BookColumns.priceF));
				book.filename = cursor.getString(cursor.getColumnIndexOrThrow(BookColumns.fileName));
				long ct = cursor.getLong(cursor.getColumnIndexOrThrow(BookColumns.createTime));
				book.createTime = ct;
				book.thumbnail = cursor.getString(cursor.getColumnIndexOrThrow(BookColumns.thumbnail));
				
				String key = sf.format(new Date(ct));
				// The shared set's add returns false when the day key is already present. Within
				// one pass, the first book of a day gets hasTime false and each later book from
				// that same day gets true.
				boolean added = Book.getTimeSet().add(key);
				if ( !added ) {
					book.hasTime = true;
				} else {
					book.hasTime = false;
				}
				
				result.add(book);
				
			} while ( cursor.moveToNext() );
		}
		
		return result;
	}
	
	/**
	 * Same day grouping as readBookList, but it fills every catalog field through readBook. The
	 * cursor must be non-null and still before its first row, because the loop starts with
	 * moveToNext. An empty cursor gives null.
	 */
	public ArrayList<Book> readBookListWithTime(Cursor cursor) {
		ArrayList<Book> result = null;
		
		if ( cursor.getCount() <= 0 ) {
			return null;
		}
		
		SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd");
		Book.clearSet();
		
		result = new ArrayList<Book>();
		while ( cursor.moveToNext() ) {
			Book book = readBook(cursor);
			String key = sf.format(new Date(book.createTime));
			boolean added = Book.getTimeSet().add(key);
			if ( !added ) {
				book.hasTime = true;
			} else {
				book.hasTime = false;
			}
			
			result.add(book);
			
		} 
		
		return result;
	}
	
	/**
	 * Builds a map from row id to a Book holding the id, name, prices and thumbnail. It returns
	 * null for a null or empty cursor. Row ids are the keys, so each row gets its own entry.
	 */
	public HashMap<Long, Book> readBookMap(Cursor cursor) {
		HashMap<Long, Book> result = null;
		
		if ( cursor == null || cursor.getCount() <= 0 ) {
			return null;
		}
		
		result = new HashMap<Long, Book>();
		if ( cursor.moveToFirst() ) {
			do {
				Book book = new Book();
				book.id = cursor.getLong(cursor.getColumnIndexOrThrow(BookColumns.rowId));
				book.bookId = cursor.getString(cursor.getColumnIndexOrThrow(BookColumns.bookId));
				book.name = cursor.getString(cursor.getColumnIndexOrThrow(BookColumns.name));
				book.priceO = cursor.getFloat(cursor.getColumnIndexOrThrow(BookColumns.priceO));
				book.priceU = cursor.getFloat(cursor.getColumnIndexOrThrow(BookColumns.priceU));
				book.priceF = cursor.getFloat(cursor.getColumnIndexOrThrow(BookColumns.priceF));
				book.thumbnail = cursor.getString(cursor.getColumnIndexOrThrow(BookColumns.thumbnail));
				
				result.put(book.id, book);
				
			} while ( cursor.moveToNext() );
		}
		
		return result;
	}
	
	
	/**
	 * Builds a BookItem from the cursor's current state row plus a separate catalog lookup by
	 * bookKey. It returns null when the catalog row no longer exists. The cursor must already be
	 * positioned.
	 */
	public BookItem readBookRecord(Context context, Cursor cursor) {
		BookItem book = null;
		
		long bookKey = cursor.getLong(cursor.getColumnIndexOrThrow(BookStateColumns.bookKey));
		Book one = getBookById(bookKey);
		
		if (one == null)
			return null;
		
		long stateId = cursor.getLong(cursor.getColumnIndexOrThrow(BookStateColumns.rowId));
		// Only the stored value 1 counts as true; any other value, such as 0 or 2, reads as false.
		// The same holds for the three flags below.
		boolean hasBook = cursor.getInt(cursor.getColumnIndexOrThrow(BookStateColumns.hasBook)) == 1 ? true:false;
		int hasType = cursor.getInt(cursor.getColumnIndexOrThrow(BookStateColumns.hasType));
		boolean hasDownloaded = cursor.getInt(cursor.getColumnIndexOrThrow(BookStateColumns.hasDownloaded)) == 1 ? true:false;
		boolean canBuy = cursor.getInt(cursor.getColumnIndexOrThrow(BookStateColumns.canBuy)) == 1 ? true:false;
		boolean canDown = cursor.getInt(cursor.getColumnIndexOrThrow(BookStateColumns.canDown)) == 1 ? true:false;
		
		int progress = cursor.getInt(cursor.getColumnIndexOrThrow(BookStateColumns.progress));
		
		book = new BookItem(one, hasBook, hasType, hasDownloaded, canBuy, canDown, progress);
		
		return book;
	}
	
	/**
	 * Saves a book's state by deleting any row for the same catalog id and inserting a fresh one.
	 * The stored row id therefore changes on every save, unlike upsertBookRecord, which updates in
	 * place.
	 */
	public void saveBookRecord(BookItem book) {
		
		if (book == null)
			return;
		
		ContentResolver resolver = context.getContentResolver();
        
        // Keyed on the catalog row id. For a book never saved through upsertBook or
        // upsertBookList, book.book.id is 0, and the selection becomes bookKey=0.
        String selection = BookStateColumns.bookKey + "=" + book.book.id;
        Cursor cursor = resolver.query(
            Lead21Provider.BOOK_CACHE_URI, new String[]{ BookStateColumns.rowId }, 
            selection, null, null);
        
        long idInDb = 0L;
        try {
        	if ((cursor != null) && cursor.moveToFirst()) {
                idInDb = cursor.getLong(cursor.getColumnIndexOrThrow(BookStateColumns.rowId));
            }
        } finally {
        	if (cursor != null) {
				cursor.close();
			}
        }
        
        if (idInDb > 0) {
        	selection = BookStateColumns.rowId + "=" + idInDb;
        	resolver.delete(Lead21Provider.BOOK_CACHE_URI, selection, null);
        }

        ContentValues values = book.toContentValues();
    	Uri uri = resolver.insert(Lead21Provider.BOOK_CACHE_URI, values);
        if (uri != null) {
        	String idString = uri.getLastPathSegment();
        	// recordId changes only when the returned URI's last segment is digits. Otherwise it
        	// keeps whatever value it had before.
        	if (TextUtils.isDigitsOnly(idString)) {
        		book.recordId = Long.valueOf(idString);
        	}
        }

		return;
	}
	
	/**
	 * Updates the state row for this book's catalog id, or inserts one when none exists. recordId
	 * is refreshed from the lookup first, so a stale value on the object does not choose the wrong
	 * path.
	 */
	public void upsertBookRecord(BookItem book) {
		
		if (book == null || book.book == null) {
            return;
        }
		
		ContentResolver resolver = context.getContentResolver();

		String selection = BookStateColumns.bookKey + "=" + book.book.id;
        Cursor cursor = resolver.query(
            Lead21Provider.BOOK_CACHE_URI, bookStateColumns,
            selection, null, null);
        
        // If the query itself returns null, recordId keeps the value the caller set, and that
        // value decides between update and insert.
        if (cursor != null) {
        	try {
        		if (cursor.moveToFirst()) {
        			book.recordId = cursor.getLong(cursor.getColumnIndexOrThrow(BookStateColumns.rowId));
        		} else {
        			book.recordId = 0L;
        		}
        	} finally {
        		cursor.close();
        	}
        }

        ContentValues values = book.toContentValues();
        if (book.recordId > 0) {
        	selection = BookStateColumns.rowId + "=" + book.recordId;
            resolver.update(Lead21Provider.BOOK_CACHE_URI,
                    values,
                    selection,
                    null);
        } else {
        	Uri uri = resolver.insert(Lead21Provider.BOOK_CACHE_URI, values);
        	String idString = uri.getLastPathSegment();
            if (!TextUtils.isEmpty(idString) && TextUtils.isDigitsOnly(idString)) {
                book.recordId = Long.valueOf(idString);
            }
        }

		return;
	}
	
	// -------------------------------------------------------------------------
	// ------------- GrowUp ---------------------------------------------------------
	// -------------------------------------------------------------------------
	public int replaceGrowUps(List<GrowUp> growups) {
		// Replaces the whole growth table and returns the bulkInsert count. A null or empty list
		// returns 0 without touching stored rows. Otherwise existing rows are deleted and the new
		// ones inserted, inside the helper's transaction.
		int count = 0;
		
		if (growups == null || growups.size() <= 0)
			return count;
		
		ContentResolver resolver = context.getContentResolver();
		
		SQLiteDatabase db = Lead21Provider.dbHelper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = null;
		
		try {
			
			cursor = resolver.query(Lead21Provider.GROW_UP_URI, new String[]{GrowUpColumns.rowId}, null, null, null);
			// delete
			if ( cursor != null && cursor.getCount() > 0 ) {
				resolver.delete(Lead21Provider.GROW_UP_URI, null, null);
			}
			
			// add
			List<ContentValues> values = new ArrayList<ContentValues>();
			for ( GrowUp growup : growups ) {
				values.add(growup.toContentValues());
			}
			
			if ( values.size() > 0 ) {
				ContentValues[] len = new ContentValues[values.size()];
				values.toArray(len);
				values.clear();
				count = resolver.bulkInsert(Lead21Provider.GROW_UP_URI, len);
			}
			
			db.setTransactionSuccessful();
			
		} finally {
			db.endTransaction();
			closeCursor(cursor);
		}
		
		return count;
	}
	
	/**
	 * Returns every stored growth entry in provider order, or null when the table is empty or the
	 * query fails.
	 */
	public List<GrowUp> getGrowUps() {
		
		Cursor cursor = null;
		try {
			Uri uri = Lead21Provider.GROW_UP_URI;
			
			ContentResolver resolver = context.getContentResolver();
	        cursor = resolver.query(uri, growUpColumns, null, null, null);
	        
	        return readGrowUps(cursor);
	        
		} finally {
			closeCursor(cursor);
		}
	}
	
	/**
	 * Starts from the first row and converts each one. The has_time column is true only when it
	 * holds 1.
	 */
	public List<GrowUp> readGrowUps(Cursor cursor) {
		List<GrowUp> result = null;
		
		if ( cursor != null && cursor.getCount() > 0 ) {
			if ( cursor != null && cursor.getCount() > 0 ) {
				result = new ArrayList<GrowUp>();
				cursor.moveToFirst();
				do {
					GrowUp growup = new GrowUp();
					
					growup.growup_id = cursor.getInt(cursor.getColumnIndexOrThrow(GrowUpColumns.growupId));
					growup.user_id = cursor.getLong(cursor.getColumnIndexOrThrow(GrowUpColumns.userId));
					growup.wealth_type = cursor.getInt(cursor.getColumnIndexOrThrow(GrowUpColumns.wealthType));
					growup.affect_count = cursor.getInt(cursor.getColumnIndexOrThrow(GrowUpColumns.affectCount));
					growup.create_time = cursor.getLong(cursor.getColumnIndexOrThrow(GrowUpColumns.createTime));
					growup.reason = cursor.getInt(cursor.getColumnIndexOrThrow(GrowUpColumns.reason));
					growup.act_id = cursor.getInt(cursor.getColumnIndexOrThrow(GrowUpColumns.actId));
					growup.title = cursor.getString(cursor.getColumnIndexOrThrow(GrowUpColumns.title));
					growup.hasTime = cursor.getInt(cursor.getColumnIndexOrThrow(GrowUpColumns.hasTime)) == 1 ? true:false;
					growup.name = cursor.getString(cursor.getColumnIndexOrThrow(GrowUpColumns.name));
					growup.affect_id = cursor.getInt(cursor.getColumnIndexOrThrow(GrowUpColumns.affectId));
					result.add(growup);
					
				} while(cursor.moveToNext());
			}
		}
		
		return result;
	}
	
	// -------------------------------------------------------------------------
	// ------------- End GrowUp -------------------------------------------
	// -------------------------------------------------------------------------
	
	// -------------------------------------------------------------------------
	// ------------- Wealth ----------------------------------------------
	// -------------------------------------------------------------------------
	public void replaceWealths(List<Wealth> wealths) {
		// Same delete-then-bulk-insert replacement as replaceGrowUps, but it returns nothing. A
		// null or empty list leaves the stored wealth rows as they are.
		if (wealths == null || wealths.size() <= 0)
			return;
		
		ContentResolver resolver = context.getContentResolver();
		
		SQLiteDatabase db = Lead21Provider.dbHelper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = null;
		
		try {
			
			cursor = resolver.query(Lead21Provider.WEALTH_URI, new String[]{WealthColumns.rowId}, null, null, null);
			// delete
			if ( cursor != null && cursor.getCount() > 0 ) {
				resolver.delete(Lead21Provider.WEALTH_URI, null, null);
			}
			
			// add
			List<ContentValues> values = new ArrayList<ContentValues>();
			for ( Wealth wealth : wealths ) {
				values.add(wealth.toContentValues());
			}
			
			if ( values.size() > 0 ) {
				ContentValues[] len = new ContentValues[values.size()];
				values.toArray(len);
				values.clear();
				resolver.bulkInsert(Lead21Provider.WEALTH_URI, len);
			}
			
			db.setTransactionSuccessful();
			
		} finally {
			db.endTransaction();
			closeCursor(cursor);
		}
	}
	
	/**
	 * Returns all stored wealth rows, or null when there are none; the cursor is closed before the
	 * list is returned.
	 */
	public List<Wealth> getWealths() {
		
		Cursor cursor = null;
		try {
			Uri uri = Lead21Provider.WEALTH_URI;
			
			ContentResolver resolver = context.getContentResolver();
	        cursor = resolver.query(uri, wealthColumns, null, null, null);
	        
	        return readWealths(cursor);
	        
		} finally {
			closeCursor(cursor);
		}
	}
	
	public List<Wealth> readWealths(Cursor cursor) {
		List<Wealth> result = null;
		
		if ( cursor != null && cursor.getCount() > 0 ) {
			if ( cursor != null && cursor.getCount() > 0 ) {
				result = new ArrayList<Wealth>();
				cursor.moveToFirst();
				do {
					Wealth wealth = new Wealth();
					
					wealth.wealth_id = cursor.getInt(cursor.getColumnIndexOrThrow(WealthColumns.wealthId));
					wealth.user_id = cursor.getInt(cursor.getColumnIndexOrThrow(WealthColumns.userId));
					wealth.wealth_type = cursor.getInt(cursor.getColumnIndexOrThrow(WealthColumns.wealthType));
					wealth.wealth_count = cursor.getInt(cursor.getColumnIndexOrThrow(WealthColumns.wealthCount));
					wealth.act_id = cursor.getInt(cursor.getColumnIndexOrThrow(WealthColumns.actId));
					wealth.update_time = cursor.getInt(cursor.getColumnIndexOrThrow(WealthColumns.updateTime));
					wealth.delete_time = cursor.getInt(cursor.getColumnIndexOrThrow(WealthColumns.deleteTime));
					result.add(wealth);
					
				} while(cursor.moveToNext());
			}
		}
		
		return result;
	}
	
	/**
	 * Writes the count into every row whose wealth_type is 1000. When no such row exists, it
	 * inserts one carrying just the count and the type.
	 */
	public void saveWealthCount(float count) {
		ContentValues values = new ContentValues();
		values.put(WealthColumns.wealthCount, count);
		values.put(WealthColumns.wealthType, 1000);
		
		int affected = context.getContentResolver().update(Lead21Provider.WEALTH_URI, values, WealthColumns.wealthType + " = 1000", null);
		
		if (affected <= 0) {
			context.getContentResolver().insert(Lead21Provider.WEALTH_URI, values);
		}
	}
	
	// -------------------------------------------------------------------------
	// ------------- End Wealth -------------------------------------------
	// -------------------------------------------------------------------------
	
	// -------------------------------------------------------------------------
	// ------------- Shopping Cart ---------------------------------------------
	// -------------------------------------------------------------------------
	public void saveShoppingCart(List<Book> books) {
		// Adds or refreshes cart entries one book at a time: update by bookId, then insert when
		// the update changed no row. A null or empty list returns at once. The updates and inserts
		// happen within the helper's transaction.
		if ( books == null || books.size() <= 0 ) {
			return;
		}
		
		ContentResolver resolver = context.getContentResolver();
		SQLiteDatabase db = Lead21Provider.dbHelper.getReadableDatabase();
		db.beginTransaction();
		try {
			for ( Book book : books ) {
				String whereClause = ShoppingCartColumns.bookId + " = ?";
				ContentValues values = book.toShoppingCartValues();
				
				int count = resolver.update(Lead21Provider.SHOPPING_CART_URI, values, whereClause,
						new String[]{ String.valueOf(book.bookId) });
				Log.d(logTag, "addOrUpdateShoppingCart() update = " + count);
				if ( count <= 0 ) {
					Uri uri = resolver.insert(Lead21Provider.SHOPPING_CART_URI, values);
					Log.d(logTag, "addOrUpdateShoppingCart() insert uri = " + uri.toString());
				}
			}
			
			db.setTransactionSuccessful();
			
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Returns every cart entry, or null when the cart is empty; the cursor is closed in the
	 * finally block.
	 */
	public List<Book> getShoppingCart() {
		Cursor cursor = null;
		try {
			Uri uri = Lead21Provider.SHOPPING_CART_URI;
			ContentResolver resolver = context.getContentResolver();
	        cursor = resolver.query(uri, shoppingCartColumns, null, null, null);
	        
	        return readShoppingCart(cursor);
	        
		} finally {
			closeCursor(cursor);
		}
	}
	
	/**
	 * Fills id, bookId, name, the three prices and thumbnail from each cart row. It returns null
	 * for a null or empty cursor.
	 */
	public ArrayList<Book> readShoppingCart(Cursor cursor) {
		ArrayList<Book> result = null;
		
		if (cursor != null && cursor.getCount() > 0) {
			if ((cursor != null) && cursor.getCount() > 0) {
				result = new ArrayList<Book>();

				if (cursor.moveToFirst()) {
					do {
						Book book = new Book();
						book.id = cursor.getLong(cursor.getColumnIndexOrThrow(ShoppingCartColumns.rowId));
						book.bookId = cursor.getString(cursor.getColumnIndexOrThrow(ShoppingCartColumns.bookId));
						book.name = cursor.getString(cursor.getColumnIndexOrThrow(ShoppingCartColumns.name));
						book.priceO = cursor.getFloat(cursor.getColumnIndexOrThrow(ShoppingCartColumns.priceO));
						book.priceU = cursor.getFloat(cursor.getColumnIndexOrThrow(ShoppingCartColumns.priceU));
						book.priceF = cursor.getFloat(cursor.getColumnIndexOrThrow(ShoppingCartColumns.priceF));
						book.thumbnail = cursor.getString(cursor.getColumnIndexOrThrow(ShoppingCartColumns.thumbnail));

						result.add(book);

					} while (cursor.moveToNext());
				}
			}
		}
		
		return result;
	}
	
	/**
	 * bookId is bound through String.valueOf, so a null id becomes the text "null" and matches
	 * only rows whose bookId is literally that string.
	 */
	public void removeShoppingCartItem(String bookId) {
		ContentResolver resolver = context.getContentResolver();
		
		String whereClause = ShoppingCartColumns.bookId + " = ?";
		resolver.delete(Lead21Provider.SHOPPING_CART_URI, whereClause, new String[]{ String.valueOf(bookId) });
	}
	
	/**
	 * Deletes every cart row and logs how many were removed.
	 */
	public void clearShoppingCart() {
		ContentResolver resolver = context.getContentResolver();
		int count = resolver.delete(Lead21Provider.SHOPPING_CART_URI, null, null);
		Log.d(logTag, "clearShoppingCartWhenPaySucceed() delete = " + count);
	}
	
	// -------------------------------------------------------------------------
	// ------------- End Shopping Cart -----------------------------------------
	// -------------------------------------------------------------------------
	
	// -------------------------------------------------------------------------
	// ------------- Coupon ----------------------------------------------------
	// -------------------------------------------------------------------------
	
	public int replaceCoupons(List<Coupon> coupons) {
		// Replaces the coupon table and returns the bulkInsert count. As with the other replace
		// methods, a null or empty list returns 0 and keeps the stored coupons.
		int count = 0;
		if (coupons == null || coupons.size() <= 0) {
			return count;
		}
		
		ContentResolver resolver = context.getContentResolver();
		
		SQLiteDatabase db = Lead21Provider.dbHelper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = null;
		
		try {
			cursor = resolver.query(Lead21Provider.COUPON_URI, new String[]{CouponColumns.rowId}, null, null, null);
			// delete
			if ( cursor != null && cursor.getCount() > 0 ) {
				resolver.delete(Lead21Provider.COUPON_URI, null, null);
			}
			
			// insert
			List<ContentValues> values = new ArrayList<ContentValues>();
			for ( Coupon coupon : coupons ) {
				values.add(coupon.toContentValues());
			}
			
			if ( values.size() > 0 ) {
				ContentValues[] len = new ContentValues[values.size()];
				values.toArray(len);
				values.clear();
				count = resolver.bulkInsert(Lead21Provider.COUPON_URI, len);
			}
			
			db.setTransactionSuccessful();
			
		} finally {
			db.endTransaction();
			closeCursor(cursor);
		}
		
		return count;
	}
	
	/**
	 * whereClause is passed to the provider unchanged. Null selects every coupon, and no arguments
	 * are bound, so any values must be written into the clause text itself.
	 */
	public List<Coupon> getCoupons(String whereClause) {
		
		Cursor cursor = null;
		try { 
			Uri uri = Lead21Provider.COUPON_URI;
			
			ContentResolver resolver = context.getContentResolver();
	        cursor = resolver.query(uri, couponColumns, whereClause, null, null);
	        
	        return readCoupons(cursor);
	        
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * Coupon.id comes from the coupon_id column, not the table's row id. can_use is true only when
	 * it holds 1.
	 */
	public List<Coupon> readCoupons(Cursor cursor) {
		List<Coupon> result = null;

		if (cursor != null && cursor.getCount() > 0) {
			if ((cursor != null) && cursor.getCount() > 0) {
				result = new ArrayList<Coupon>();
				
				if ( cursor.moveToFirst() ) {
					do {
						Coupon coupon = new Coupon();
						coupon.id = cursor.getLong(cursor.getColumnIndexOrThrow(CouponColumns.couponId));
						coupon.actId = cursor.getLong(cursor.getColumnIndexOrThrow(CouponColumns.actId));
						coupon.cardType = cursor.getLong(cursor.getColumnIndexOrThrow(CouponColumns.cardType));
						coupon.cardCount = cursor.getLong(cursor.getColumnIndexOrThrow(CouponColumns.cardCount));
						coupon.preferential = cursor.getLong(cursor.getColumnIndexOrThrow(CouponColumns.preferential));
						coupon.useDay = cursor.getLong(cursor.getColumnIndexOrThrow(CouponColumns.useDay));
						coupon.bookIds = cursor.getString(cursor.getColumnIndexOrThrow(CouponColumns.bookIds));
						coupon.money = cursor.getFloat(cursor.getColumnIndexOrThrow(CouponColumns.money));
						coupon.updateTime = cursor.getLong(cursor.getColumnIndexOrThrow(CouponColumns.updateTime));
						coupon.canUse = cursor.getInt(cursor.getColumnIndexOrThrow(CouponColumns.canUse)) == 1;
						coupon.startTime = cursor.getLong(cursor.getColumnIndexOrThrow(CouponColumns.startTime));
						coupon.endTime = cursor.getLong(cursor.getColumnIndexOrThrow(CouponColumns.endTime));
						coupon.name = cursor.getString(cursor.getColumnIndexOrThrow(CouponColumns.name));
						
						result.add(coupon);
						
					} while (cursor.moveToNext());
				}
			}
		}
		return result;
	}
	
	// -------------------------------------------------------------------------
	// ------------- End Coupon -------------------------------------------------
	// -------------------------------------------------------------------------
	
	// -------------------------------------------------------------------------
	// ------------- Recharge Record ------------------------------------------------
	// -------------------------------------------------------------------------
	public void replaceRechargeRecords(List<RechargeRecord> records) {
		// Deletes and bulk-inserts recharge records inside the helper's transaction. A null or
		// empty list returns before any delete.
		if (records == null || records.size() <= 0) {
			return;
		}
		
		ContentResolver resolver = context.getContentResolver();
		SQLiteDatabase db = Lead21Provider.dbHelper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = null;
		
		try {
			cursor = resolver.query(Lead21Provider.RECHARGE_RECORD_URI, new String[]{RechargeRecordColumns.rowId}, null, null, null);
			// delete
			if ( cursor != null && cursor.getCount() > 0 ) {
				resolver.delete(Lead21Provider.RECHARGE_RECORD_URI, null, null);
			}
			
			// insert
			List<ContentValues> values = new ArrayList<ContentValues>();
			for ( RechargeRecord record : records ) {
				values.add(record.toContentValues());
			}
			
			if ( values.size() > 0 ) {
				ContentValues[] len = new ContentValues[values.size()];
				values.toArray(len);
				values.clear();
				resolver.bulkInsert(Lead21Provider.RECHARGE_RECORD_URI, len);
			}
			
			db.setTransactionSuccessful();
			
		} finally {
			db.endTransaction();
			closeCursor(cursor);
		}
	}
	
	/**
	 * Returns every stored recharge record via readRechargeRecords, or null when there are none.
	 */
	public List<RechargeRecord> getRechargeRecords() {
		List<RechargeRecord> records = null;
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		
		try {
			cursor = resolver.query(Lead21Provider.RECHARGE_RECORD_URI, rechargeColumns, null, null, null);
			records = readRechargeRecords(cursor);
			
		} finally {
			closeCursor(cursor);
		}
		
		return records;
		
	}
	
	/**
	 * Converts each row from the first onward. It returns null for a null or empty cursor.
	 */
	public List<RechargeRecord> readRechargeRecords(Cursor cursor) {
		List<RechargeRecord> result = null;
		
		if (cursor != null && cursor.getCount() > 0) {
			if ((cursor != null) && cursor.getCount() > 0) {
				result = new ArrayList<RechargeRecord>();
				
				if (cursor.moveToFirst()) {
					do {
						RechargeRecord record = new RechargeRecord();
						record.rechargeId = cursor.getInt(cursor.getColumnIndexOrThrow(RechargeRecordColumns.rechargeId));
						record.userId = cursor.getLong(cursor.getColumnIndexOrThrow(RechargeRecordColumns.userId));
						record.wealthType = cursor.getLong(cursor.getColumnIndexOrThrow(RechargeRecordColumns.wealthType));
						record.affectCount = cursor.getFloat(cursor.getColumnIndexOrThrow(RechargeRecordColumns.affectCount));
						record.createTime = cursor.getLong(cursor.getColumnIndexOrThrow(RechargeRecordColumns.createTime));
						record.reason = cursor.getLong(cursor.getColumnIndexOrThrow(RechargeRecordColumns.reason));
						record.actId = cursor.getInt(cursor.getColumnIndexOrThrow(RechargeRecordColumns.actId));
						record.goldenBalance = cursor.getInt(cursor.getColumnIndexOrThrow(RechargeRecordColumns.goldenBalance));
						
						result.add(record);
						
					} while (cursor.moveToNext());
				}
			}
		}
		
		return result;
	}
	
	// -------------------------------------------------------------------------
	// ------------- End Recharge Record ---------------------------------------
	// -------------------------------------------------------------------------

	public static final class UserColumns {
	    /**
	     * The account table's row id column is "id", unlike the "_id" that every other table here
	     * uses.
	     */
	    public static final String rowId = "id";
	    public static final String uid = "uid";
	    public static final String email = "email";
	    public static final String ticket = "ticket";
	    public static final String nickName = "nick_name";
	    public static final String gender = "gender";
	    public static final String born = "born";
	    public static final String imgUrl = "img_url";
	    public static final String imgUrls = "img_urls";				// small image url
	    public static final String imgUrlMedium = "img_urlm";
	    public static final String imgUrlLarge = "img_urll";
	    public static final String imgUrlTarget = "img_urlt";
	    public static final String userLevel = "user_level";
	    public static final String createType = "create_type";
	    public static final String updateTime = "update_time";
	    public static final String loginType = "login_type";
	    public static final String thirdPartyName = "third_party_name";
	    public static final String thirdPartyUid = "third_party_uid";
	    public static final String token = "token";
	    public static final String expireTime = "expire_time";
	}
	
	public static final class BookColumns {
		/**
		 * Book row ids use BaseColumns._ID. getBuyHistory also queries the history table with
		 * these names, so both tables share them.
		 */
		public static String rowId = BaseColumns._ID;
		public static String bookId = "bookId";
		public static String name = "name";
		public static String fileSize = "fileSize";
		public static String fileName = "fileName";
		public static String grade = "grade";
		public static String unit = "unit";
		public static String theme = "theme";
		public static String level = "level";
		public static String priceO = "price_O";
		public static String priceU = "price_U";
		public static String priceF = "price_F";
		public static String createTime = "createTime";
		public static String deleteTime = "deleteTime";
		public static String sort = "sort";
		public static String thumbnail = "thumbnail";
		public static String url = "url";
		public static String downloadId = "downloadId";
	}
	
	public static final class BookStateColumns {
		public static String rowId = BaseColumns._ID;
		/**
		 * Holds the BOOK_URI row id of the book this state row belongs to. saveBookRecord and
		 * upsertBookRecord select on it, and readBookRecord looks it up through getBookById.
		 */
		public static String bookKey = "bookKey";
		public static String hasBook = "hasBook";
		public static String hasType = "hasType";
		public static String hasDownloaded = "hasDownloaded";
		public static String canBuy = "canBuy";
		public static String canDown = "canDown";
		public static String progress = "progress";
	}
	
	public static final class ExamColumns {
		public static String rowId = BaseColumns._ID;
		public static String examId = "examId";
		public static String score = "score";
		public static String level = "level";
	}
	
	public static final class GrowUpColumns {
		public static final String rowId = BaseColumns._ID;
		public static final String growupId = "growup_id";
		public static final String userId = "user_id";
		public static final String wealthType = "wealth_type";
		public static final String affectCount = "affect_count";
		public static final String createTime = "create_time";
		public static final String reason = "reason";
		public static final String actId = "act_id";
		public static final String title = "title";
		public static final String hasTime = "has_time";
		public static final String name = "name";
		public static final String affectId = "affect_id"; 
	}
	
	public static final class WealthColumns {
		public static final String rowId = BaseColumns._ID;
		public static final String wealthId = "wealth_id";
		public static final String userId = "user_id";
		public static final String wealthType = "wealth_type";
		public static final String wealthCount = "wealth_count";
		public static final String actId = "act_id";
		public static final String updateTime = "update_time";
		public static final String deleteTime = "delete_time";
	}
	
	public static final class ShoppingCartColumns {
		/**
		 * The cart table reuses the catalog column names, so these aliases resolve to the same
		 * strings as BookColumns.
		 */
		public static final String rowId = BookColumns.rowId;
		public static final String bookId = BookColumns.bookId;
		public static final String name = BookColumns.name;
		public static final String priceO = BookColumns.priceO;
		public static final String priceU = BookColumns.priceU;
		public static final String priceF = BookColumns.priceF;
		public static final String thumbnail = BookColumns.thumbnail;
	}
	
	public static final class ActivityColumns {
		public static final String rowId = BaseColumns._ID;
		public static final String name = "name";
		public static final String actId = "act_Id";
		public static final String actType = "act_type";
		public static final String startTime = "start_time";
		public static final String endTime = "end_time";
		public static final String memo = "memo";
		public static final String status = "status";
		public static final String img = "img";
		public static final String deleteTime = "delete_time";
	}
	
	public static final class CouponColumns {
		public static final String rowId = BaseColumns._ID;
		public static final String couponId = "coupon_id";
		public static final String actId = "act_Id";
		public static final String cardType = "card_type";
		public static final String cardCount = "card_count";
		public static final String preferential = "preferential";
		public static final String useDay = "use_day";
		public static final String bookIds = "book_ids";
		public static final String money = "money";
		public static final String updateTime = "update_time";
		public static final String canUse = "can_use";
		public static final String startTime = "start_time";
		public static final String endTime = "end_time";
		public static final String name = "name";
	}
	
	public static final class RechargeRecordColumns {
		public static final String rowId = BaseColumns._ID;
		public static final String rechargeId = "recharge_id";
		public static final String userId = "user_id";
		public static final String wealthType = "wealth_type";
		public static final String affectCount = "affect_count";
		public static final String createTime = "create_time";
		public static final String reason = "reason";
		public static final String actId = "act_id";
		public static final String goldenBalance = "golden_balance";
	}
}
