/*
 * Tests the panic-buy flow with the seeded user logged in: the list opened from the home screen,
 * the server check the buy button triggers, submitting and cancelling the order, and the refusals
 * for an empty list and a second buy over quota. panicList() and buy() wait for StubServer's
 * answers, and started() walks the queue of started screens to the one wanted, so each step waits
 * for the right screen before going on.
 */
package com.dralatec.xunhe.client;

import static com.dralatec.xunhe.client.AppTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.common.widget.PanicFailDialog;
import com.dralatec.xunhe.client.beans.ProductDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;
import stubs.server.model.BuyingProduct;
import stubs.server.model.Order;

@RunWith(RobolectricTestRunner.class)
public class PanicTest {

	@Before
	public void setUp() {
		AppTesting.freshServer();
		AppTesting.login("13800000000", "123456");
		// Leaves only the starts a test causes in the application's queue.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** The panic-buy list, opened from the home screen, once its rows are loaded. */
	private static PanicShoping panicList(int rows) {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.home_txt_medicine).performClick();
		PanicShoping panic = Robolectric.buildActivity(PanicShoping.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = (ListView) panic.findViewById(R.id.shops_list1);
		// Footer rows are left out of the count, so panicList(0) waits for an empty list.
		AppTesting.waitFor("the panic-buy products", () -> list.getCount() - list.getFooterViewsCount() == rows);
		return panic;
	}

	/** The next screen of class c that from starts, passing over others it started before. */
	private static Intent started(Activity from, Class<?> c) {
		Intent[] next = new Intent[1];
		// Each poll consumes one started intent, so starts of other screens in between are passed
		// over and dropped; the wait ends on the first intent for c.
		AppTesting.waitFor(c.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
				&& next[0].getComponent() != null && c.getName().equals(next[0].getComponent().getClassName()));
		return next[0];
	}

	/** Clicks the buy button and waits for the check's answer: the submit screen it starts, or null. */
	private static Intent buy(PanicShoping panic) {
		panic.findViewById(R.id.panicSelect).performClick();
		Intent[] next = new Intent[1];
		// Ends on whichever comes first, a started screen or a shown PanicFailDialog; in the
		// second case next[0] stays null.
		AppTesting.waitFor("the check", () -> (next[0] = shadowOf(panic).getNextStartedActivity()) != null
				|| ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PanicFailDialog));
		return next[0];
	}

	@Test
	public void aPanicBuyIsCheckedOrderedShownAndCancelled() throws InterruptedException {
		BuyingProduct eggs = StubServer.store().buyingProducts.get(0);
		// The price is changed on the server before the list loads; the order total later shows it
		// as ¥2.50.
		eggs.SalePrice = 2.5;
		PanicShoping panic = panicList(2);
		ListView list = (ListView) panic.findViewById(R.id.shops_list1);
		assertEquals("土鸡蛋10枚", ((ProductDto) list.getItemAtPosition(0)).Name);

		PanicOrderSubmit submit = Robolectric.buildActivity(PanicOrderSubmit.class, buy(panic)).setup().get();
		// The check alone takes a unit: Sold is 1 before any order is submitted, and the cancel
		// later brings it back to 0.
		assertEquals(1, eggs.Sold);
		submit.findViewById(R.id.order_submit_address_layout).performClick();
		IntentForResult pick = shadowOf(submit).getNextStartedActivityForResult();
		MyAddressActivity addresses = Robolectric.buildActivity(MyAddressActivity.class, pick.intent).setup().get();
		ListView rows = (ListView) addresses.findViewById(R.id.myaddress_list);
		AppTesting.waitFor("the addresses", () -> rows.getCount() == 2);
		// The row view is passed so the click looks like a real tap on the first address.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		shadowOf(submit).callOnActivityResult(pick.requestCode, shadowOf(addresses).getResultCode(),
				shadowOf(addresses).getResultIntent());
		String address = text(submit, R.id.order_submit_address_addr);
		assertTrue(address.startsWith("深圳市"));
		submit.findViewById(R.id.order_submit_wechat_selected).performClick();
		submit.findViewById(R.id.order_submit).performClick();
		Intent next = started(submit, PanicOrderDetailActivity.class);
		assertTrue(submit.isFinishing());

		Order order = StubServer.store().orders.get(0);
		// Only created, not started: the two clicks below come before the order has loaded, and
		// the screen must still work once it resumes.
		ActivityController<PanicOrderDetailActivity> screen = Robolectric.buildActivity(PanicOrderDetailActivity.class, next).create();
		PanicOrderDetailActivity detail = screen.get();
		detail.findViewById(R.id.order_detail_btn_pay).performClick(); // while the order loads
		detail.findViewById(R.id.order_detail_contact_merchant).performClick();
		// Finishes by hand the lifecycle that setup() would have run after create().
		screen.start().postCreate(null).resume().visible();
		AppTesting.waitFor("the order detail", () -> order.BillId.equals(text(detail, R.id.order_detail_txt_number)));
		assertEquals("¥2.50", text(detail, R.id.order_detail_txt_totalmoney));
		// A panic order shows a fixed merchant name, 讯禾全城抢购, rather than a shop's.
		assertEquals("讯禾全城抢购", text(detail, R.id.order_detail_merchant_name));
		assertEquals("待支付", text(detail, R.id.order_detail_txt_status));
		assertEquals(address, text(detail, R.id.order_detail_address_addr));
		ListView products = (ListView) detail.findViewById(R.id.order_detail_product_list);
		assertEquals("土鸡蛋10枚", ((TextView) products.getAdapter().getView(0, null, products)
				.findViewById(R.id.order_product_item_txt_name)).getText().toString());

		detail.findViewById(R.id.order_detail_btn_cancle).performClick();
		AppTesting.waitFor("the cancel", detail::isFinishing);
		assertEquals(Order.CANCELLED, order.Status);
		assertEquals(0, eggs.Sold);

		// After destroy the header's countdown must stop: the title read now must be unchanged
		// after waiting 1.5 s and draining the main looper.
		screen.pause().stop().destroy();
		String title = text(detail, R.id.header_txt_center);
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		assertEquals("the countdown ends with the screen", title, text(detail, R.id.header_txt_center));
	}

	@Test
	public void theBuyButtonWaitsForAProductOnSale() {
		StubServer.store().buyingProducts.clear();
		PanicShoping panic = panicList(0);
		// The empty answer comes as a 没有更多数据 toast.
		AppTesting.waitFor("the empty list", () -> "没有更多数据".equals(AppTesting.toast()));
		panic.findViewById(R.id.panicSelect).performClick();
		// With no product on sale the click starts nothing.
		assertEquals(null, shadowOf(panic).getNextStartedActivity());
	}

	@Test
	public void aSecondBuyOverTheQuotaShowsTheFailDialog() {
		PanicShoping panic = panicList(2);
		buy(panic);
		// The first buy passes and its screen is never built; the second hits the quota, so buy
		// returns null once the fail dialog shows.
		assertEquals(null, buy(panic));
		Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PanicFailDialog).findFirst().get();
		assertTrue(dialog.isShowing());
		assertEquals("抢购失败", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		// The refused buy takes nothing: Sold stays at the 1 the first buy took.
		assertEquals(1, StubServer.store().buyingProducts.get(0).Sold);
	}
}
