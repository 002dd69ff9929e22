package com.mivetor.lead21;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.mivetor.lead21.utils.AppUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings → book management against the server stand-in (K unit 1: B001 free). */
@RunWith(RobolectricTestRunner.class)
public class LocalBooksTest extends StandInTest {

	private BookBrowseItemView freeBook() throws InterruptedException {
		BookBrowseActivity unit = open(BookBrowseActivity.class,
				new Intent(app, BookBrowseActivity.class).putExtra("grade", 0).putExtra("unit", 1));
		await(() -> unit.mBookGridAdapter.getCount() > 0);
		BaseAdapter grid = unit.mBookGridAdapter;
		for (int i = 0; ; i++) {
			BookBrowseItemView cell = (BookBrowseItemView) grid.getView(i, null, (GridView) unit.findViewById(R.id.book_list));
			if (cell.getBookId() == app.getBook("B001").book.id) {
				return cell;
			}
		}
	}

	@Test
	public void bookManagementDeletesADownloadedBook() throws Exception {
		File folder = new File(AppUtils.getDataPath(), "g0u1b001i");
		AppUtils.deleteRecursively(new File(AppUtils.getDataPath()));
		app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("onlyDownWithWifi", false).commit();
		freeBook().findViewById(R.id.book_thumbnail).performClick();
		await(() -> app.getBook("B001").status == BookItem.STATUS_AVAILABLE);

		SettingActivity settings = open(SettingActivity.class);
		settings.findViewById(R.id.book_management_container).performClick();
		assertEquals(LocalBooksActivity.class.getName(), startedClass(settings));
		LocalBooksActivity books = open(LocalBooksActivity.class);
		await(() -> books.findViewById(R.id.my_books_read) != null);
		Button edit = (Button) books.findViewById(R.id.actionbar_right_button);
		edit.performClick();
		assertEquals(books.getString(R.string.local_books_delete), edit.getText().toString());
		await(() -> books.findViewById(R.id.check_to_sel).getVisibility() == View.VISIBLE);
		books.findViewById(R.id.check_to_sel).performClick();
		edit.performClick();

		await(() -> books.findViewById(R.id.empty_container).getVisibility() == View.VISIBLE);
		assertFalse(folder.exists());
		assertEquals(books.getString(R.string.local_books_edit), edit.getText().toString());
		assertEquals(BookItem.STATUS_PURCHASABLE, freeBook().status);
	}
}
