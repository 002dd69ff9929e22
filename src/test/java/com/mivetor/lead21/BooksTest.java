package com.mivetor.lead21;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.mivetor.lead21.db.LeadDataStore;
import com.mivetor.lead21.utils.AppUtils;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import twitter4j.UserSession;

/** Home, a unit's books, downloads and my books against the server stand-in (K unit 1: B001 free, B002 price 6). */
@RunWith(RobolectricTestRunner.class)
public class BooksTest extends StandInTest {

	@Before
	public void startWithoutDownloads() {
		// the data folder outlives a test: start without downloaded books
		AppUtils.deleteRecursively(new java.io.File(AppUtils.getDataPath()));
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
				.putBoolean("onlyDownWithWifi", false).commit();
	}

	/** Logs uid 1001 in: the stand-in's ticket and the app's session. */
	private void logIn() {
		server.store().users.get(1001L).ticket = "t1001";
		server.store().tickets.put("t1001", 1001L);
		UserSession session = new UserSession();
		session.uid = "1001";
		session.sessionId = "t1001";
		app.setSession(session);
	}

	private BookBrowseActivity browse() throws InterruptedException {
		Intent intent = new Intent(app, BookBrowseActivity.class).putExtra("grade", 0).putExtra("unit", 1);
		BookBrowseActivity activity = Robolectric.buildActivity(BookBrowseActivity.class, intent).setup().get();
		await(() -> activity.mBookGridAdapter.getCount() > 0);
		return activity;
	}

	/** The grid cell an adapter binds for the book, or null. */
	private BookBrowseItemView cell(BaseAdapter adapter, GridView grid, String bookId) {
		long id = app.getBook(bookId).book.id;
		for (int i = 0; i < adapter.getCount(); i++) {
			BookBrowseItemView view = (BookBrowseItemView) adapter.getView(i, null, grid);
			if (view.getBookId() == id && view.findViewById(R.id.book_item_wrapper).getVisibility() == View.VISIBLE) {
				return view;
			}
		}
		return null;
	}

	private BookBrowseItemView cell(BookBrowseActivity activity, String bookId) {
		return cell(activity.mBookGridAdapter, (GridView) activity.findViewById(R.id.book_list), bookId);
	}

	private static String desc(View cell) {
		return ((TextView) cell.findViewById(R.id.book_desc)).getText().toString();
	}

