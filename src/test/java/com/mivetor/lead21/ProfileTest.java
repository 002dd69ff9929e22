package com.mivetor.lead21;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mivetor.lead21.server.Store;
import com.mivetor.lead21.utils.ActivityInfoLoader;
import com.mivetor.lead21.zxing.activity.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import twitter4j.Book;
import twitter4j.GrowUp;
import twitter4j.UserSession;

/** The profile and its tabs, edit profile, share, activities, bar code and web pages against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends StandInTest {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Kid, logged in, opens the profile from the home screen. */
	private ProfileTabActivity openProfile() throws InterruptedException {
		signIn("kid@lead.test", "secret1");
		UnitBrowseActivity home = open(UnitBrowseActivity.class);
		home.findViewById(R.id.img_btn_user).performClick();
		return open(ProfileTabActivity.class, shadowOf(home).getNextStartedActivity());
	}

	private static View tab(ProfileTabActivity profile, int position) {
		return profile.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView();
	}

	private static boolean holds(AdapterView<?> list, Predicate<Object> item) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (item.test(adapter.getItem(i))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void profileFromHomeShowsNameGoldAndTheFourTabsFromTheStandIn() throws Exception {
		server.store().users.get(1001L).owned.put("B002", System.currentTimeMillis());
		ProfileTabActivity profile = openProfile();

		await(() -> "Kid".equals(text(profile, R.id.user_name)) && "100".equals(text(profile, R.id.coin_view)));
		assertEquals(4, ((ViewPager) profile.findViewById(R.id.view_pager)).getAdapter().getCount());
		TextView days = tab(profile, 0).findViewById(R.id.text_using_time);
		ListView growUps = tab(profile, 1).findViewById(R.id.list_view);
		ListView bought = tab(profile, 2).findViewById(R.id.list_view);
		await(() -> days.getVisibility() == View.VISIBLE
				&& holds(growUps, o -> o instanceof GrowUp && ((GrowUp) o).reason == 21)
				&& holds(bought, o -> o instanceof Book && "B002".equals(((Book) o).bookId)));
		assertEquals(3, ((AdapterView<?>) tab(profile, 3).findViewById(R.id.grid_view)).getAdapter().getCount());
		View row = bought.getAdapter().getView(bought.getHeaderViewsCount(), null, bought);
		assertEquals("GK U1", ((TextView) row.findViewById(R.id.book_grade)).getText().toString());
	}

	@Test
	public void dailyUseOnHomeGivesTheCashCouponOfTheSecondActivity() throws Exception {
		signIn("kid@lead.test", "secret1");
		ActivityController<UnitBrowseActivity> home = Robolectric.buildActivity(UnitBrowseActivity.class).setup();
		await(() -> ActivityInfoLoader.activityInfos.size() == 3);
		home.pause().resume();
		await(() -> shown("5.0"));
		assertTrue(server.store().users.get(1001L).activities.contains(702L));
	}

	@Test
	public void anActivityOpensFromItsBannerAndJoiningItGivesItsCards() throws Exception {
		ProfileTabActivity profile = openProfile();
		AdapterView<?> banners = tab(profile, 3).findViewById(R.id.grid_view);
		Intent[] detail = new Intent[1];
		await(() -> {
			banners.performItemClick(null, 0, 0);
			detail[0] = shadowOf(profile).getNextStartedActivity();
			return detail[0].hasExtra(ActivityDetailActivity.EXTRA_ACTIVITY_INFO);
		});

		await(() -> ActivityInfoLoader.activityInfos.size() == 3);
		ActivityDetailActivity activity = open(ActivityDetailActivity.class, detail[0]);
		// the first banner shows the second activity's page
		String page = shadowOf((WebView) activity.findViewById(R.id.article_web_view)).getLastLoadedUrl();
		assertTrue(page, page.endsWith("/files/media/p0004.jpg"));
		// The home screen behind may show its upgrade dialog at any time, so wait for this screen's own.
		await(() -> activity.infoDialog != null && activity.infoDialog.isShowing());
		assertTrue(server.store().users.get(1001L).activities.contains(701L));
		assertTrue(((TextView) activity.infoDialog.findViewById(R.id.dialog_msg)).getText().toString().contains("8.5"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void anActivityOpenedWithoutASessionShowsItsPage() {
		app.setSession(null);
		twitter4j.ActivityInfo info = new twitter4j.ActivityInfo();
		info.canJoinAct = info.canGetCard = true;
		info.hasGetCard = false;
		ActivityDetailActivity activity = open(ActivityDetailActivity.class,
				new Intent(app, ActivityDetailActivity.class).putExtra(ActivityDetailActivity.EXTRA_ACTIVITY_INFO, info));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void editedNameGenderAndBirthDateReachTheStandIn() throws Exception {
		signIn("kid@lead.test", "secret1");
		EditProfileActivity edit = open(EditProfileActivity.class);
		type(edit, R.id.name_value, "Kiddo");
		edit.findViewById(R.id.female_container).performClick();
		edit.findViewById(R.id.born_container).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2010, 4, 6);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		edit.findViewById(R.id.save_view).performClick();
		await(edit::isFinishing);

		Store.User kid = server.store().users.get(1001L);
		assertEquals("Kiddo", kid.nickName);
		assertEquals(0, kid.gender);
		assertEquals("2010-05-06", new SimpleDateFormat("yyyy-MM-dd").format(new Date(kid.born)));
		UserSession returned = (UserSession) shadowOf(edit).getResultIntent().getSerializableExtra("RESULT");
		assertEquals("Kiddo", returned.nickName);
		assertEquals("Kiddo", app.getSession().nickName);
	}

	@Test
	public void photoPickedFromTheAlbumIsUploadedAsTheAvatar() throws Exception {
		signIn("kid@lead.test", "secret1");
		EditProfileActivity edit = open(EditProfileActivity.class);
		edit.findViewById(R.id.photo_container).performClick();
		ListView choices = (ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
		assertEquals(2, choices.getAdapter().getCount());
		choices.performItemClick(null, 1, 1);
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;

		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		Store.User kid = server.store().users.get(1001L);
		await(() -> !kid.imgUrl.isEmpty());
		assertTrue(server.store().files.containsKey(kid.imgUrl.substring(kid.imgUrl.indexOf("avatar/"))));
		await(() -> kid.imgUrl.equals(app.getSession().imgUrlMedium));
	}

	@Test
	public void statisticsShareReportsTheSdkRefusalAndMoreGoesToTheSystemShare() throws Exception {
		ProfileTabActivity profile = openProfile();
		View experience = tab(profile, 0);
		experience.findViewById(R.id.btn_share_experience).performClick();
		await(() -> experience.findViewById(R.id.share_layout).getVisibility() == View.VISIBLE);

		await(() -> ActivityInfoLoader.activityInfos.size() == 3);
		experience.findViewById(R.id.btn_share_xp_weibo).performClick();
		assertEquals("分享失败[-101] 没有授权", ShadowToast.getTextOfLatestToast());
		await(() -> shown("8.5")); // the share reward: the first activity's discount coupon
		assertTrue(server.store().users.get(1001L).activities.contains(701L));
		experience.findViewById(R.id.btn_share_xp_more).performClick();
		Intent send = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.hasExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void barCodeScreenDrawsTheTextAsAQrCodeAndOpensTheScanner() throws Exception {
		BarCodeActivity barCode = open(BarCodeActivity.class);
		barCode.findViewById(R.id.btn_add_qrcode).performClick();
		assertEquals("Text can not be empty", ShadowToast.getTextOfLatestToast());
		type(barCode, R.id.et_qr_string, "lead21 二维码");
		barCode.findViewById(R.id.btn_add_qrcode).performClick();

		Bitmap qr = ((BitmapDrawable) ((ImageView) barCode.findViewById(R.id.iv_qr_image)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		assertEquals(350, qr.getWidth());
		assertEquals("lead21 二维码", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

		barCode.findViewById(R.id.btn_scan_barcode).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(barCode).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	private static void assertLoads(Activity from, String address) {
		WebViewActivity page = open(WebViewActivity.class, shadowOf(from).getNextStartedActivity());
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(address));
	}

	@Test
	public void webPagesOpenTheirAddresses() {
		Activity from = open(Activity.class);
		WebViewActivity.openWeibo(from);
		assertLoads(from, "http://m.weibo.com/");
		WebViewActivity.openWeixin(from);
		assertLoads(from, "http://weixin.qq.com/");
		WebViewActivity.openTencent(from);
		assertLoads(from, "http://p.t.qq.com/");
	}
}
