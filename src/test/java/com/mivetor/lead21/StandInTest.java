package com.mivetor.lead21;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mivetor.lead21.server.LeadServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/** Screens against the server stand-in: it starts fresh for each test and the client points at it. */
public abstract class StandInTest {

	final LeadApplication app = LeadApplication.getInstance();
	LeadServer server;

	@Before
	public void startServer() throws Exception {
		server = new LeadServer(app.getDimensionSummary()).start(0);
		System.setProperty("lead21.server", server.baseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (server replies arrive on pool threads). */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> type) {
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
