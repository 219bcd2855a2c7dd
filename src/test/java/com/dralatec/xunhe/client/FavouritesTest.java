/*
 * Checks the favourites screens for a logged-in user against the StubServer store. Tests reach
 * FavoritesListActivity through my center's favourite entry. page finds the products or merchants
 * fragment and waits until its list holds a given number of rows. The first test favourites a
 * product, deletes it in edit mode, and adds merchants by number. The second seeds product
 * favourites and adds them to the cart from the list, checking the bar's count and total.
 */
package com.dralatec.xunhe.client;

import static com.dralatec.xunhe.client.ShoppingTest.row;
import static com.dralatec.xunhe.client.ShoppingTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.common.widget.EditDialog;
import com.dralatec.xunhe.client.fovorites.FavoriteMerchantsFragment;
import com.dralatec.xunhe.client.fovorites.FavoriteProductsFragment;
import com.dralatec.xunhe.client.fovorites.FavoritesListActivity;
import com.dralatec.xunhe.client.shoppingcart.ShoppingcartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;
import stubs.server.model.Favorite;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@Before
	public void setUp() {
		AppTesting.freshServer();
		ShoppingTest.login();
	}

	/** My favourites, opened from my center. */
	private static FavoritesListActivity favourites() {
		// The center only records the intent it starts, so the favourites screen is built from
		// that intent here.
		MycenterActivity center = Robolectric.buildActivity(MycenterActivity.class).setup().get();
		center.findViewById(R.id.mycenter_layout_favorite).performClick();
		return Robolectric.buildActivity(FavoritesListActivity.class, shadowOf(center).getNextStartedActivity())
				.setup().get();
	}

	/** The list of the page, once it shows count rows. */
	private static ListView page(FavoritesListActivity favourites, Class<? extends Fragment> type, int count) {
		for (Fragment page : favourites.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(page)) {
				ListView list = (ListView) page.getView().findViewById(R.id.favorite_list);
				// Footer views count towards getCount, so they are subtracted to compare only the
				// favourite rows.
				AppTesting.waitFor(count + " favourites", () -> list.getCount() - list.getFooterViewsCount() == count);
				return list;
			}
		}
		// Reached only when no attached fragment is of the asked type.
		throw new AssertionError("no " + type);
	}

	@Test
	public void favouritesAreListedDeletedAndOpenTheirMerchant() {
		MainActivity activity = ShoppingTest.home();
		row(ShoppingTest.productList(ShoppingTest.nearest(activity), 2), "矿泉水").findViewById(R.id.product_item_desc)
				.performClick();
		ProductInfoActivity info = Robolectric.buildActivity(ProductInfoActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		info.findViewById(R.id.product_info_img_favorite).performClick();
		AppTesting.waitFor("the product's favourite", () -> "收藏成功".equals(AppTesting.toast()));

		FavoritesListActivity favourites = favourites();
		ListView products = page(favourites, FavoriteProductsFragment.class, 1);
		// The header's right button switches the list into edit mode. Its text reads 取消 while that
		// mode is on.
		favourites.findViewById(R.id.header_txt_right).performClick();
		assertEquals("取消", text(favourites, R.id.header_txt_right));
		row(products, "矿泉水").findViewById(R.id.product_item_img_select).performClick();
		((View) products.getParent()).findViewById(R.id.favorite_btn_delete).performClick();
		// Waiting for zero rows confirms the delete reached the list before the store is checked.
		page(favourites, FavoriteProductsFragment.class, 0);
		assertEquals(0, StubServer.store().favorites.size());

		favourites.findViewById(R.id.favorites_btn_tab_right).performClick();
		favourites.findViewById(R.id.header_imgbtn_add).performClick();
		EditDialog dialog = (EditDialog) ShadowDialog.getLatestDialog();
		// Merchant 99 is refused with a toast and the dialog stays open. The same dialog then
		// takes merchant 1, which becomes the one favourite merchant, with 4 products.
		dialog.getContentView().setText("99");
		dialog.findViewById(R.id.ok).performClick();
		AppTesting.waitFor("the refusal", () -> "商家不存在".equals(AppTesting.toast()));
		dialog.getContentView().setText("1");
		dialog.findViewById(R.id.ok).performClick();
		ListView merchants = page(favourites, FavoriteMerchantsFragment.class, 1);
		View merchant = merchants.getAdapter().getView(0, null, merchants);
		assertEquals("邻家便利店", ((android.widget.TextView) merchant.findViewById(R.id.merchant_item_txt_name)).getText().toString());
		assertEquals("共4件商品", ((android.widget.TextView) merchant.findViewById(R.id.merchant_item_txt_goods_count)).getText().toString());

		// Clearing earlier intents makes the wait below see only what this row click starts.
		shadowOf(favourites).clearNextStartedActivities();
		merchants.performItemClick(merchant, 0, 0);
		AppTesting.waitFor("the merchant", () -> shadowOf(favourites).peekNextStartedActivity() != null);
		MainActivity shop = Robolectric.buildActivity(MainActivity.class, shadowOf(favourites).getNextStartedActivity())
				.setup().get();
		ProductListFragment list = ShoppingTest.shown(shop, ProductListFragment.class);
		// The shop opens on its product list, whose header shows the merchant's name and distance.
		assertEquals("邻家便利店（距您30米）", ShoppingTest.text(list, R.id.product_list_header));
	}

	@Test
	public void favouriteProductsGoIntoTheCart() {
		// Integer division gives each product its merchant. 1003 and 1001 belong to merchant 1,
		// 2001 to merchant 2 and 3001 to merchant 3, so the four favourites span three merchants.
		for (int product : new int[] { 1003, 1001, 2001, 3001 }) {
			Favorite f = new Favorite();
			f.Id = product;
			f.UserId = 1;
			f.Type = Favorite.PRODUCT;
			f.MerchantId = product / 1000;
			f.ProductId = product;
			StubServer.store().favorites.add(f);
		}
		FavoritesListActivity favourites = favourites();
		ListView products = page(favourites, FavoriteProductsFragment.class, 4);
		row(products, "矿泉水").findViewById(R.id.product_item_add).performClick();
		// The bar changes only after the add is handled, so the first count is waited for. Adding
		// 矿泉水 gives one item and ¥1.50.
		AppTesting.waitFor("the bar", () -> "去结算(1)".equals(text(favourites, R.id.txt_goods_count)));
		assertEquals("合计：¥1.50", text(favourites, R.id.txt_summation_price));
		// ShoppingTest.freight(5) is applied before the second add. With 薯片 in, the total moves
		// from ¥1.50 to ¥7.50.
		ShoppingTest.freight(5);
		row(products, "薯片").findViewById(R.id.product_item_add).performClick();
		assertEquals("去结算(2)", text(favourites, R.id.txt_goods_count));
		assertEquals("合计：¥7.50", text(favourites, R.id.txt_summation_price));
		// Two products whose merchants are both still being asked for go in once each.
		row(products, "大米").findViewById(R.id.product_item_add).performClick();
		row(products, "苹果").findViewById(R.id.product_item_add).performClick();
		// A count of 4 shows that 大米 and 苹果 each went in exactly once, for a total of ¥54.20.
		AppTesting.waitFor("both merchants", () -> "去结算(4)".equals(text(favourites, R.id.txt_goods_count)));
		assertEquals("合计：¥54.20", text(favourites, R.id.txt_summation_price));

		// Tapping the count opens the shopping cart screen.
		favourites.findViewById(R.id.txt_goods_count).performClick();
		assertEquals(ShoppingcartActivity.class.getName(),
				shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());
	}
}
