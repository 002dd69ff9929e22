package com.mivetor.lead21.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import twitter4j.Book;
import twitter4j.UserSession;

@RunWith(RobolectricTestRunner.class)
public class Lead21ProviderTest {

    private ContentResolver resolver;
    private LeadDataStore store;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        store = LeadDataStore.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void insertedRowIsFoundByItsRowUriAndBySelection() {
        ContentValues values = new ContentValues();
        values.put(LeadDataStore.BookColumns.bookId, "B001");
        values.put(LeadDataStore.BookColumns.fileName, "GK_U1_01I.zip");
        Uri row = resolver.insert(Lead21Provider.BOOK_URI, values);

        Cursor byRow = resolver.query(row, LeadDataStore.bookColumns, null, null, null);
        Cursor bySelection = resolver.query(Lead21Provider.BOOK_URI, LeadDataStore.bookColumns,
                LeadDataStore.BookColumns.bookId + "=?", new String[] { "B001" }, null);
        try {
            assertTrue(byRow.moveToFirst());
            assertTrue(bySelection.moveToFirst());
            Book book = store.readBook(byRow);
            assertEquals(ContentUris.parseId(row), book.id);
            assertEquals("GK_U1_01I.zip", book.filename);
            assertEquals(book.id, store.readBook(bySelection).id);
        } finally {
            byRow.close();
            bySelection.close();
        }
    }

    @Test
    public void rowUriTakesNoSelectionAndNoInsert() {
        Uri row = ContentUris.withAppendedId(Lead21Provider.COUPON_URI, 5);
        try {
            resolver.query(row, null, "name=?", new String[] { "x" }, null);
            fail("query of a row URI took a selection");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            resolver.insert(row, new ContentValues());
            fail("inserted into a row URI");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void expiringTheSessionByUidEndsTheLatestSession() {
        UserSession session = new UserSession();
        session.uid = "1001";
        session.sessionId = "ticket-1";
        store.saveSession(session);
        assertEquals("ticket-1", store.getLatestSession().sessionId);

        store.expireSession(session.uid);

        assertNull(store.getLatestSession());
    }

    @Test
    public void bookRecordReadsBackItsOwnColumns() {
        Book book = new Book();
        book.bookId = "B002";
        book.filename = "GK_U1_02S.zip";
        book.priceF = 6f;
        store.upsertBook(book);
        ContentValues record = new ContentValues();
        record.put(LeadDataStore.BookStateColumns.bookKey, book.id);
        record.put(LeadDataStore.BookStateColumns.hasBook, 0);
        record.put(LeadDataStore.BookStateColumns.hasType, 2);
        record.put(LeadDataStore.BookStateColumns.hasDownloaded, 0);
        record.put(LeadDataStore.BookStateColumns.canBuy, 1);
        record.put(LeadDataStore.BookStateColumns.canDown, 0);
        record.put(LeadDataStore.BookStateColumns.progress, 40);
        resolver.insert(Lead21Provider.BOOK_CACHE_URI, record);

        Cursor c = resolver.query(Lead21Provider.BOOK_CACHE_URI, LeadDataStore.bookStateColumns, null, null, null);
        try {
            assertTrue(c.moveToFirst());
            assertEquals(record, store.readBookRecord(RuntimeEnvironment.getApplication(), c).toContentValues());
        } finally {
            c.close();
        }
    }
}
