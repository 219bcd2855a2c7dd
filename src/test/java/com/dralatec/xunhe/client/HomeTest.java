/*
 * Drives the home screen against StubServer: each test starts from a fresh server and an empty
 * geocoder answer list, then checks the banner, the location title, the coming-soon and my-center
 * entries, and back handling after a merchant is opened. The StreetGeocoder shadow replaces
 * Geocoder for every test in the class, so the street a test puts in its static list is the one
 * the activity turns into its title. start() returns only once the banner's adapter is set, so no
 * assertion runs against an empty pager.
 */
package com.dralatec.xunhe.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatec.xunhe.client.beans.MerchantsDto;
import com.dralatec.xunhe.client.beans.UserDto;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeTest.StreetGeocoder.class)
public class HomeTest {

	/** The device's geocoder: answers every position with the addresses a test puts here. */
	@Implements(Geocoder.class)
	public static class StreetGeocoder {
		/**
		 * Static and shared by every activity built in a test. setUp clears it, and a test may
		 * change an Address already in it to alter the next answer.
		 */
		static final List<Address> addresses = new ArrayList<Address>();

		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return addresses;
		}
	}

	private Application app;

	@Before
	public void setUp() {
		AppTesting.freshServer();
		app = RuntimeEnvironment.getApplication();
		// Without this clear, a street added by one test would become the title in the next, and
		// the no-address test would fail.
		StreetGeocoder.addresses.clear();
	}

	private MainActivity start() {
		// setup() runs the lifecycle through resume, but the adverts load asynchronously, hence
		// the wait below.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ViewPager banner = (ViewPager) activity.findViewById(R.id.main_cus_advViewPager);
		AppTesting.waitFor("the banner", () -> banner.getAdapter() != null);
		return activity;
	}

	private static String title(android.app.Activity activity) {
		// Reads the centre header text, which the home screen uses for the street and other
		// screens use for their own title.
		return ((TextView) activity.findViewById(R.id.header_txt_center)).getText().toString();
	}

	@Test
	public void homeShowsTheBannerAndTheStreetOfTheDevice() {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(114.05);
		fix.setTime(System.currentTimeMillis());
		// The activity is expected to use the last known network position; without one the title
		// stays at 暂无地址.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setThoroughfare("深南大道");
		address.setSubThoroughfare("1001");
		StreetGeocoder.addresses.add(address);

		MainActivity activity = start();
		// The indicator layout must hold one child per item of the server's advert group coded
		// "home".
		int adverts = stubs.server.StubServer.store().advertGroups.stream()
				.filter(g -> "home".equals(g.Code)).findFirst().get().items.size();
		assertEquals(adverts, ((LinearLayout) activity.findViewById(R.id.main_cus_advIndicatorLayout)).getChildCount());
		// Street and number are joined with 号 after the number: 深南大道 and 1001 give 深南大道1001号.
		AppTesting.waitFor("the street", () -> "深南大道1001号".equals(title(activity)));

		// The same Address object is still in the shadow's list, so the second activity's lookup
		// sees no number and the title is the street alone.
		address.setSubThoroughfare(null);
		MainActivity again = start();
		AppTesting.waitFor("the street without a number", () -> "深南大道".equals(title(again)));
	}

	@Test
	public void backFromAMerchantOpenedAgainLeavesTheMainScreen() {
		Gson gson = new Gson();
		// Serialising the server model and reading it back as MerchantsDto turns it into the app's
		// type through their shared JSON field names.
		MerchantsDto shop = gson.fromJson(gson.toJson(StubServer.store().merchants.get(0)), MerchantsDto.class);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra(MainActivity.PARAM_MERCHANT, shop)).setup();
		MainActivity.openMerchant(shop, main.get());
		// Delivers the intent openMerchant started to the running main activity through
		// onNewIntent; back after that must finish it.
		main.newIntent(shadowOf(main.get()).getNextStartedActivity());
		main.get().onBackPressed();
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void withoutALocationTheTitleSaysNoAddress() {
		MainActivity activity = start();
		assertEquals("暂无地址", title(activity));
	}

	@Test
	public void treatmentOpensComingSoonTitledWithItsText() {
		MainActivity activity = start();
		TextView treatment = (TextView) activity.findViewById(R.id.home_txt_treatment);
		treatment.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The started intent is built into the real screen so its title can be compared with the
		// clicked text.
		CommingSoonActivity soon = Robolectric.buildActivity(CommingSoonActivity.class, intent).setup().get();
		assertEquals(treatment.getText().toString(), title(soon));
	}

	@Test
	public void myEntryOpensMyCenterOnceLoggedIn() {
		MainActivity activity = start();
		View my = activity.findViewById(R.id.main_rdo_mycenter);
		UserDto user = new UserDto();
		user.RealName = "张三";
		user.Mobile = "13800000000";
		// Login state lives in static fields of MyApplication and is set before the click, since
		// the entry opens my center only once logged in.
		MyApplication.userInfo = user;
		MyApplication.logined = true;
		my.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MycenterActivity.class.getName(), intent.getComponent().getClassName());
		MycenterActivity center = Robolectric.buildActivity(MycenterActivity.class, intent).setup().get();
		assertEquals("张三", ((TextView) center.findViewById(R.id.mycenter_txt_name)).getText().toString());
		assertEquals("13800000000", ((TextView) center.findViewById(R.id.mycenter_txt_phone)).getText().toString());

		// entries and screens are parallel arrays: the entry at index i must start the screen at
		// index i, so both keep the same length and order.
		int[] entries = { R.id.mycenter_layout_myinfo, R.id.mycenter_layout_order, R.id.mycenter_layout_favorite,
				R.id.mycenter_layout_message, R.id.mycenter_layout_healthinfo, R.id.mycenter_layout_address,
				R.id.mycenter_layout_about, R.id.mycenter_layout_suggestion };
		Class<?>[] screens = { MyInfoActivity.class, MyOrdersActivity.class,
				com.dralatec.xunhe.client.fovorites.FavoritesListActivity.class, MessageActivity.class,
				com.dralatec.xunhe.client.medical.HealthHistoryActivity.class, MyAddressActivity.class,
				AboutUsActivity.class, SuggestionActivity.class };
		for (int i = 0; i < entries.length; i++) {
			center.findViewById(entries[i]).performClick();
			// getNextStartedActivity consumes each intent, so every click is checked against its
			// own start.
			assertEquals(screens[i].getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
