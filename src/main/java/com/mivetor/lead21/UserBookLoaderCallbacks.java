/*
 * Loads the books of the activity's grade and unit from the content provider and builds the grid
 * cursor for the adapter. It also refreshes booksById and the empty-state view. bindCursor copies
 * and groups the rows, pads them with marker rows, then swaps the result into the adapter.
 */
package com.mivetor.lead21;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;

import com.mivetor.lead21.db.Lead21Provider;
import com.mivetor.lead21.db.LeadDataStore;

import java.util.HashMap;

import twitter4j.Book;

class UserBookLoaderCallbacks implements LoaderManager.LoaderCallbacks{
  final UserBookBrowseActivity activity;

  UserBookLoaderCallbacks(UserBookBrowseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLoadFinished(Loader loader, Object data) {
    bindCursor(loader, (Cursor)data);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    Uri uri = Lead21Provider.BOOK_URI;
    // The grade and unit are read when the loader is created, so a later change to them needs a
    // new loader.
    String selection = LeadDataStore.BookColumns.grade + "=" + activity.grade + " and " + LeadDataStore.BookColumns.unit + "=" + activity.unit;
    return new CursorLoader(activity,uri,LeadDataStore.bookColumns,selection,null,LeadDataStore.BookColumns.rowId);
  }

  /**
   * A null cursor makes the adapter's cursor null.
   */
  public void bindCursor(Loader<Cursor> loader, Cursor cursor) {
    MatrixCursor finalCursor = null;
    if (null != cursor) {
      try {
        if (cursor.moveToFirst()) {
          activity.subject = cursor.getString(cursor.getColumnIndexOrThrow(LeadDataStore.BookColumns.theme));
        }
      } finally {
        // The cursor is rewound in finally, so groupRowsByType starts before the first row even if
        // reading the theme throws.
        cursor.moveToPosition(-1);
      }
      String[] columns = cursor.getColumnNames();

      finalCursor = new MatrixCursor(columns);
      activity.groupRowsByType(finalCursor, cursor);

      // Pad the grid to a full row of three, then append three trailing rows
      int blankCount = cursor.getCount() % 3;
      // The count comes from the source cursor. Example: 7 rows give 7 % 3 = 1 and then 2 padding
      // rows. 6 rows give 0.
      blankCount = (3 - blankCount) % 3;
      for (int i = 0; i < blankCount; i++) {
        Object[] blankRow = new Object[columns.length];
        // Padding rows carry only Long.MAX_VALUE in the first column. Every other column is null.
        blankRow[0] = Long.MAX_VALUE;
        finalCursor.addRow(blankRow);
      }
      // Each trailing row gets a new array whose first column is Long.MIN_VALUE.
      Object[] blankRow = new Object[columns.length];
      blankRow[0] = Long.MIN_VALUE;
      finalCursor.addRow(blankRow); blankRow = new Object[columns.length];
      blankRow[0] = Long.MIN_VALUE;
      finalCursor.addRow(blankRow); blankRow = new Object[columns.length];
      blankRow[0] = Long.MIN_VALUE;
      finalCursor.addRow(blankRow);
      finalCursor.moveToPosition(-1);
    }

    activity.adapter.changeCursor(finalCursor);
    if (activity.booksById.size() > 0) {
      activity.booksById.clear();
    }
    // The map is built from the same source cursor, so booksById matches the loaded rows.
    HashMap<Long, Book> mapBooks = activity.accountDatabase.readBookMap( cursor);
    if (mapBooks != null && mapBooks.size() > 0) {
      activity.emptyBookContainer.setVisibility(View.GONE);
      activity.booksById.putAll(mapBooks);
      mapBooks.clear();
    } else {
      // With no books, the empty view is shown for every grade and unit except grade 0 with unit
      // 1.
      if (activity.grade != 0 || activity.unit != 1) {
        activity.emptyBookContainer.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void onLoaderReset(Loader loader) {
    activity.adapter.changeCursor(null);
  }
}