	@Test
	public void homePagesToAGradeAndItsUnitCardOpensThatUnitsBooks() {
		ActivityController<UnitBrowseActivity> home = Robolectric.buildActivity(UnitBrowseActivity.class).setup();
		home.newIntent(new Intent().putExtra("grade", 2));
		shadowOf(Looper.getMainLooper()).idle();
		UnitBrowseActivity activity = home.get();
		assertEquals(2, activity.gradePager.getCurrentItem());

		ViewGroup page = (ViewGroup) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.grade_pager + ":2").getView();
		page.findViewById(R.id.img_btn_unit_3).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookBrowseActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("grade", -1));
		assertEquals(3, started.getIntExtra("unit", -1));
	}

	@Test
	public void homeShowsMyBooksAndTheAvatarAndMyBooksOpens() {
		UnitBrowseActivity home = Robolectric.buildActivity(UnitBrowseActivity.class).setup().get();
		assertTrue(home.findViewById(R.id.img_btn_user).isShown());
		View myBooks = home.findViewById(R.id.btn_magic_english_left);
		assertTrue(myBooks.isShown());
		myBooks.performClick();
		assertEquals(UserBookBrowseActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unitShowsItsBooksFreeOrPricedAndABoughtOneDownloadable() throws Exception {
		logIn();
		server.store().users.get(1001L).owned.put("B002", System.currentTimeMillis());
		BookBrowseActivity activity = browse();

		BookBrowseItemView free = cell(activity, "B001");
		assertEquals(BookItem.STATUS_PURCHASABLE, free.status);
		assertEquals(activity.getString(R.string.free), desc(free));
		BookBrowseItemView bought = cell(activity, "B002");
		assertEquals(BookItem.STATUS_DOWNLOADABLE, bought.status);
		assertEquals(activity.getString(R.string.read_progress, 0), desc(bought));
		assertEquals(2, activity.mBooks.size());
		assertFalse(activity.findViewById(R.id.bubble_in_cart).isShown()); // nothing in the cart
	}

	@Test
	public void freeBookDownloadsUnzipsAndOpensInTheReader() throws Exception {
		BookBrowseActivity activity = browse();
		BookItem item = app.getBook("B001");

		LeadApplication.DownloadToken token;
		synchronized (server.store()) { // the stand-in holds the zip back, else a fast download ends before the redraw
			cell(activity, "B001").findViewById(R.id.book_thumbnail).performClick();
			token = app.findTokenByBookId(item.book.id);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			assertTrue(token.position >= 0); // the grid redrew the cell that shows the progress
		}
		await(() -> item.status == BookItem.STATUS_AVAILABLE && app.findTokenByBookId(item.book.id) == null);
		assertTrue(AppUtils.isBookDownloaded(item.book));

		cell(activity, "B001").findViewById(R.id.book_thumbnail).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent reader = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookReaderActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("gk_u1_01i", reader.getStringExtra("book_folder_name"));
	}

	@Test
	public void paidUnboughtBookStaysLockedAndAGuestIsAskedToLogIn() throws Exception {
		BookBrowseActivity activity = browse();
		BookBrowseItemView paid = cell(activity, "B002");
		assertEquals(BookItem.STATUS_PREVIEW, paid.status);
		assertTrue(desc(paid).contains("6.00"));

		paid.findViewById(R.id.book_thumbnail).performClick();
		paid.findViewById(R.id.pick_book).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(app.findTokenByBookId(paid.getBookId()));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(AppUtils.isBookDownloaded(app.getBook("B002").book));
	}

	@Test
	public void aGuestsPresetBookDownloadsFromTheSetServerAndOpens() throws Exception {
		UserBookBrowseActivity mine = Robolectric.buildActivity(UserBookBrowseActivity.class).setup().get();
		await(() -> mine.adapter.getCount() > 0);
		GridView grid = mine.findViewById(R.id.book_list);
		BookItem item = app.getBook("B004");
		cell(mine.adapter, grid, "B004").findViewById(R.id.book_thumbnail).performClick();
		await(() -> item.status == BookItem.STATUS_AVAILABLE && app.findTokenByBookId(item.book.id) == null);

		cell(mine.adapter, grid, "B004").findViewById(R.id.book_thumbnail).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("g1_u1_04a", shadowOf(mine).getNextStartedActivity().getStringExtra("book_folder_name"));
	}

	@Test
	public void myBooksListsADownloadedBook() throws Exception {
		logIn();
		BookBrowseActivity store = browse();
		BookItem item = app.getBook("B001");
		cell(store, "B001").findViewById(R.id.book_thumbnail).performClick();
		await(() -> item.status == BookItem.STATUS_AVAILABLE
				&& "done".equals(server.store().users.get(1001L).downloads.get("B001")));

		UserBookBrowseActivity mine = Robolectric.buildActivity(UserBookBrowseActivity.class).setup().get();
		await(() -> mine.adapter.getCount() > 0);
		BookBrowseItemView book = cell(mine.adapter, (GridView) mine.findViewById(R.id.book_list), "B001");
		assertEquals(BookItem.STATUS_AVAILABLE, book.status);
		assertEquals(View.VISIBLE, book.findViewById(R.id.downloaded_indicate).getVisibility());
	}

	@Test
	public void bookManagementDeletesADownloadedBook() throws Exception {
		cell(browse(), "B001").findViewById(R.id.book_thumbnail).performClick();
		await(() -> app.getBook("B001").status == BookItem.STATUS_AVAILABLE);
		File folder = new File(AppUtils.getDataPath(), "gk_u1_01i");
		assertTrue(folder.exists());

		SettingActivity settings = open(SettingActivity.class);
		settings.findViewById(R.id.book_management_container).performClick();
		LocalBooksActivity books = open(LocalBooksActivity.class, shadowOf(settings).getNextStartedActivity());
		await(() -> books.findViewById(R.id.check_to_sel) != null);
		Button edit = books.findViewById(R.id.actionbar_right_button);
		edit.performClick();
		assertEquals(books.getString(R.string.local_books_delete), edit.getText().toString());
		await(() -> books.findViewById(R.id.check_to_sel).getVisibility() == View.VISIBLE);
		books.findViewById(R.id.check_to_sel).performClick();
		edit.performClick();

		await(() -> books.findViewById(R.id.empty_container).getVisibility() == View.VISIBLE);
		assertFalse(folder.exists());
		assertEquals(books.getString(R.string.local_books_edit), edit.getText().toString());
		assertEquals(BookItem.STATUS_PURCHASABLE, cell(browse(), "B001").status);
	}

	@Test
	public void leavingTheLocalBooksLeavesTheBuyHistoryAlone() throws Exception {
		cell(browse(), "B001").findViewById(R.id.book_thumbnail).performClick();
		await(() -> app.getBook("B001").status == BookItem.STATUS_AVAILABLE);
		ActivityController<LocalBooksActivity> books = Robolectric.buildActivity(LocalBooksActivity.class).setup();
		await(() -> books.get().findViewById(R.id.check_to_sel) != null);
		books.pause().stop();
		assertNull(LeadDataStore.getInstance(app).getBuyHistory());
	}
}
