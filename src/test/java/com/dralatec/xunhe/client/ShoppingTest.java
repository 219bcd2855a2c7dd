/*
 * Robolectric tests that drive the shopping screens against the stub server. They start from a
 * home screen placed near the first seeded merchant and go through the area categories, the
 * nearest merchant's paged product list, product info, search, the cart and an order. Each test
 * starts from a server reset in setUp and builds its screens with the static helpers, which must
 * run in order: home() first, then nearest() or a tap on the home screen, then the lists.
 * Activities started by a tap are not run by Robolectric; each is built here from the intent the
 * shadow recorded. The Volley queue's sequence number marks which requests belong to the current
 * test.
 */
package com.dralatec.xunhe.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.common.http.VolleyManager;
import com.dralatec.xunhe.client.beans.CategoryDto;
import com.dralatec.xunhe.client.beans.MerchantsDto;
import com.dralatec.xunhe.client.beans.ProductDto;
import com.dralatec.xunhe.client.shoppingcart.ShoppingcartActivity;
import com.dralatec.xunhe.client.shoppingcart.ShoppingcartDetailActivity;
import com.dralatec.xunhe.client.shoppingcart.ShoppingcartManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import stubs.server.StubServer;
import stubs.server.model.Order;

@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

	/** the sequence number of the queue before this test's first request */
	private int firstRequest;

	@Before
	public void setUp() throws ReflectiveOperationException {
		AppTesting.freshServer();
		// Volley's getSequenceNumber increments on every call, so this mark is a number no request
		// gets. It is the point from which answered() counts this test's requests.
		firstRequest = queue().getSequenceNumber();
	}

	/** The home screen of a device 30 m from the first merchant (114.0579, 22.5431). */
	static MainActivity home() {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		// This places the device 0.0002° east and 0.0002° north of the merchant. At this latitude
		// that is about 21 m and 22 m, some 30 m in all, the distance the headers show as 距您30米.
		fix.setLongitude(114.0581);
		fix.setLatitude(22.5433);
		fix.setTime(System.currentTimeMillis());
		// This is set before the activity is built, so the app finds this location when it starts.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// This returns only after the app has taken up the location, so screens opened next
		// measure distances from it.
		AppTesting.waitFor("the location", () -> MyApplication.latitude == 22.5433);
		return activity;
	}

	/** Logs the seeded user in. */
	static void login() {
		AppTesting.login("13800000000", "123456");
		assertTrue(MyApplication.logined);
		// Clears the activities login started, so the next getNextStartedActivity() in a test
		// gives one started after it.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
		// Runs the main looper's pending work, including committed fragment transactions, before
		// the lookup. It gives null when no fragment carries the tag, which is the class's simple
		// name.
		ShadowLooper.idleMainLooper();
		return (T) activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
	}

	static String text(Fragment fragment, int id) {
		// The fragment's view must already exist, and the view with the id must be a TextView or
		// the cast throws.
		return ((TextView) fragment.getView().findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks the grid's merchant with the name. */
	static void click(AdapterView<?> grid, String name) {
		for (int i = 0; i < grid.getCount(); i++) {
			Object item = grid.getAdapter().getItem(i);
			// Items that are not merchants are passed over. The clicked view is null and the id is
			// the position.
			if (item instanceof MerchantsDto && ((MerchantsDto) item).Name.equals(name)) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		// A missing name fails the test here instead of clicking some other item.
		throw new AssertionError("no " + name);
	}

	@Test
	public void areaCategoriesLeadToAMerchantsProducts() {
		// These are 20 merchants in classification 11 at longitudes 114.100 to 114.119, several km
		// from the device. With the seeded 邻家便利店 that makes 21 in the area, one more than a page
		// of 20.
		for (int i = 0; i < 20; i++) {
			stubs.server.model.Merchant m = new stubs.server.model.Merchant();
			m.Id = 900 + i;
			m.Name = "远方便利店" + i;
			m.ClassificationId = 11;
			m.Longitude = 114.1 + i * 0.001;
			m.Latitude = 22.6;
			StubServer.store().merchants.add(m);
		}
		MainActivity activity = home();
		activity.findViewById(R.id.home_layout_area_shop).performClick();
		AreaMerchantsCatagoryFragment categories = shown(activity, AreaMerchantsCatagoryFragment.class);
		GridView grid = (GridView) categories.getView().findViewById(R.id.shops_catagory_grd);
		AppTesting.waitFor("the categories", () -> grid.getCount() == 3);
		grid.performItemClick(null, 0, 0);

		AreaMerchantsSecondCatagoryFragment second = shown(activity, AreaMerchantsSecondCatagoryFragment.class);
		GridView sticky = (GridView) second.getView().findViewById(R.id.listview);
		AppTesting.waitFor("the second level", () -> second.CatagoryName.size() == 2);
		assertEquals("[便利店, 超市]", second.CatagoryName.toString());
		// Position 0 is 便利店, so the merchants screen below is titled with it.
		sticky.performItemClick(null, 0, 0);

		AreaMerchantsFragment merchants = shown(activity, AreaMerchantsFragment.class);
		assertEquals("便利店", text(merchants, R.id.header_txt_center));
		// The grid is the first child of the shops_list container, not the container itself.
		GridView list = (GridView) ((ViewGroup) merchants.getView().findViewById(R.id.shops_list)).getChildAt(0);
		AppTesting.waitFor("the first page", () -> list.getCount() == 20);
		// Selecting row 19, the last of the first 20, asks for the second page, which holds the
		// one remaining merchant: 21 rows. Index 20 must be 远方便利店19, which at 114.119 is the
		// farthest of the added ones.
		list.setSelection(19);
		AppTesting.waitFor("both pages", () -> list.getCount() == 21);
		assertEquals("远方便利店19", ((MerchantsDto) list.getItemAtPosition(20)).Name);
		click(list, "邻家便利店");

		ProductListFragment products = shown(activity, ProductListFragment.class);
		assertEquals("邻家便利店（距您30米）", text(products, R.id.product_list_header));
	}

	/** The product list of the merchant nearest the device (the first merchant). */
	static ProductListFragment nearest(MainActivity activity) {
		activity.findViewById(R.id.home_layout_nearest_shop).performClick();
		ProductListFragment products = shown(activity, ProductListFragment.class);
		// The header is filled only once the server has answered. Its name prefix, with the
		// distance after it, tells that the list belongs to this merchant.
		AppTesting.waitFor("the nearest merchant", () -> text(products, R.id.product_list_header).startsWith("邻家便利店"));
		return products;
	}

	/** The products the list shows, once they are there. */
	static ListView productList(Fragment fragment, int count) {
		ListView list = (ListView) fragment.getView().findViewById(R.id.productlist);
		// Footer rows are not products, so they are left out, and the count must reach exactly
		// count, not pass it.
		AppTesting.waitFor(count + " products", () -> list.getCount() - list.getFooterViewsCount() == count);
		return list;
	}

	/** The row that shows the name, as the list shows it. */
	static View row(ListView list, String name) {
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			// Each row is made fresh from the adapter with no view to reuse, so rows outside the
			// visible part are found too. Each call gives a new view.
			View row = list.getAdapter().getView(i, null, list);
			ArrayList<View> found = new ArrayList<View>();
			// FIND_VIEWS_WITH_TEXT matches any text containing the name, ignoring case, so the
			// first row whose text contains it wins.
			row.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				return row;
			}
		}
		throw new AssertionError("no " + name);
	}

	/** 21 more drinks for the first merchant: 23 in all, two pages and three. */
	private static void drinks() {
		for (int i = 0; i < 21; i++) {
			stubs.server.model.Product p = new stubs.server.model.Product();
			// These are ids 1100 to 1120 in category 101 of merchant 1, each priced 3.
			p.Id = 1100 + i;
			p.MerchantId = 1;
			p.CategoryId = 101;
			p.Name = "汽水" + i;
			p.SalePrice = p.RetailPrice = 3;
			StubServer.store().products.add(p);
		}
	}

	@Test
	public void productListLoadsMoreOnScrollingAndAddsToTheCart() throws ReflectiveOperationException {
		drinks();
		MainActivity activity = home();
		ProductListFragment products = nearest(activity);
		assertEquals("邻家便利店（距您30米）", text(products, R.id.product_list_header));
		ListView adverts = (ListView) products.getView().findViewById(R.id.adlist);
		// There is one advert row, and the advert list must be visible.
		AppTesting.waitFor("the category advert", () -> adverts.getCount() == 1);
		assertEquals(View.VISIBLE, adverts.getVisibility());
		ListView list = productList(products, 20);
		ExpandableListView categories = (ExpandableListView) products.getView().findViewById(R.id.categorylist);
		assertEquals(3, categories.getCount());
		categories.performItemClick(null, 1, 0);
		assertEquals(View.VISIBLE, list.getVisibility());
		// The mark is taken after the first page is in. The reading itself uses up a number, as
		// the count below allows for.
		int asked = queue().getSequenceNumber();
		// Row 19 is the last of the first page, so page 2 is asked for: 20 + 3 = 23 rows.
		list.setSelection(19);
		productList(products, 23);
		// At the end of the 23 rows one more page is asked for; it is empty, and nothing more is asked.
		list.setSelection(22);
		AppTesting.waitFor("the empty page", () -> "未获取到更多数据".equals(AppTesting.toast()));
		// This allows half a second of wall-clock time, so any further page request would already
		// be counted below.
		long until = System.currentTimeMillis() + 500;
		AppTesting.waitFor("a while at the end", () -> System.currentTimeMillis() > until);
		// Pages 2 and 3, and one number for this reading of it.
		assertEquals(asked + 3, queue().getSequenceNumber());

		// Position 2 is the snacks (零食): two products, 薯片 first.
		categories.performItemClick(null, 2, 0);
		list = productList(products, 2);
		assertEquals("零食", ((CategoryDto) categories.getItemAtPosition(2)).Name);
		assertEquals("薯片", ((ProductDto) list.getItemAtPosition(0)).Name);
		row(list, "薯片").findViewById(R.id.product_item_add).performClick();
		row(list, "巧克力").findViewById(R.id.product_item_add).performClick();
		row(list, "巧克力").findViewById(R.id.product_item_add).performClick();
		// One 薯片 and two 巧克力 give a badge of 3: it counts pieces, not the 2 products.
		assertEquals("3", text(activity, R.id.main_txt_remind));
	}

	@Test
	public void aCategoryShowsOnlyItsOwnProducts() throws ReflectiveOperationException {
		drinks();
		// This adds a category of merchant 1 with no products, sorted after the snacks, so it sits
		// at position 3.
		stubs.server.model.ProductCategory empty = new stubs.server.model.ProductCategory();
		empty.Id = 103;
		empty.MerchantId = 1;
		empty.ParentId = 100;
		empty.Name = "日用";
		empty.Sort = 3;
		StubServer.store().productCategories.add(empty);
		ProductListFragment products = nearest(home());
		ListView list = productList(products, 20);
		ExpandableListView categories = (ExpandableListView) products.getView().findViewById(R.id.categorylist);
		// Snacks and then drinks again bring the drinks list back to its first page of 20 before
		// the scroll.
		categories.performItemClick(null, 2, 0);
		productList(products, 2);
		categories.performItemClick(null, 1, 0);
		productList(products, 20);
		// Scrolled to the end the list asks for the drinks' second page; the snacks are chosen before it is in.
		list.setSelection(19);
		// Measuring and laying out at once lets the list see its last row and ask for the drinks'
		// second page now. That reply is still outstanding when the snacks are chosen.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		categories.performItemClick(null, 2, 0);
		// This waits for every reply of this test, the late drinks page included, so the asserts
		// show that page was not added to the snacks.
		answered();
		assertEquals(2, list.getCount() - list.getFooterViewsCount());
		assertEquals("薯片", ((ProductDto) list.getItemAtPosition(0)).Name);

		categories.performItemClick(null, 3, 0);
		// The empty category must show exactly 0 product rows.
		productList(products, 0);
	}

	@Test
	public void productOpensItsInfoAndItsPictureTheImageScreen() {
		MainActivity activity = home();
		// Without the added drinks, the nearest merchant's first list has two products, 矿泉水 among
		// them.
		ListView list = productList(nearest(activity), 2);
		row(list, "矿泉水").findViewById(R.id.product_item_desc).performClick();
		ProductInfoActivity info = Robolectric.buildActivity(ProductInfoActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("矿泉水", text(info, R.id.product_info_txt_name));
		// The sale price shows with ¥ and two decimals, the tag price as a plain double.
		assertEquals("¥1.50", text(info, R.id.product_info_txt_price));
		assertEquals("2.0", text(info, R.id.product_info_txt_tagprice));
		assertEquals("550ml瓶", text(info, R.id.product_info_txt_spec));
		assertEquals("邻家便利店", text(info, R.id.product_info_txt_merchant));
		info.findViewById(R.id.img_add).performClick();
		info.findViewById(R.id.img_add).performClick();
		// Two presses of add and then confirm put two pieces in the cart, as the home screen's
		// badge shows.
		info.findViewById(R.id.product_info_btn_confirm).performClick();
		assertEquals("2", text(activity, R.id.main_txt_remind));

		info.findViewById(R.id.product_info_img_pic).performClick();
		Intent intent = shadowOf(info).getNextStartedActivity();
		// The picture's URL reaches the image screen as an extra, here a path with no host.
		assertEquals("/files/pic/product-blue.png", intent.getStringExtra(ProductImageActivity.PARAM_URL));
		ProductImageActivity image = Robolectric.buildActivity(ProductImageActivity.class, intent).setup().get();
		// The screen stays open with that URL instead of finishing at once.
		assertEquals(false, image.isFinishing());
	}

	@Test
	public void searchListsTheMerchantsMatchingProducts() {
		MainActivity activity = home();
		ProductListFragment products = nearest(activity);
		products.getView().findViewById(R.id.header_txt_right).performClick();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		EditText keyword = (EditText) search.findViewById(R.id.search_edt_search);
		keyword.setText("  ");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Blanks alone give a count of 0 at once, with nothing to wait for.
		assertEquals("共找到0个相关商品", text(search, R.id.search_count));

		keyword.setText("茶");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = (ListView) search.findViewById(R.id.listview_search);
		AppTesting.waitFor("the results", () -> list.getCount() - list.getFooterViewsCount() == 1);
		assertEquals("共找到1个相关商品", text(search, R.id.search_count));
		row(list, "绿茶").findViewById(R.id.product_item_add).performClick();
		assertEquals("去结算(1)", text(search, R.id.txt_goods_count));
		// One 绿茶 makes the total ¥3.50.
		assertEquals("合计：¥3.50", text(search, R.id.txt_summation_price));
	}

	/** Puts 薯片 and two 巧克力 of the nearest merchant in the cart and opens the cart's detail for it. */
	private ShoppingcartDetailActivity cartDetail(MainActivity activity) {
		ProductListFragment products = nearest(activity);
		ExpandableListView categories = (ExpandableListView) products.getView().findViewById(R.id.categorylist);
		// The first list must be in before the snacks are chosen.
		productList(products, 2);
		categories.performItemClick(null, 2, 0);
		ListView list = productList(products, 2);
		// Both lists have two rows, so the count cannot tell them apart; the first name shows the
		// snacks are in.
		AppTesting.waitFor("the snacks", () -> ((ProductDto) list.getItemAtPosition(0)).Name.equals("薯片"));
		row(list, "薯片").findViewById(R.id.product_item_add).performClick();
		row(list, "巧克力").findViewById(R.id.product_item_add).performClick();
		row(list, "巧克力").findViewById(R.id.product_item_add).performClick();

		ShoppingcartActivity cart = cart(activity);
		assertEquals("购物车(3)", text(cart, R.id.header_txt_center));
		ListView merchants = (ListView) cart.findViewById(R.id.shops_list);
		View merchant = merchants.getAdapter().getView(0, null, merchants);
		assertEquals(1, merchants.getCount());
		assertEquals("邻家便利店", ((TextView) merchant.findViewById(R.id.merchant_item_txt_name)).getText().toString());
		assertEquals("已选3件商品", ((TextView) merchant.findViewById(R.id.merchant_item_txt_goods_count)).getText().toString());
		merchants.performItemClick(merchant, 0, 0);
		return Robolectric.buildActivity(ShoppingcartDetailActivity.class, shadowOf(cart).getNextStartedActivity())
				.setup().get();
	}

	private static ShoppingcartActivity cart(MainActivity activity) {
		// The cart tab starts an activity, built here from the intent it recorded.
		activity.findViewById(R.id.main_rdo_shoppingcart).performClick();
		return Robolectric.buildActivity(ShoppingcartActivity.class, shadowOf(activity).getNextStartedActivity())
				.setup().get();
	}

	/** The app's request queue. */
	static RequestQueue queue() throws ReflectiveOperationException {
		// The queue is taken out of the VolleyManager singleton, hence the
		// ReflectiveOperationException.
		return AppTesting.queue(VolleyManager.getInstance());
	}

	/**
	 * Waits until every request this test sent is answered, its reply delivered. (The queue outlives
	 * the tests: requests of earlier tests whose replies were never delivered stay in it.)
	 */
	private void answered() throws ReflectiveOperationException {
		answered(firstRequest);
	}

	/** Waits until every request sent after the queue's sequence number first is answered. */
	static void answered(int first) throws ReflectiveOperationException {
		AppTesting.answered(queue(), first);
	}

	/** The freight of the merchant in the cart, once the bar has it from the server. */
	static void freight(double expected) {
		AppTesting.waitFor("freight " + expected,
				() -> ShoppingcartManager.getInstance().getMerchantsList().get(0).DeliverCahs == expected);
	}

	@Test
	public void cartUpdatesTotalsAndFreightAndSurvivesLeaving() throws ReflectiveOperationException {
		MainActivity activity = home();
		ShoppingcartDetailActivity detail = cartDetail(activity);
		ListView list = (ListView) detail.findViewById(R.id.list_shoppingcart);
		// There are two rows: one for 薯片 and one for the two 巧克力.
		assertEquals(2, list.getCount());
		assertEquals("去结算(3)", text(detail, R.id.txt_goods_count));
		// The totals below fix the prices at ¥6 for 薯片 and ¥12 for 巧克力: 6 + 2 × 12 = 30, with
		// freight 0.
		assertEquals("合计：¥30.00", text(detail, R.id.txt_summation_price));
		freight(0);
		// All freight replies must be in before the selection changes, so the next freight read is
		// for the new total.
		answered();

		// Deselecting 巧克力 leaves one 薯片: 1 piece, ¥6, and freight 5 for that total.
		row(list, "巧克力").findViewById(R.id.shoppingcart_item_img_select).performClick();
		assertEquals("去结算(1)", text(detail, R.id.txt_goods_count));
		assertEquals("合计：¥6.00", text(detail, R.id.txt_summation_price));
		assertEquals("购物车(1)", text(detail, R.id.header_txt_center));
		freight(5);
		// Gone from the server, the merchant's freight is refused; the cart goes on.
		StubServer.store().merchants.remove(0);
		// One more 薯片 makes 2 × 6 = ¥12. The totals change at once, before any reply.
		row(list, "薯片").findViewById(R.id.img_add).performClick();
		assertEquals("去结算(2)", text(detail, R.id.txt_goods_count));
		assertEquals("合计：¥12.00", text(detail, R.id.txt_summation_price));
		// The refused freight reply is delivered before the screen closes, and the cart must go on
		// after it.
		answered();
		detail.finish();

		// 购物车(2) counts only selected pieces: the two 薯片, with 巧克力 still deselected. So the cart
		// and its selection both outlive the screens.
		ShoppingcartActivity cart = cart(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals("购物车(2)", text(cart, R.id.header_txt_center));
	}

	@Test
	public void anOrderNeedsAnAddressAndAPaymentTypeAndOpensItsDetail() {
		login();
		MainActivity activity = home();
		ShoppingcartDetailActivity detail = cartDetail(activity);
		freight(0);
		detail.findViewById(R.id.txt_goods_count).performClick();
		OrderSubmitActivity submit = Robolectric.buildActivity(OrderSubmitActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("¥30.00", text(submit, R.id.order_submit_total_money));
		// Submitting without an address only shows a toast.
		submit.findViewById(R.id.order_submit).performClick();
		assertEquals("请选择收货地址", AppTesting.toast());

		submit.findViewById(R.id.order_submit_address_layout).performClick();
		IntentForResult pick = shadowOf(submit).getNextStartedActivityForResult();
		// The pick intent is checked by what the package manager resolves it to, not by its
		// component.
		assertEquals(MyAddressActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(pick.intent, 0).activityInfo.name);
		MyAddressActivity picker = Robolectric.buildActivity(MyAddressActivity.class, new Intent(pick.intent)).setup().get();
		ListView addresses = (ListView) picker.findViewById(R.id.myaddress_list);
		AppTesting.waitFor("the addresses", () -> addresses.getCount() == 2);
		// Position 1 is the address on 深南大道1001号; row() supplies its view.
		addresses.performItemClick(row(addresses, "深南大道1001号"), 1, 1);
		// The picker's result is handed back by hand, since the two activities are built
		// separately.
		shadowOf(submit).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The address line shows city and district before the street.
		assertEquals("深圳市福田区深南大道1001号", text(submit, R.id.order_submit_address_addr));
		submit.findViewById(R.id.order_submit).performClick();
		assertEquals("请选择支付方式", AppTesting.toast());

		submit.findViewById(R.id.order_submit_delivery_selected).performClick();
		submit.findViewById(R.id.order_submit).performClick();
		// The submit screen finishes once the server has taken the order.
		AppTesting.waitFor("the order's detail", () -> submit.isFinishing());
		Order order = StubServer.store().orders.get(0);
		assertEquals(30, order.TotleMoney, 0.001);
		assertEquals(50, order.PayType);
		assertEquals(1, order.UserAddressId);
		// There are two detail lines, 薯片 and 巧克力, for a total of 30.
		assertEquals(2, order.Detials.size());
		assertEquals(OrderDetailActivity.class.getName(), shadowOf(submit).getNextStartedActivity().getComponent().getClassName());
		// The cart is empty after the order.
		assertEquals(0, ShoppingcartManager.getInstance().getTotalCount());
	}
}
