/*
 * Supplies and consumes the id-0 cursor loader for the book grid. onCreateLoader queries the book
 * provider for the activity's current grade and unit, ordered by row id. bindCursor copies the
 * result into a MatrixCursor padded for a three-column grid and hands it to the adapter. It then
 * rebuilds the activity's book map and sets the empty-state container from the same cursor.
 */
package com.mivetor.lead21;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;

import com.mivetor.lead21.db.Lead21Provider;
import com.mivetor.lead21.db.LeadDataStore;

import java.util.HashMap;

import twitter4j.Book;

class BookCursorCallbacks implements LoaderManager.LoaderCallbacks{
    final BookBrowseActivity activity;

    BookCursorCallbacks(BookBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        bindCursor(loader, (Cursor) data);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = Lead21Provider.BOOK_URI;
        String where = LeadDataStore.BookColumns.grade + "=" + activity.mGrade + " and " + LeadDataStore.BookColumns.unit + "=" + activity.mUnit;
        CursorLoader loader = new CursorLoader(activity, uri, LeadDataStore.bookColumns, where, null, LeadDataStore.BookColumns.rowId);
        return loader;
    }

    public void bindCursor(Loader<Cursor> loader , Cursor cursor) {
        Log.d("Loader", "onLoadFinished");
        MatrixCursor mc = null;

        if (cursor != null) {
            try{
                // The first row's theme becomes the activity's subject. The finally rewinds to
                // before the first row, so sortBooksIntoCursor can walk the cursor from the start.
                if (cursor.moveToFirst()) {
                    activity.mSubject = cursor.getString(cursor.getColumnIndexOrThrow(LeadDataStore.BookColumns.theme));
                }
            }finally {
                cursor.moveToPosition(-1);
            }
            String[] columns = cursor.getColumnNames();
            mc = new MatrixCursor(columns);
            activity.sortBooksIntoCursor(mc, cursor);
            int bookcount = cursor.getCount();
            // pad the last row of the three-column grid
            int needrows = (3 - bookcount % 3) % 3;
            for(int i = 0;i < needrows;i++) {
                Object[] row = new Object[columns.length];
                row[0] = Long.MAX_VALUE;
                mc.addRow(row);
            }
            // Three more rows marked Long.MIN_VALUE always follow the books and fillers, making
            // one extra full grid row.
            Object[] row = new Object[columns.length];
            row[0] = Long.MIN_VALUE;
            mc.addRow(row);
            row = new Object[columns.length];
            row[0] = Long.MIN_VALUE;
            mc.addRow(row);
            row = new Object[columns.length];
            row[0] = Long.MIN_VALUE;
            mc.addRow(row);
            mc.moveToPosition(-1);
        }
        // With a null cursor, mc stays null and the adapter is given no cursor.
        activity.updateGradeUnitText();
        activity.mBookGridAdapter.changeCursor(mc);
        // mBooks is emptied and refilled on every load. The empty container is hidden when books
        // were read, and shown otherwise except when grade is 0 and unit is 1.
        if(activity.mBooks.size() > 0) {
            activity.mBooks.clear();
        }
        HashMap<Long, Book> bookmap = activity.accountDatabase.readBookMap(cursor);
        if(bookmap != null && bookmap.size() > 0) {
            activity.mEmptyContainer.setVisibility(View.GONE);
            activity.mBooks.putAll(bookmap);
            bookmap.clear();
        }else if (!(activity.mGrade == 0 && activity.mUnit == 1)){
            activity.mEmptyContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        activity.mBookGridAdapter.changeCursor(null);
    }
}
