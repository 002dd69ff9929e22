package com.mivetor.lead21;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.mivetor.lead21.callbacks.TwitterEventRegistry;
import com.mivetor.lead21.db.LeadDataStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import twitter4j.UserSession;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	private final LeadApplication app = LeadApplication.getInstance();
	private final LeadDataStore store = LeadDataStore.getInstance(app);
	private ActivityController<AboutActivity> screen;

	private AboutActivity open() {
		screen = Robolectric.buildActivity(AboutActivity.class).setup();
		return screen.get();
	}

	@After
	public void close() {
		screen.destroy();
	}

	private UserSession loggedIn() {
		UserSession session = new UserSession();
		session.uid = "u7";
		session.sessionId = "ticket-7";
		store.saveSession(session);
		app.setSession(session);
		return session;
	}

	@Test
	public void screenGetsTheActionBarAndItsBackButtonCloses() {
		AboutActivity activity = open();

		TextView title = activity.findViewById(R.id.actionbar_title);
		assertEquals(activity.getString(R.string.about_title), title.getText().toString());
		activity.findViewById(R.id.actionbar_left).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void logoutEverywhereExpiresTheStoredSessionAndOpensLogin() {
		loggedIn();
		AboutActivity activity = open();

		TwitterEventRegistry.dispatchDisconnected();

		assertNull(store.getLatestSession());
		assertNull(app.getSession());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
