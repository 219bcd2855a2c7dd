/*
 * Covers the order flow against StubServer with the seeded user logged in: submitting from the
 * cart, paging through my orders, opening details, calling the merchant, cancelling, and paying
 * through WeChat. placed() seeds orders straight into the store, myOrders() and detail() open
 * screens and wait for their data, and pay() plays the WeChat round trip and returns the pay
 * screen, whose result the caller hands to the screen that asked. Started intents are consumed one
 * at a time, so setUp and pay() clear the queue before each step that reads the next one.
 */
package com.dralatec.xunhe.client;

import static com.dralatec.xunhe.client.AppTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.widget.CallMerchantDialog;
import com.dralatec.xunhe.client.beans.MerchantsDto;
import com.dralatec.xunhe.client.beans.MyOrderDto;
import com.dralatec.xunhe.client.beans.ProductDto;
import com.dralatec.xunhe.client.shoppingcart.ShoppingcartManager;
import com.dralatec.xunhe.client.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;
import stubs.server.model.Order;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	private Application app;

	@Before
	public void setUp() {
		AppTesting.freshServer();
		app = RuntimeEnvironment.getApplication();
		AppTesting.login("13800000000", "123456");
		// Leaves only the starts a test itself causes in the application's queue.
		shadowOf(app).clearNextStartedActivities();
	}

	/** An unpaid WeChat order of the seeded user, as Order/Create keeps it. */
	private static Order placed(String billId) {
		Order o = new Order();
		o.BillId = billId;
		o.UserId = 1;
		o.MerchantId = 1;
		o.MerchantName = "邻家便利店";
		o.MerchantMobile = "075583000001";
		o.Status = Order.PLACED;
		o.PayType = 20;
		o.TotleMoney = 8;
		Order.Line line = new Order.Line();
		line.Name = "矿泉水";
		line.Onhand = 2;
		line.SalePrice = 1.5;
		// One line of 2 items at 1.5 each; TotleMoney is set on its own to 8, not derived from the
		// line.
		o.Detials.add(line);
		// Inserted at index 0, so the newest placed order is listed first: placing B1 to B25 puts
		// B25 at the top.
		StubServer.store().orders.add(0, o);
		return o;
	}

	/** My orders, opened from my center, once it lists count orders. */
	private static ActivityController<MyOrdersActivity> myOrders(int count) {
		MycenterActivity center = Robolectric.buildActivity(MycenterActivity.class).setup().get();
		// Opened through my center's orders entry, so the list gets the intent the app builds.
		center.findViewById(R.id.mycenter_layout_order).performClick();
		ActivityController<MyOrdersActivity> orders = Robolectric.buildActivity(MyOrdersActivity.class,
				shadowOf(center).getNextStartedActivity()).setup();
		ListView list = (ListView) orders.get().findViewById(R.id.myorders_list);
		// Counts data rows only; with 25 orders on the server the first page must hold 20.
		AppTesting.waitFor("my orders", () -> list.getCount() - list.getFooterViewsCount() == count);
		return orders;
	}

	/** The pay screen started for pay, once it has WeChat's answer. */
	private WXPayEntryActivity pay(IntentForResult pay) {
		assertEquals(WXPayEntryActivity.class.getName(), pay.intent.getComponent().getClassName());
		// Drops anything queued earlier so the wait below can only match the intent the pay screen
		// starts toward WeChat.
		shadowOf(app).clearNextStartedActivities();
		ActivityController<WXPayEntryActivity> wx = Robolectric.buildActivity(WXPayEntryActivity.class, pay.intent).setup();
		Intent[] wechat = new Intent[1];
		// The one-element array lets the lambda keep the intent it polled; the wait ends on the
		// first start after setup.
		AppTesting.waitFor("WeChat's answer", () -> (wechat[0] = shadowOf(app).getNextStartedActivity()) != null);
		// WeChat's intent comes back to the pay screen as a new intent carrying the payment
		// answer, after which the screen must finish.
		wx.newIntent(wechat[0]);
		assertTrue(wx.get().isFinishing());
		return wx.get();
	}

	private OrderDetailActivity detail(Intent intent, String billId) {
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		// Returns only once the bill number is on screen, that is once the order has loaded from
		// the server.
		AppTesting.waitFor("the order", () -> billId.equals(text(detail, R.id.order_detail_txt_number)));
		return detail;
	}

	@Test
	public void aPlacedOrderShowsItsDetailCallsItsMerchantAndIsCancelled() {
		Gson gson = new Gson();
		MerchantsDto shop = gson.fromJson(gson.toJson(StubServer.store().merchants.get(0)), MerchantsDto.class);
		ProductDto chips = gson.fromJson(gson.toJson(StubServer.store().products.get(2)), ProductDto.class);
		// Four of the third seeded product go into the cart for the first merchant before the
		// submit screen opens with that merchant.
		ShoppingcartManager.getInstance().addProductDto(chips, 4, shop);
		OrderSubmitActivity submit = Robolectric.buildActivity(OrderSubmitActivity.class,
				new Intent(app, OrderSubmitActivity.class).putExtra("param_merchat", shop)).setup().get();
		submit.findViewById(R.id.order_submit_address_layout).performClick();
		IntentForResult pick = shadowOf(submit).getNextStartedActivityForResult();
		MyAddressActivity addresses = Robolectric.buildActivity(MyAddressActivity.class, new Intent(pick.intent)).setup().get();
		ListView rows = (ListView) addresses.findViewById(R.id.myaddress_list);
		AppTesting.waitFor("the addresses", () -> rows.getCount() == 2);
		// Choosing the first address sets the address screen's result; callOnActivityResult hands
		// it to the submit screen as the system would.
		rows.performItemClick(null, 0, 0);
		shadowOf(submit).callOnActivityResult(pick.requestCode, shadowOf(addresses).getResultCode(),
				shadowOf(addresses).getResultIntent());
		String address = text(submit, R.id.order_submit_address_addr);
		submit.findViewById(R.id.order_submit_wechat_selected).performClick();
		submit.findViewById(R.id.order_submit).performClick();
		// Submitting first asks to confirm the 5.00 delivery fee; in this dialog the cancle button
		// goes on with the submit, as the wait for the submit screen to finish shows.
		CallMerchantDialog freight = dialog();
		assertEquals("本单需支付配送费5.00元，确定提交订单吗？", text(freight.getWindow().getDecorView(), R.id.content));
		freight.findViewById(R.id.cancle).performClick();

		AppTesting.waitFor("the order's detail", submit::isFinishing);
		Order order = StubServer.store().orders.get(0);
		OrderDetailActivity detail = detail(shadowOf(submit).getNextStartedActivity(), order.BillId);
		assertEquals("待支付", text(detail, R.id.order_detail_txt_status));
		// 4 chips at ¥6.00 make the ¥24.00 row, and the 5.00 fee brings the total to ¥29.00.
		assertEquals("¥29.00", text(detail, R.id.order_detail_txt_totalmoney));
		assertEquals(address, text(detail, R.id.order_detail_address_addr));
		assertEquals("邻家便利店", text(detail, R.id.order_detail_merchant_name));
		ListView products = (ListView) detail.findViewById(R.id.order_detail_product_list);
		View row = products.getAdapter().getView(0, null, products);
		assertEquals("薯片", text(row, R.id.order_product_item_txt_name));
		assertEquals("×4", text(row, R.id.order_product_item_number));
		assertEquals("¥24.00", text(row, R.id.order_product_item_txt_price));

		detail.findViewById(R.id.order_detail_contact_merchant).performClick();
		// Here too cancle is the confirming button: it starts an ACTION_DIAL to the merchant's
		// number.
		dialog().findViewById(R.id.cancle).performClick();
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:075583000001", dial.getDataString());

		detail.findViewById(R.id.order_detail_btn_cancle).performClick();
		AppTesting.waitFor("the cancel", detail::isFinishing);
		assertEquals("订单已取消", AppTesting.toast());
		// order is the store's own object, so the server-side cancel shows here without reloading.
		assertEquals(Order.CANCELLED, order.Status);
	}

	private static CallMerchantDialog dialog() {
		// Fails unless the newest dialog is on screen; a dialog of another type fails the cast.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return (CallMerchantDialog) dialog;
	}

	@Test
	public void myOrdersComeAPageAtATimeAndOpenTheirDetail() {
		for (int i = 1; i <= 25; i++) {
			placed("B" + i);
		}
		ActivityController<MyOrdersActivity> controller = myOrders(20);
		MyOrdersActivity orders = controller.get();
		ListView list = (ListView) orders.findViewById(R.id.myorders_list);
		assertEquals("B25", ((MyOrderDto) list.getItemAtPosition(0)).BillId);

		// Selecting the last row of the first page loads the next one, adding the remaining 5
		// orders to make 25, ending with B1.
		list.setSelection(19);
		AppTesting.waitFor("the next page", () -> list.getCount() - list.getFooterViewsCount() == 25);
		assertEquals("B1", ((MyOrderDto) list.getItemAtPosition(24)).BillId);

		View row = list.getAdapter().getView(0, null, list);
		assertEquals("待支付", ((TextView) row.findViewById(R.id.item_myorder_status)).getText().toString());
		// The seeded order has one line with Onhand 2, and the row shows 共2件商品.
		assertEquals("共2件商品", ((TextView) row.findViewById(R.id.item_myorder_products_count)).getText().toString());
		row.findViewById(R.id.item_myorder_layout_productlist).performClick();
		Intent b25 = shadowOf(orders).getNextStartedActivity();
		OrderDetailActivity detail = detail(b25, "B25");
		assertEquals("邻家便利店", text(detail, R.id.order_detail_merchant_name));

		// Made again from its Intent, as when its process was gone, a detail shows its own order.
		list.getAdapter().getView(1, null, list).findViewById(R.id.item_myorder_layout_productlist).performClick();
		detail(shadowOf(orders).getNextStartedActivity(), "B24");
		detail(b25, "B25");

		// Back from the detail the list starts again at the first page, and its next page still comes.
		controller.pause().resume();
		// The pause and resume stand for the round trip to the detail; 20 data rows is a full
		// first page again.
		AppTesting.waitFor("the first page again", () -> list.getCount() - list.getFooterViewsCount() == 20);
		list.setSelection(19);
		AppTesting.waitFor("the next page again", () -> list.getCount() - list.getFooterViewsCount() == 25);
	}

	@Test
	public void aPaidOrderIsListedOnceOnReturningToMyOrders() throws ReflectiveOperationException {
		placed("B1");
		ActivityController<MyOrdersActivity> orders = myOrders(1);
		ListView list = (ListView) orders.get().findViewById(R.id.myorders_list);
		// The action button on an unpaid row starts the pay screen for a result.
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_myorder_btn_action).performClick();
		IntentForResult pay = shadowOf(orders.get()).getNextStartedActivityForResult();
		// The list stays paused while paying, as under the pay screen, and resumes only after the
		// result is delivered.
		orders.pause();
		// Makes WXAPIFactory answer the next payment as paid; the unpaid test runs without this
		// call.
		WXAPIFactory.setNextPaymentPaid();
		WXPayEntryActivity wx = pay(pay);
		int first = ShoppingTest.queue().getSequenceNumber();
		shadowOf(orders.get()).callOnActivityResult(pay.requestCode, shadowOf(wx).getResultCode(), shadowOf(wx).getResultIntent());
		orders.resume();
		ShoppingTest.answered(first);
		assertEquals("支付成功", AppTesting.toast());
		// Both the pay result and resume may reload the list; one row means the paid order is not
		// listed twice.
		assertEquals(1, list.getCount() - list.getFooterViewsCount());
	}

	@Test
	public void payingThroughWechatUnpaidLeavesTheOrderUnpaid() {
		placed("B1");
		MyOrdersActivity orders = myOrders(1).get();
		ListView list = (ListView) orders.findViewById(R.id.myorders_list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_myorder_layout_productlist).performClick();
		OrderDetailActivity detail = detail(shadowOf(orders).getNextStartedActivity(), "B1");
		// Without setNextPaymentPaid the payment is answered unpaid, and the detail must keep the
		// order pending with its pay button visible.
		detail.findViewById(R.id.order_detail_btn_pay).performClick();
		IntentForResult pay = shadowOf(detail).getNextStartedActivityForResult();
		WXPayEntryActivity wx = pay(pay);
		shadowOf(detail).callOnActivityResult(pay.requestCode, shadowOf(wx).getResultCode(),
				shadowOf(wx).getResultIntent());

		assertEquals("支付失败", AppTesting.toast());
		assertEquals("待支付", text(detail, R.id.order_detail_txt_status));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.order_detail_btn_pay).getVisibility());
	}

}
