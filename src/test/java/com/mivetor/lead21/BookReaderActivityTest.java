package com.mivetor.lead21;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.mivetor.lead21.db.LeadDataStore;
import com.mivetor.lead21.utils.AppUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import twitter4j.TwitterAdapter;
import twitter4j.UserSession;

/** The reader on the stand-in's sample book B001 (pages p0001-p0004; p0001 narrated; p0002-p0003 coached). */
@RunWith(RobolectricTestRunner.class)
public class BookReaderActivityTest extends StandInTest {

	@Before
	public void downloadBook() throws Exception {
		// every clip lasts a second
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		String fileName = server.store().books.get("B001").filename;
		File zip = new File(app.getCacheDir(), fileName);
		try (InputStream in = new URL(server.baseUrl().replace("/lead21/", "/files/books/") + fileName).openStream()) {
			Files.write(zip.toPath(), in.readAllBytes());
		}
		AppUtils.unzip(zip.getPath(), AppUtils.getDataPath());
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private ActivityController<BookReaderActivity> open() {
		Intent intent = new Intent(app, BookReaderActivity.class).putExtra("book_id", "B001")
				.putExtra("book_folder_name", "gk_u1_01i").putExtra("book_name", "The Red Hen");
		ActivityController<BookReaderActivity> controller = Robolectric.buildActivity(BookReaderActivity.class, intent).setup();
		idle(10);
		return controller;
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle(10);
	}

	@Test
	public void opensOnTheFirstPageAndTurnsOnePageEachWay() {
		BookReaderActivity reader = open().get();
		assertEquals(0, reader.curlView.getCurrentIndex());
		assertEquals(120, reader.coverView.leftImage.getWidth());
		assertSame(reader.screenReaderPages.get("p0001.xml"), reader.coverView.pages[0]);
		assertFalse(reader.onlineCoachButton.isEnabled());

		click(reader, R.id.btn_next);
		click(reader, R.id.btn_next);
		assertEquals(2, reader.curlView.getCurrentIndex());
		assertNull(reader.coverView.pages[0]);
		click(reader, R.id.btn_prev);
		assertEquals(1, reader.curlView.getCurrentIndex());
		assertEquals("2", reader.controlBarCover.getText().toString());
		assertTrue(reader.onlineCoachButton.isEnabled());
		assertTrue(reader.previewCoachButton.isEnabled());
	}

	@Test
	@Config(qualifiers = "land")
	public void nextAndPrevTurnOneSpreadInLandscape() {
		BookReaderActivity reader = open().get();
		click(reader, R.id.btn_next);
		assertEquals(1, reader.curlView.getCurrentIndex());
		click(reader, R.id.btn_next);
		click(reader, R.id.btn_prev);
		assertEquals(1, reader.curlView.getCurrentIndex());
	}

	@Test
	public void opensABookFolderWithoutImages() {
		Intent intent = new Intent(app, BookReaderActivity.class).putExtra("book_folder_name", "missing");
		assertEquals(0, Robolectric.buildActivity(BookReaderActivity.class, intent).setup().get().curlView.getCurrentIndex());
	}

	@Test
	public void tappedWordPlaysItsBlocksClipFromThatWordAndAutoPlayRestartsTheBlock() {
		BookReaderActivity reader = open().get();
		// "upon": xMin 55, xMax 100, yMin 110, yMax 125 in book units
		float x = 77 / reader.scale + reader.paddingX;
		float y = 117 / reader.scale + reader.paddingY;
		long now = SystemClock.uptimeMillis();
		reader.coverView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		reader.coverView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(100);

		assertTrue(reader.currentAudioPath.endsWith("/screen_reader/p0001_01.mp3"));
		assertTrue(reader.mediaPlayer.isPlaying());
		assertTrue(reader.mediaPlayer.getCurrentPosition() >= 300);

		click(reader, R.id.btn_auto_play);
		assertTrue(reader.paused);
		assertTrue(reader.mediaPlayer.getCurrentPosition() < 300);
		idle(1500);
		assertFalse(reader.mediaPlayer.isPlaying());
	}

	@Test
	public void closingReportsTheReadingProgress() throws Exception {
		LinkedBlockingQueue<UserSession> login = new LinkedBlockingQueue<UserSession>();
		app.getAsyncLead().login(0, "", "", "", "kid@lead.test", "secret1", new TwitterAdapter() {
			@Override
			public void login(UserSession session) {
				login.add(session);
			}
		});
		LeadDataStore.getInstance(app).saveSession(login.poll(10, TimeUnit.SECONDS));

		ActivityController<BookReaderActivity> controller = open();
		click(controller.get(), R.id.btn_next);
		controller.pause().stop().destroy();

		awaitReplies();
		assertEquals(50, server.store().users.get(1001L).progress.get("B001").progress);
		assertNull(ShadowToast.getTextOfLatestToast()); // the upload's reply said it was taken
	}

	private static void assertDue(BookPoCoachView view, BookPageCoach page) {
		idle(150);
		assertTrue(view.getViewMap().containsKey(page.annotations.get(0)));
		assertFalse(view.getViewMap().containsKey(page.annotations.get(2)));
	}

	@Test
	public void bothCoachScreensOpenOnTheSpreadAndShowItsAnnotationsInTime() {
		BookReaderActivity reader = open().get();
		click(reader, R.id.btn_next);

		click(reader, R.id.btn_online_coach);
		Intent online = shadowOf(reader).getNextStartedActivity();
		assertEquals(BookReaderOnlineCoachActivity.class.getName(), online.getComponent().getClassName());
		BookReaderOnlineCoachActivity coach = Robolectric.buildActivity(BookReaderOnlineCoachActivity.class, online).setup().get();
		// the clip plays at once: after 150 ms the underline (0-400 ms) shows, the star (from 200 ms) not yet
		assertDue(coach.coverView, coach.page);
		idle(2000);
		assertTrue(coach.isFinishing());

		click(reader, R.id.btn_preview_coach);
		Intent preview = shadowOf(reader).getNextStartedActivity();
		BookReaderPreviewCoachActivity previewCoach = Robolectric.buildActivity(BookReaderPreviewCoachActivity.class, preview).setup().get();
		assertEquals("pr_spread2", previewCoach.page.name);
		assertDue(previewCoach.coverView, previewCoach.page);
	}
}
