package twitter4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mivetor.lead21.StandInTest;
import com.mivetor.lead21.callbacks.TwitterEventRegistry;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AsyncLead against the server stand-in: results reach the listener as models, failures with the server's code. */
@RunWith(RobolectricTestRunner.class)
public class AsyncLeadTest extends StandInTest {

	private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
	private final AsyncLead lead = app.getAsyncLead();

	/** Puts every result it is given (and every failure) into results. */
	private class Recorder extends TwitterAdapter {
		@Override public void registerAccount(UserSession session) { results.add(session); }
		@Override public void login(UserSession session) { results.add(session); }
		@Override public void updatePhoto(UserSession session) { results.add(session); }
		@Override public void getPageList(List<Book> books) { results.add(books); }
		@Override public void getExaminationById(Exam exam) { results.add(exam); }
		@Override public void activityGetPageList(List<ActivityInfo> activities) { results.add(activities); }
		@Override public void orderCreate(Order order) { results.add(order); }
		@Override public void orderPay(String pay) { results.add(pay); }
		@Override public void progressUploaded(boolean result) { results.add(result); }
		@Override public void onException(TwitterException te, TwitterMethod method) { results.add(new Object[] { te, method }); }
	}

	@SuppressWarnings("unchecked")
	private <T> T next() throws InterruptedException {
		Object result = results.poll(10, TimeUnit.SECONDS);
		assertNotNull("no answer", result);
		return (T) result;
	}

	private String login() throws InterruptedException {
		lead.login(0, "", "", "", "kid@lead.test", "secret1", new Recorder());
		return this.<UserSession>next().sessionId;
	}

	@Test
	public void registerThenLoginThenBookListReachTheListenerWithFilledModels() throws Exception {
		lead.registerAccount("new@lead.test", "Newbie", true, "", "pw1234", "", new Recorder());
		UserSession registered = next();
		assertEquals("new@lead.test", registered.email);
		assertFalse(registered.sessionId.isEmpty());

		lead.login(0, "", "", "", "new@lead.test", "pw1234", new Recorder());
		UserSession session = next();
		assertEquals(registered.uid, session.uid);
		assertEquals("Newbie", session.nickName);

		lead.getPageList(0, 1, session.sessionId, new Recorder());
		List<Book> books = next();
		assertEquals(2, books.size());
		Book hen = books.get(0);
		assertEquals("B001", hen.bookId);
		assertEquals("The Red Hen", hen.name);
		assertEquals("GK_U1_01I.zip", hen.filename);
		assertTrue(hen.url.endsWith(hen.filename) && hen.canBuy && hen.fileSize > 0);
		assertEquals(6f, books.get(1).priceF, 0f);
		// the listeners find each book's state in the application's cache
		assertSame(hen, app.getBook("B001").book);
	}

	@Test
	public void nestedListsOfExamAndActivityAreFilled() throws Exception {
		lead.getExaminationById(502, "", new Recorder());
		Exam exam = next();
		assertEquals("G1_U1_A", exam.mName);
		assertEquals(8, exam.getQuestions().size());
		Exam.Question question = exam.getQuestions().get(0);
		assertFalse(question.content.isEmpty() || question.answers.isEmpty() || question.answers.get(0).content.isEmpty());
		assertTrue(question.choice != question.correct);

		lead.activityGetPageList(login(), "", 1, 20L, new Recorder());
		List<ActivityInfo> activities = next();
		assertEquals(3, activities.size());
		assertEquals(5f, activities.get(1).cardInfos.get(0).money, 0f);
		List<CardInfo> cards = activities.get(2).cardInfos;
		assertEquals(3300, cards.get(0).cardType);
		assertEquals("B003", cards.get(0).book.bookId);
	}

	@Test
	public void orderAndPayCarryModelAndText() throws Exception {
		String ticket = login();
		lead.orderCreate(ticket, "B002,B003", new Recorder());
		Order order = next();
		assertFalse(order.orderId.isEmpty());
		lead.orderPay(ticket, order.orderId, "14", 1, new Recorder());
		assertTrue(this.<String>next().contains("<out_trade_no>" + order.orderId + "</out_trade_no>"));
	}

	@Test
	public void photoUploadAndReadProgressReachTheirCallbacks() throws Exception {
		String ticket = login();
		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		lead.updatePhoto(ticket, photo, new Recorder());
		assertTrue(this.<UserSession>next().imgUrlMedium.startsWith("http://127.0.0.1:"));

		lead.updateReadProgress("B001", 50, "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,0,0,0,0,0", ticket, new Recorder());
		assertEquals(Boolean.TRUE, next());
	}

	@Test
	public void failuresCarryTheServerCodeAndReachTheAccountListener() throws Exception {
		final List<TwitterException> accountErrors = new ArrayList<TwitterException>();
		TwitterEventRegistry.TwitterListener account = new TwitterEventRegistry.TwitterListener() {
			@Override public void onConnected() { }
			@Override public void onDisconnected() { }
			@Override public void onUpdated() { }
			@Override public void onError(TwitterException e) { accountErrors.add(e); }
		};
		lead.attachAccountListener(account);

		lead.registerAccount("kid@lead.test", "Kid", true, "", "pw", "", new Recorder());
		Object[] failure = next();
		assertEquals(20109, ((TwitterException) failure[0]).getStatusCode());
		assertEquals(TwitterMethod.REGISTER_ACCOUNT, failure[1]);
		assertEquals(1, accountErrors.size());

		// books already owned: the message is their ids
		String ticket = login();
		server.store().users.get(1001L).owned.put("B002", 1L);
		lead.orderCreate(ticket, "B002,B003", new Recorder());
		TwitterException owned = (TwitterException) this.<Object[]>next()[0];
		assertEquals(20723, owned.getStatusCode());
		assertEquals("B002", owned.getMessage());

		server.stop();
		lead.orderCreate(ticket, "B003", new Recorder());
		assertEquals(-1, ((TwitterException) this.<Object[]>next()[0]).getStatusCode());
	}
}
