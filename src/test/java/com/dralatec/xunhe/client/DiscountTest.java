/*
 * Walks the discount flow against the StubServer store: the home screen leads to the sale
 * categories, then to a category's merchants, then to one merchant's DiscountActivity. That
 * screen's product grid loads further pages through pull-up gestures, and its add buttons fill the
 * shopping cart. The test adds products to the store before any screen asks for them, so the
 * merchant has more sale products than one page holds.
 */
package com.dralatec.xunhe.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dralatec.xunhe.client.beans.ProductDto;
import com.dralatec.xunhe.client.discount.DiscountActivity;
import com.dralatec.xunhe.client.shoppingcart.ShoppingcartManager;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import stubs.server.StubServer;
import stubs.server.model.Product;

@RunWith(RobolectricTestRunner.class)
public class DiscountTest {

	@Before
	public void setUp() {
		AppTesting.freshServer();
	}

	/** Pulls the view up from its middle by dy pixels and lets go. */
	private static void pullUp(View view, int dy) {
		// The gesture starts with a down at the view's centre. Four moves follow 10 ms apart, each
		// a quarter of dy higher, then an up at 50 ms. For dy = 600 the moves land 150, 300, 450
		// and 600 pixels above the centre.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - dy * i / 4f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y - dy, 0));
	}

	@Test
	public void saleCategoriesLeadToMerchantsAndTheirSaleProductsPageByPageIntoTheCart() {
		Gson gson = new Gson();
		// Each copy goes through a Gson round trip, so it is a separate object from the first
		// product. Its new Id (1101 to 1120) and its name (特价水1 to 特价水20) tell the copies apart.
		Product water = StubServer.store().products.get(0);
		for (int i = 1; i <= 20; i++) {
			Product more = gson.fromJson(gson.toJson(water), Product.class);
			more.Id = 1100 + i;
			more.Name = "特价水" + i;
			StubServer.store().products.add(more);
		}
		MainActivity activity = ShoppingTest.home();
		activity.findViewById(R.id.home_txt_discount).performClick();
		AreaMerchantsCatagoryFragment categories = ShoppingTest.shown(activity, AreaMerchantsCatagoryFragment.class);
		GridView grid = (GridView) categories.getView().findViewById(R.id.shops_catagory_grd);
		AppTesting.waitFor("the categories", () -> grid.getCount() == 3);
		grid.performItemClick(null, 0, 0);

		AreaMerchantsFragment merchants = ShoppingTest.shown(activity, AreaMerchantsFragment.class);
		assertEquals("优惠特卖商家", ShoppingTest.text(merchants, R.id.header_txt_center));
		GridView list = (GridView) ((ViewGroup) merchants.getView().findViewById(R.id.shops_list)).getChildAt(0);
		AppTesting.waitFor("the sale merchants", () -> list.getCount() == 2);
		ShoppingTest.click(list, "邻家便利店");

		// The merchant click only records the intent it starts, so the discount screen is built
		// from that intent here.
		DiscountActivity discount = Robolectric.buildActivity(DiscountActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("邻家便利店", ShoppingTest.text(discount, R.id.discount_txt_merchant));
		GridView products = (GridView) discount.findViewById(R.id.discount_gird_list);
		AppTesting.waitFor("the first page", () -> products.getCount() == 20);
		// The grid is moved to its twentieth row and then past it. The looper is idled after each
		// step so posted scroll work runs before the pull.
		products.setSelection(19);
		ShadowLooper.idleMainLooper();
		products.scrollListBy(1000);
		ShadowLooper.idleMainLooper();
		List<Product> all = StubServer.store().products;
		StubServer.store().products = null; // the next page's request fails
		pullUp(discount.findViewById(R.id.main_pull_refresh_view), 600);
		AppTesting.waitFor("the failure", () -> "获取优惠特卖失败".equals(AppTesting.toast()));
		StubServer.store().products = all;
		pullUp(discount.findViewById(R.id.main_pull_refresh_view), 600);
		// With the list put back, the same pull succeeds. The grid then holds the first page's 20
		// products plus two more, and the last of them is the twentieth copy.
		AppTesting.waitFor("the next page", () -> products.getCount() == 22);
		assertEquals("特价水20", ((ProductDto) products.getItemAtPosition(21)).Name);

		// getView builds a fresh row for position 1, outside the grid. Clicking its add button
		// must put exactly one product, 薯片, into the cart.
		products.getAdapter().getView(1, null, products).findViewById(R.id.discount_item_add).performClick();
		assertEquals(1, ShoppingcartManager.getInstance().getTotalCount());
		assertEquals("薯片", ShoppingcartManager.getInstance().getWantedProductDto().keySet().iterator().next().Name);
	}
}
