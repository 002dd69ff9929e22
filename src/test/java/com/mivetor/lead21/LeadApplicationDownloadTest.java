package com.mivetor.lead21;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mivetor.lead21.db.LeadDataStore;
import com.mivetor.lead21.utils.AppUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import twitter4j.Book;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationContext;

/** Book downloads through LeadApplication, from the server stand-in, as a book screen starts them: failure and pause. */
@RunWith(RobolectricTestRunner.class)
public class LeadApplicationDownloadTest extends StandInTest {

    private Twitter twitter;
    private Activity activity;
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        // the book folders live under a path fixed when AppUtils is first loaded, shared by the tests
        FileUtils.deleteDirectory(new File(AppUtils.getDataPath()));
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("onlyDownWithWifi", false).commit();
        twitter = new TwitterFactory(ConfigurationContext.getInstance()).getInstance(null);
        app.setSession(twitter.login(0, "", "", "", "kid@lead.test", "secret1"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void failedDownloadIsForgottenSoTheNextClickStartsAgain() throws Exception {
        BookItem item = bookFromServer("B004", "missing.zip");

        app.onDownloadClick(activity, item, events);
        await(() -> events.has("failed") && app.findTokenByBookId(item.book.id) == null);
        long failedId = item.book.downloadId;
        app.onDownloadClick(activity, item, events);
        await(() -> events.names.lastIndexOf("failed") > events.names.indexOf("failed"));

        assertTrue(item.book.downloadId > failedId);
        assertEquals(BookItem.STATUS_PURCHASABLE, item.status);
    }

    @Test
    public void clicksWhileDownloadingPauseAndResumeFromWhereItStopped() throws Exception {
        final byte[] zip = server.store().books.get("B004").zip;
        final CountDownLatch release = new CountDownLatch(1);
        final List<String> ranges = new Vector<String>();
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (from > 0) {
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (zip.length - 1) + "/" + zip.length);
            }
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, zip.length - from);
            int half = zip.length / 2;
            try (OutputStream out = exchange.getResponseBody()) {
                if (from == 0) {
                    // a quarter, a pause long enough for a progress report, a quarter, then stall
                    out.write(zip, 0, half / 2);
                    out.flush();
                    Thread.sleep(600);
                    out.write(zip, half / 2, half - half / 2);
                    out.flush();
                    release.await();
                    from = half;
                }
                out.write(zip, from, zip.length - from);
            } catch (InterruptedException | java.io.IOException e) {
                // the paused client has gone
            }
        });
        slow.start();
        try {
            BookItem item = bookFromServer("B004", null);
            item.book.url = "http://127.0.0.1:" + slow.getAddress().getPort() + "/G1_U1_04A.zip";

            app.onDownloadClick(activity, item, events);
            await(() -> events.has("progress") && events.last.progress > 0
                    && LeadDataStore.getInstance(app).getBookById(item.book.id).downloadId > 0);
            app.onDownloadClick(activity, item, events);
            await(() -> events.has("paused"));
            assertEquals(4, app.getDownloadStatus(item.book.downloadId));
            release.countDown();

            app.onDownloadClick(activity, item, events);
            await(() -> events.has("resumed") && events.has("finished"));

            assertEquals(BookItem.STATUS_AVAILABLE, item.status);
            assertEquals(2, ranges.size());
            assertEquals("null", ranges.get(0));
            assertTrue(ranges.get(1), ranges.get(1).matches("bytes=[1-9][0-9]*-"));
            assertArrayEquals(entry(zip, "g1_u1_04a/images/p0004.jpg"),
                    Files.readAllBytes(new File(AppUtils.getDataPath(), "g1_u1_04a/images/p0004.jpg").toPath()));
        } finally {
            release.countDown();
            slow.stop(0);
        }
    }

    /** The book as the server lists it, stored and cached the way the book screens do it. */
    private BookItem bookFromServer(String bookId, String otherFile) throws Exception {
        Book book = null;
        for (int grade = 0; book == null && grade < 2; grade++) {
            for (Book b : twitter.getPageList(grade, 1, app.getSession().sessionId)) {
                if (b.bookId.equals(bookId)) {
                    book = b;
                }
            }
        }
        if (otherFile != null) {
            book.url = book.url.replace(book.filename, otherFile);
        }
        LeadDataStore.getInstance(app).upsertBook(book);
        BookItem item = new BookItem(book, false, 0, false, true, true, 0);
        app.putBook(item);
        return item;
    }

    private static byte[] entry(byte[] zip, String name) throws java.io.IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                if (e.getName().equals(name)) {
                    return in.readAllBytes();
                }
            }
        }
        throw new AssertionError(name + " not in the zip");
    }

    /** Records the download callbacks under what they mean (see LeadApplication.updateProgress). */
    static class Events implements BookBrowseActivity.CartListener {
        final List<String> names = new Vector<String>();
        volatile LeadApplication.DownloadToken last;

        boolean has(String name) {
            return names.contains(name);
        }

        private void add(String name, LeadApplication.DownloadToken token) {
            if (token != null) {
                last = token;
            }
            names.add(name);
        }

        @Override
        public void onBookAdded(LeadApplication.DownloadToken token) {
            add("progress", token);
        }

        @Override
        public void onBookRemoved(LeadApplication.DownloadToken token) {
            add("finished", token);
        }

        @Override
        public void onCartCleared() {
            add("reported", null);
        }

        @Override
        public void onDownloadFinished(LeadApplication.DownloadToken token) {
            add("resumed", token);
        }

        @Override
        public void onDownloadProgress(LeadApplication.DownloadToken token) {
            add("paused", token);
        }

        @Override
        public void onDownloadStarted(LeadApplication.DownloadToken token) {
            add("failed", token);
        }
    }
}
