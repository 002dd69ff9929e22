/*
 * Holds one book's ownership and download flags and derives a display status from them and the
 * book's price. It also converts the flags to ContentValues for the book state columns. The status
 * is set at construction and changes only through refreshStatus.
 */
package com.mivetor.lead21;

import android.content.ContentValues;

import com.mivetor.lead21.db.LeadDataStore;
import com.mivetor.lead21.utils.AppUtils;

import twitter4j.Book;

public class BookItem {

	static final int STATUS_DOWNLOADABLE = 0; // 可下载未下载

	static final int STATUS_AVAILABLE = 1; // 可下载已下载

	static final int STATUS_PURCHASABLE = 2; // 未有,可购买可下载

	static final int STATUS_PREVIEW = 3; // 未有,可购买不可下载

	// 不可购买不可下载
	static final int STATUS_UNAVAILABLE = 4;

	static final int STATUS_FREE = 0;

	static final int MAX_PROGRESS = 9;
	public long recordId;
	public Book book;
	boolean hasBook;
	int type;
	boolean hasDownloaded;
	boolean canBuy;
	boolean canDownload;
	public int progress;
	/**
	 * One of the STATUS_ constants, as chosen by computeStatus.
	 */
	int status;

	private BookItem() {
	}

	/**
	 * Booleans are stored as 1 or 0, and recordId and status are not written. book must not be
	 * null.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(LeadDataStore.BookStateColumns.bookKey, book.id);
		values.put(LeadDataStore.BookStateColumns.hasBook, hasBook ? 1 : 0);
		values.put(LeadDataStore.BookStateColumns.hasType, type);
		values.put(LeadDataStore.BookStateColumns.hasDownloaded, hasDownloaded ? 1 : 0);
		values.put(LeadDataStore.BookStateColumns.canBuy, canBuy ? 1 : 0);
		values.put(LeadDataStore.BookStateColumns.canDown, canDownload ? 1 : 0);
		values.put(LeadDataStore.BookStateColumns.progress, progress);
		return values;
	}

	/**
	 * book must not be null, because computeStatus reads its priceF.
	 */
	public BookItem(Book book, boolean hasBook, int hasType, boolean downloaded, boolean canbuy, boolean candown, int progess) {
		super();
		this.book = book;
		this.hasBook = hasBook;
		this.type = hasType;
		this.hasDownloaded = downloaded;
		this.canBuy = canbuy;
		this.canDownload = candown;
		this.progress = progess;
		this.status = computeStatus(book, hasBook, hasType, downloaded, canbuy, candown);
	}

	/**
	 * Builds a record with type 0, downloaded true, no buy or download rights and progress 0;
	 * hasData becomes hasBook.
	 */
	public BookItem(Book book, boolean hasData) {
		this(book, hasData, 0, true, false, false, 0);
	}

	/**
	 * Call this after changing any flag. It also picks up any change in what
	 * AppUtils.isBookDownloaded reports for the book. The method is synchronized on the item.
	 */
	public synchronized void refreshStatus() {
		status = computeStatus(book, hasBook, type, hasDownloaded, canBuy, canDownload);
	}

	/**
	 * Free books (priceF 0) ignore every flag: a downloaded one gives STATUS_AVAILABLE, otherwise
	 * STATUS_PURCHASABLE. Paid books branch on hasBook first, then on canbuy and candown. For
	 * example, a paid book that is not owned, with canbuy true and candown false, gives
	 * STATUS_PREVIEW (3).
	 */
	private static int computeStatus(Book b, boolean hasBook, int hasType, boolean downloaded, boolean canbuy, boolean candown) {
		if (b.priceF == 0) {
			if (AppUtils.isBookDownloaded(b)) {
				return STATUS_AVAILABLE;
			}
			else {
				return STATUS_PURCHASABLE;
			}
		}
		else {
			if (hasBook) { // 非免费图书不判断hasType
				if (AppUtils.isBookDownloaded(b)) {
					return STATUS_AVAILABLE;
				}
				else {
					return STATUS_DOWNLOADABLE;
				}
			}
			else {
				if (canbuy) {
					if (candown) {
						return STATUS_PURCHASABLE;
					}
					else {
						return STATUS_PREVIEW;
					}
				}
				else {
					return STATUS_UNAVAILABLE;
				}
			}
		}
	}

	@Override
	public String toString() {
		return "BookRecorder [id=" + recordId + ", book=" + book + ", hasBook=" + hasBook + ", hasType=" + type + ", hasDownloaded="
				+ hasDownloaded + ", canBuy=" + canBuy + ", canDown=" + canDownload + ", progress=" + progress + ", status=" + status + "]";
	}
}
