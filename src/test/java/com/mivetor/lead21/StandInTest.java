package com.mivetor.lead21;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.mivetor.lead21.server.LeadServer;
import com.mivetor.lead21.utils.ActivityInfoLoader;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.mortbay.thread.QueuedThreadPool;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import twitter4j.AsyncLead;

/** Screens against the server stand-in: it starts fresh for each test and the client points at it. */
public abstract class StandInTest {

	protected final LeadApplication app = LeadApplication.getInstance();
	protected LeadServer server;

	@Before
	public void startServer() throws Exception {
		server = new LeadServer(app.getDimensionSummary()).start(0);
		ActivityInfoLoader.activityInfos.clear(); // an earlier test's promotions came from its own server
		System.setProperty("lead21.server", server.baseUrl());
	}

	/** Stops the server once the client has taken every reply it asked for. */
	@After
	public void stopServer() throws InterruptedException {
		awaitReplies();
		server.stop();
	}

	/** Runs the main looper until the condition holds (server replies arrive on pool threads). */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.getAsBoolean());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the client's pool has handed every reply to its listener. */
	protected static void awaitReplies() throws InterruptedException {
		QueuedThreadPool pool = AsyncLead.getThreadPool();
		await(() -> pool.getQueueSize() == 0 && pool.getIdleThreads() == pool.getThreads());
	}

	/** Whether a shown dialog's message holds the text. */
	protected static boolean shown(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView msg = d.findViewById(R.id.dialog_msg);
			if (d.isShowing() && msg != null && msg.getText().toString().contains(text)) {
				return true;
			}
		}
		return false;
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return open(type, null);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String startedClass(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** Logs in through the login screen, as a user does. */
	void signIn(String email, String password) throws InterruptedException {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.login_email, email);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login_submit_btn).performClick();
		await(login::isFinishing);
	}
}
