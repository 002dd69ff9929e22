package com.mivetor.lead21;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.mivetor.lead21.callbacks.StringCallbackRegistry;
import com.mivetor.lead21.callbacks.TwitterEventRegistry;
import com.mivetor.lead21.db.LeadDataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import twitter4j.TwitterException;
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

	@Test
	public void loginElsewhereExpiresTheSessionClearsTheHeaderAndShowsOneDialog() {
		final List<String> header = new ArrayList<String>();
		StringCallbackRegistry.register("header", new StringCallbackRegistry.StringCallback() {
			@Override
			public void onFirst(String s) {
				header.add("avatar:" + s);
			}

			@Override
			public void onSecond(String s) {
				header.add("name:" + s);
			}
		});
		loggedIn();
		AboutActivity activity = open();

		activity.onError(new TwitterException("login elsewhere", null, 20119));
		loggedIn();
		activity.onError(new TwitterException("login elsewhere", null, 20119));
		shadowOf(Looper.getMainLooper()).idle();
		StringCallbackRegistry.unregister("header");

		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(app.isForeground());
		assertEquals(Arrays.asList("avatar:", "name:"), header);
	}
}
