package com.mivetor.lead21;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.TextView;

import com.mivetor.lead21.adapter.CouponListAdapter;
import com.mivetor.lead21.db.LeadDataStore;
import com.mivetor.lead21.pay.yeepay.YeepayActivity;
import com.mivetor.lead21.server.Store;
import com.mivetor.lead21.view.RechargeRecordItemView;
import com.unionpay.upomp.lthj.plugin.ui.IndexActivityGroup;
import com.unionpay.upomp.lthj.plugin.ui.SplashActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import twitter4j.Book;
import twitter4j.RechargeRecord;
import twitter4j.TwitterAdapter;
import twitter4j.UserSession;
import twitter4j.Wealth;

/** Cart, checkout and payment, gold-coin recharge and my coupons against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends StandInTest {

	final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@After
	public void closeScreens() {
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy();
		}
	}

	Store.User logIn(long uid) {
		server.store().tickets.put("t" + uid, uid);
		UserSession session = new UserSession();
		session.uid = String.valueOf(uid);
		session.sessionId = "t" + uid;
		LeadDataStore.getInstance(app).saveSession(session);
		app.setSession(session);
		return server.store().users.get(uid);
	}

	/** Opens the screen and closes it after the test. */
	<T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c.get();
	}

	ArrayList<Book> books(String... ids) {
		ArrayList<Book> books = new ArrayList<Book>();
		for (String id : ids) {
			Store.Book b = server.store().books.get(id);
			Book book = new Book();
			book.id = b.id;
			book.bookId = id;
			book.name = b.name;
			book.priceF = (float) b.priceF;
			books.add(book);
		}
		return books;
	}

	PaymentActivity payFor(String... ids) {
		float price = 0;
		for (Book b : books(ids)) {
			price += b.priceF;
		}
		return launch(PaymentActivity.class, new Intent().putExtra("RESULT", books(ids)).putExtra(PaymentActivity.EXTRA_REAL_MONEY, price));
	}

	static String text(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString();
	}

	/** The next screen started for result that is of the given type (the plug-in's launcher thread may start others). */
	static ShadowActivity.IntentForResult startedForResult(ShadowActivity shadow, Class<?> type) throws InterruptedException {
		ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		await(() -> {
			ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
			if (next != null && next.intent.getComponent().getClassName().equals(type.getName())) {
				found[0] = next;
			}
			return found[0] != null;
		});
		return found[0];
	}

	static void choose(PaymentActivity pay, int position) {
		GridView grid = pay.findViewById(R.id.payment_list_view);
		grid.performItemClick(null, position, grid.getAdapter().getItemId(position));
	}

	@Test
	public void cartDropsAnUnbuyableBookAppliesEachCouponTypeAndGoldPaysWhatIsLeft() throws Exception {
		Store.User kid = logIn(1001L);
		ShoppingCartActivity cart = launch(ShoppingCartActivity.class, new Intent().putExtra("RESULT", books("B002", "B006")));
		await(() -> cart.checkoutDialog != null);
		assertTrue(text(cart.checkoutDialog).contains("Old Map"));
		cart.checkoutDialog.findViewById(R.id.ok).performClick();
		assertEquals("B002", cart.cartBooks.get(0).bookId);
		assertEquals(1, cart.cartBooks.size());

		// 3005 expired and 3006 used are not offered; discount cards first, cash cards by money
		ViewGroup coupons = cart.footer.findViewById(R.id.coupon_container);
		await(() -> coupons.getChildCount() == 4);
		TextView price = cart.bottomBar.findViewById(R.id.money_title_view);
		String[] expected = { "5.10", "2.10", "0.10", "2.10", "0.00" }; // 85%, -3, -2, +2 again, B002 free
		int[] clicks = { 0, 1, 2, 2, 3 };
		for (int i = 0; i < clicks.length; i++) {
			coupons.getChildAt(clicks[i]).findViewById(R.id.check_box).performClick();
			assertTrue(price.getText().toString(), price.getText().toString().endsWith(expected[i]));
		}
		cart.bottomBar.findViewById(R.id.checkout).performClick();
		Intent checkout = shadowOf(cart).getNextStartedActivity();
		assertEquals("3001,3002,3004", checkout.getStringExtra(PaymentActivity.EXTRA_COUPON_ID));

		PaymentActivity pay = launch(PaymentActivity.class, checkout);
		pay.findViewById(R.id.confirm_pay).performClick();
		await(() -> pay.mPaySuccessDialog != null);
		pay.mPaySuccessDialog.findViewById(R.id.ok).performClick();
		assertTrue(pay.isFinishing());
		assertTrue(cart.isFinishing());
		assertTrue(kid.owned.containsKey("B002"));
		assertEquals(100, kid.gold, 0.001);
		assertTrue(server.store().coupons.get(3004L).used);
	}

	@Test
	public void goldMakesTheBookOwnedAndReadableTooLittleGoldShowsTheBalanceError() throws Exception {
		Store.User kid = logIn(1001L);
		PaymentActivity pay = payFor("B003");
		pay.findViewById(R.id.confirm_pay).performClick();
		await(() -> pay.mPaySuccessDialog != null);
		assertEquals(92, kid.gold, 0.001);
		app.getAsyncLead().getBookState("t1001", "B003", new TwitterAdapter());
		await(() -> app.getBook("B003") != null && app.getBook("B003").status == BookItem.STATUS_DOWNLOADABLE);

		Store.User amy = logIn(1002L);
		PaymentActivity poor = payFor("B002");
		poor.findViewById(R.id.confirm_pay).performClick();
		await(() -> poor.mOrderErrorDialog != null);
		assertEquals(poor.getString(R.string.order_golden_not_enough), text(poor.mOrderErrorDialog));
		assertFalse(amy.owned.containsKey("B002"));
	}

	@Test
	public void bookBoughtMeanwhileGives20723AndLeavesTheCart() throws Exception {
		Store.User kid = logIn(1001L);
		LeadDataStore.getInstance(app).saveShoppingCart(books("B002", "B003"));
		ShoppingCartActivity cart = launch(ShoppingCartActivity.class, new Intent().putExtra("RESULT", books("B002", "B003")));
		await(() -> !cart.cartBooks.isEmpty() && cart.cartBooks.get(0).canBuy);
		cart.bottomBar.findViewById(R.id.checkout).performClick();
		PaymentActivity pay = launch(PaymentActivity.class, shadowOf(cart).getNextStartedActivity());
		kid.owned.put("B002", 1L);

		pay.findViewById(R.id.confirm_pay).performClick();
		await(() -> pay.mErrorDialog != null);
		assertTrue(text(pay.mErrorDialog).contains("Big Bear"));
		pay.mErrorDialog.findViewById(R.id.ok).performClick();
		assertEquals("B003", pay.mBooks.get(0).bookId);
		assertEquals(1, pay.mBooks.size());
		assertEquals(1, cart.cartBooks.size());
		List<Book> stored = LeadDataStore.getInstance(app).getShoppingCart();
		assertEquals("B003", stored.get(0).bookId);
		assertEquals(1, stored.size());
	}

	@Test
	public void eachOutsideMethodEndsUnpaidWithTheFailedDialog() throws Exception {
		Store.User kid = logIn(1001L);
		for (int method = 1; method <= 3; method++) {
			PaymentActivity pay = payFor("B002");
			choose(pay, method);
			pay.findViewById(R.id.confirm_pay).performClick();
			ShadowActivity shadow = shadowOf(pay);
			if (method == 2) { // UnionPay: the plug-in's splash, then its screen group, which answers unpaid
				await(() -> shadow.peekNextStartedActivity() != null);
				launch(SplashActivity.class, shadow.getNextStartedActivity());
				ShadowActivity.IntentForResult plugin = startedForResult(shadow, IndexActivityGroup.class);
				IndexActivityGroup group = launch(IndexActivityGroup.class, plugin.intent);
				shadow.receiveResult(plugin.intent, Activity.RESULT_OK, shadowOf(group).getResultIntent());
			} else if (method == 3) { // Yeepay: its page on this machine, then the order state from the server
				Intent page = startedForResult(shadow, YeepayActivity.class).intent;
				assertTrue(page.getStringExtra("YEEPAY_URL_KEY").startsWith("http://127.0.0.1"));
				YeepayActivity yeepay = launch(YeepayActivity.class, page);
				yeepay.onBackPressed();
				shadow.receiveResult(page, shadowOf(yeepay).getResultCode(), shadowOf(yeepay).getResultIntent());
			}
			await(() -> pay.mPayFailedDialog != null);
			assertFalse(kid.owned.containsKey("B002"));
			pay.mPayFailedDialog.findViewById(R.id.ok).performClick(); // retry: back to the methods
			assertFalse(pay.isFinishing() || pay.mPayFailedDialog.isShowing());
		}
		assertEquals(Arrays.asList(1, 4, 5), Arrays.asList(server.store().orders.values().stream().map(o -> o.payType).toArray()));
	}

	ReChargeActivityBackup openRecharge() throws InterruptedException {
		ReChargeActivityBackup recharge = launch(ReChargeActivityBackup.class, new Intent());
		await(() -> recharge.findViewById(R.id.recharge_grid) != null);
		return recharge;
	}

	static Fragment tab(ReChargeActivityBackup recharge, int position) {
		ViewPager pager = recharge.findViewById(R.id.recharge_view_pager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
	}

	@Test
	public void pickedOrTypedAmountReachesTheOrderWithItsBonus() throws Exception {
		logIn(1001L);
		ReChargeActivityBackup recharge = openRecharge();
		View panel = (View) recharge.findViewById(R.id.recharge_grid).getParent();
		GridView grid = panel.findViewById(R.id.recharge_grid);
		EditText amount = panel.findViewById(R.id.input_value);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1); // 30 yuan buys 32 coins
		assertEquals("30", amount.getText().toString());
		panel.findViewById(R.id.recharge).performClick();
		Intent picked = shadowOf(recharge).getNextStartedActivity();
		assertEquals(32, picked.getIntExtra(PaymentActivity.EXTRA_ACTUAL_GOLDEN_COUNT, 0));

		amount.setText("50"); // typed: no bonus left from the tile
		panel.findViewById(R.id.recharge).performClick();
		Intent typed = shadowOf(recharge).getNextStartedActivity();
		assertEquals(50, typed.getIntExtra(PaymentActivity.EXTRA_GOLDEN_COUNT, 0));
		assertEquals(50, typed.getIntExtra(PaymentActivity.EXTRA_ACTUAL_GOLDEN_COUNT, 0));
		amount.setText("123456789012"); // over the limit, not a crash
		panel.findViewById(R.id.recharge).performClick();
		assertEquals(null, shadowOf(recharge).getNextStartedActivity());

		PaymentActivity pay = launch(PaymentActivity.class, picked);
		pay.findViewById(R.id.confirm_pay).performClick();
		await(() -> pay.mPayFailedDialog != null);
		Store.Order order = server.store().orders.values().iterator().next();
		assertEquals(32, order.golden);
		assertEquals(30, order.amount, 0.001);
	}

	@Test
	public void unpaidRechargeLeavesTheBalanceAPaidOneBringsItBackFromTheServer() throws Exception {
		Store.User kid = logIn(1001L);
		ReChargeActivityBackup recharge = openRecharge();
		View panel = (View) recharge.findViewById(R.id.recharge_grid).getParent();
		for (boolean paid : new boolean[] { false, true }) {
			((EditText) panel.findViewById(R.id.input_value)).setText("32");
			panel.findViewById(R.id.recharge).performClick();
			Intent start = shadowOf(recharge).getNextStartedActivity();
			PaymentActivity pay = launch(PaymentActivity.class, start);
			choose(pay, 2); // Yeepay: its order state is the server's word
			pay.findViewById(R.id.confirm_pay).performClick();
			Intent page = startedForResult(shadowOf(pay), YeepayActivity.class).intent;
			Store.Order order = new ArrayList<Store.Order>(server.store().orders.values()).get(paid ? 1 : 0);
			if (paid) {
				server.store().settle(order, 5); // the test marks it paid; no stand-in ever does
			}
			shadowOf(pay).receiveResult(page, Activity.RESULT_OK, new Intent());
			await(() -> (paid ? pay.mPaySuccessDialog : pay.mPayFailedDialog) != null);
			(paid ? pay.mPaySuccessDialog : pay.mPayFailedDialog).findViewById(paid ? R.id.ok : R.id.cancel).performClick();
			assertTrue(pay.isFinishing());
			shadowOf(recharge).receiveResult(start, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
			assertEquals(paid ? 132 : 100, kid.gold, 0.001);
		}
		TextView balance = recharge.findViewById(R.id.jinbi_count);
		await(() -> "132".equals(balance.getText().toString()));
		recharge.finish();
		assertEquals(132, shadowOf(recharge).getResultIntent().getLongExtra("WEALTH_GOLDEN_COUNT", 0));
	}

	@Test
	public void historyPagesAndMyCouponsShowTheServersLists() throws Exception {
		Store.User kid = logIn(1001L);
		for (int i = 1; i <= 25; i++) {
			kid.recharges.add(new long[] { i, 10, 100 + 10 * i, 1000L * i });
		}
		ReChargeActivityBackup recharge = openRecharge();
		ListView history = tab(recharge, 0).getView().findViewById(R.id.coupon_list_view);
		BaseAdapter records = (BaseAdapter) ((HeaderViewListAdapter) history.getAdapter()).getWrappedAdapter();
		await(() -> records.getCount() == 20);
		((AbsListView.OnScrollListener) tab(recharge, 0)).onScrollStateChanged(new ListView(recharge),
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // at the end of the list
		await(() -> records.getCount() == 25);

		ListView coupons = tab(recharge, 1).getView().findViewById(R.id.coupon_list_view);
		CouponListAdapter adapter = (CouponListAdapter) ((HeaderViewListAdapter) coupons.getAdapter()).getWrappedAdapter();
		await(() -> adapter.getCount() == 6 && adapter.getCouponAt(0).id == 3001L);
	}
	@Test
	public void coinsShowWhenTheUserLogsInWhileRechargeIsOpen() throws Exception {
		ActivityController<ReChargeActivityBackup> recharge = Robolectric.buildActivity(ReChargeActivityBackup.class).setup();
		opened.add(recharge);
		logIn(1001L);
		Wealth gold = new Wealth();
		gold.wealth_type = 1000;
		gold.wealth_count = 42;
		LeadDataStore.getInstance(app).replaceWealths(Arrays.asList(gold));
		recharge.pause().resume();
		await(() -> "42".equals(((TextView) recharge.get().findViewById(R.id.jinbi_count)).getText().toString()));
	}

	@Test
	public void rechargeRecordShowsAnAfternoonTimeOnThe24HourClock() {
		RechargeRecord record = new RechargeRecord();
		record.createTime = new GregorianCalendar(2024, 0, 2, 14, 5).getTimeInMillis();
		TextView time = new RechargeRecordItemView(app, record).findViewById(R.id.time_title);
		assertEquals("2024.01.02 14:05", time.getText().toString());
	}
}
