package com.mivetor.lead21;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mivetor.lead21.db.LeadDataStore;
import com.mivetor.lead21.server.Store;
import com.mivetor.lead21.service.LeadService;
import com.mivetor.lead21.utils.AppUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import twitter4j.GrowUp;

/** Splash, guide, login, register, passwords, settings and the forced logout against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends StandInTest {

	private static String error(Activity activity, int id) {
		CharSequence error = ((EditText) activity.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	/** Waits for a CustomDialog (a progress dialog may show before it). */
	private Dialog shownDialog() throws InterruptedException {
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void splashLeadsToTheGuideTheGuideHomeAndLaterRunsStraightHome() {
		WelcomeActivity splash = open(WelcomeActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(GuideActivity.class.getName(), startedClass(splash));
		assertTrue(splash.isFinishing());

		GuideActivity guide = open(GuideActivity.class);
		guide.findViewById(R.id.click_begin).performClick();
		assertNull(shadowOf(guide).getNextStartedActivity());
		((ViewPager) guide.findViewById(R.id.view_pager)).setCurrentItem(2, false);
		guide.findViewById(R.id.click_begin).performClick();
		assertEquals(UnitBrowseActivity.class.getName(), startedClass(guide));
		assertFalse(AppUtils.isGuideShown(app));

		WelcomeActivity again = open(WelcomeActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(UnitBrowseActivity.class.getName(), startedClass(again));
	}

	@Test
	public void newAccountRegistersLogsOutAndLogsInAgain() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		login.findViewById(R.id.login_register_btn).performClick();
		Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
		RegisterActivity register = open(RegisterActivity.class, toRegister);
		type(register, R.id.register_email, "newt@lead.test");
		type(register, R.id.register_nickname, "Newt");
		type(register, R.id.register_password, "secret9");
		type(register, R.id.confirm_password, "secret9");
		register.findViewById(R.id.register_submit_btn).performClick();
		await(register::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		Store.User newt = server.store().users.get(Long.valueOf(app.getSession().uid));
		assertEquals("newt@lead.test", newt.email);
		shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, new Intent());
		assertTrue(login.isFinishing());

		SettingActivity settings = open(SettingActivity.class);
		settings.findViewById(R.id.logout_btn).performClick();
		shownDialog().findViewById(R.id.ok).performClick();
		await(settings::isFinishing);
		assertNull(app.getSession());
		assertNull(newt.ticket);
		assertEquals(LoginActivity.class.getName(), startedClass(settings));

		signIn("newt@lead.test", "secret9");
		assertEquals(newt.ticket, app.getSession().sessionId);
		assertEquals(newt.ticket, LeadDataStore.getInstance(app).getLatestSession().sessionId);
	}

	@Test
	public void loginChecksItsFieldsAndShowsWrongPasswordAndUnknownEmail() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		Runnable submit = () -> login.findViewById(R.id.login_submit_btn).performClick();
		type(login, R.id.login_email, "kid@lead");
		submit.run();
		assertEquals(login.getString(R.string.error_email_required), error(login, R.id.login_email));
		type(login, R.id.login_email, "kid@lead.test");
		type(login, R.id.login_password, "12345");
		submit.run();
		assertEquals(login.getString(R.string.error_pwd_len_required), error(login, R.id.login_password));

		type(login, R.id.login_password, "secret2");
		submit.run();
		await(() -> login.getString(R.string.login_wrong_pwd_msg).equals(error(login, R.id.login_password)));
		type(login, R.id.login_email, "nobody@lead.test");
		submit.run();
		await(() -> login.getString(R.string.login_email_not_exist_msg).equals(error(login, R.id.login_email)));
		assertNull(app.getSession());
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginKeepsTheSameUsersLocalDataAndClearsAnotherUsers() throws Exception {
		LeadDataStore db = LeadDataStore.getInstance(app);
		signIn("kid@lead.test", "secret1");
		db.replaceGrowUps(Collections.singletonList(new GrowUp()));
		signIn("kid@lead.test", "secret1");
		assertEquals(1, db.getGrowUps().size());
		signIn("amy@lead.test", "secret2");
		assertNull(db.getGrowUps());
	}

	@Test
	public void registerChecksTheConfirmationAndFlagsATakenEmail() throws Exception {
		RegisterActivity register = open(RegisterActivity.class);
		assertTrue(((CheckBox) register.findViewById(R.id.checkbox)).isChecked()); // agreed from the start
		type(register, R.id.register_email, "kid@lead.test");
		type(register, R.id.register_password, "secret9");
		type(register, R.id.confirm_password, "secret8");
		register.findViewById(R.id.register_submit_btn).performClick();
		assertEquals(register.getString(R.string.error_pwd_required), error(register, R.id.confirm_password));

		type(register, R.id.confirm_password, "secret9");
		register.findViewById(R.id.register_submit_btn).performClick();
		await(() -> register.getString(R.string.register_failed_with_email_registered)
				.equals(error(register, R.id.register_email)));
		assertEquals(2, server.store().users.size());
		assertNull(app.getSession());
	}

	@Test
	public void forgottenPasswordIsMailedToAKnownAddressOnly() throws Exception {
		ForgetPwdActivity forget = open(ForgetPwdActivity.class);
		type(forget, R.id.reset_email, "nobody@lead.test");
		forget.findViewById(R.id.reset_submit_btn).performClick();
		await(() -> forget.getString(R.string.forget_email_not_exist_msg).equals(ShadowToast.getTextOfLatestToast()));
		type(forget, R.id.reset_email, "amy@lead.test");
		forget.findViewById(R.id.reset_submit_btn).performClick();
		await(forget::isFinishing);
		assertEquals("[amy@lead.test]", server.store().mails.toString());
	}

	@Test
	public void passwordChangeFromTheProfileLogsOut() throws Exception {
		signIn("kid@lead.test", "secret1");
		EditProfileActivity edit = open(EditProfileActivity.class);
		edit.findViewById(R.id.update_password).performClick();
		UpdatePwdActivity update = open(UpdatePwdActivity.class, shadowOf(edit).getNextStartedActivity());
		type(update, R.id.old_password, "secret1");
		update.findViewById(R.id.update_pwd_btn).performClick();
		assertEquals(update.getString(R.string.error_field_required), error(update, R.id.new_password));
		type(update, R.id.new_password, "secret7");
		type(update, R.id.confirm_new_password, "secret7");
		update.findViewById(R.id.update_pwd_btn).performClick();
		await(update::isFinishing);

		assertEquals("secret7", server.store().users.get(1001L).password);
		assertNull(app.getSession());
		assertTrue(edit.isFinishing());
		assertEquals(LoginActivity.class.getName(), startedClass(update));
	}

	@Test
	public void loginOfTheSameAccountElsewhereShowsTheSingleLoginDialog() throws Exception {
		signIn("kid@lead.test", "secret1");
		HttpURLConnection elsewhere = (HttpURLConnection) new URL(server.baseUrl() + "user/login").openConnection();
		elsewhere.setDoOutput(true);
		elsewhere.getOutputStream().write("LOGIN_TYPE=0&EMAIL=kid%40lead.test&PWD=secret1".getBytes(StandardCharsets.UTF_8));
		assertEquals(200, elsewhere.getResponseCode());

		ProfileTabActivity profile = open(ProfileTabActivity.class);
		Dialog dialog = shownDialog();
		assertEquals(profile.getString(R.string.single_login_dialog_msg),
				((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
		assertNull(app.getSession());
		dialog.findViewById(R.id.ok).performClick();
		assertEquals(LoginActivity.class.getName(), startedClass(profile));
	}

	@Test
	public void settingsKeepWifiOnlySendFeedbackAndOpenTheirScreens() throws Exception {
		signIn("kid@lead.test", "secret1");
		SettingActivity settings = open(SettingActivity.class);
		settings.findViewById(R.id.wifi_toggle).performClick();
		assertFalse(AppUtils.isOnlyDownWithWifi(app));
		assertEquals(settings.getString(R.string.wifi_subtitle_off),
				((TextView) settings.findViewById(R.id.wifi_subtitle)).getText().toString());

		int[] rows = { R.id.about_container, R.id.welcome_container, R.id.book_management_container, R.id.feedback_container };
		Class<?>[] screens = { AboutActivity.class, GuideActivity.class, LocalBooksActivity.class, FeedBackActivity.class };
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), startedClass(settings));
		}

		LocalBooksActivity books = open(LocalBooksActivity.class);
		await(() -> books.getString(R.string.have_nothing_msg).equals(
				((TextView) books.findViewById(R.id.empty_text)).getText().toString()));

		FeedBackActivity feedback = open(FeedBackActivity.class);
		type(feedback, R.id.feedback_text, "More books please");
		feedback.findViewById(R.id.submit).performClick();
		await(feedback::isFinishing);
		assertEquals("[1001: More books please]", server.store().feedback.toString());
	}

	@Test
	public void updateCheckOffersTheNewVersionAndStartsItsDownloadService() throws Exception {
		SettingActivity settings = open(SettingActivity.class);
		settings.findViewById(R.id.check_update_container).performClick();
		shownDialog().findViewById(R.id.ok).performClick();

		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(LeadService.class.getName(), service.getComponent().getClassName());
		assertEquals(LeadService.ACTION_LEAD_VERSION_UPGRADE, service.getAction());
		assertNotNull(service.getSerializableExtra(LeadService.EXTRA_APP_KEY));
	}
}
