/*
 * Home screen fragment that locates the device, shows the resulting street address as its header
 * title and fills an auto-cycling advert banner. When the fragment is attached with a network
 * available, a location request is made whose listener builds an address, sets the title and
 * stores it in MyApplication and preferences. initViews wires the shortcut tiles to onClick and
 * posts the home advert group request, whose reply reaches onHttpFinished and rebuilds the banner
 * and its dot indicator. Banner cycling starts in onResume and stops in onPause, so the views from
 * initViews must exist by then.
 */
package com.dralatec.xunhe.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.http.RequestManager;
import com.android.volley.toolbox.ImageLoader;
import com.baidu.location.BDLocation;
import com.common.http.PicassoLoader;
import com.common.http.VolleyManager;
import com.common.izy.GsonUtils;
import com.common.utils.NetStatusUtils;
import com.common.widget.ExtendViewPager;
import com.dralatec.xunhe.client.beans.AddressUI;
import com.dralatec.xunhe.client.beans.AdvertiseDto;
import com.dralatec.xunhe.client.beans.AdvertiseGroupDto;
import com.dralatec.xunhe.client.beans.MerchantsDto;
import com.dralatec.xunhe.client.beans.json.AdvertisesJsonResult;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.engin.LocationManager;
import com.dralatec.xunhe.client.engin.ShopProvider;
import com.dralatec.xunhe.client.medical.MedicalHomeFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.common.base.PreferencesUtils;

/**
 * 首页。
 * 
 */

public class HomePageFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, VolleyManager.HttpRequestLisenter {

	/**
	 * Action ids tag a RequestManager post so that requestListener.onSuccess can tell which reply
	 * it is parsing.
	 */
	public static final int ACTIONID_CLOSESTSHOP = 1;
	public static final int ACTIONID_AREASHOP = 2;

	private ExtendViewPager advViewPager;
	private LinearLayout advIndicatorLayout;

	private RelativeLayout layoutNearestShop; // 最近的商家
	private RelativeLayout layoutAreaShops; // 区域内的商家
	private TextView txtDiscount; // 优惠商家

	// 当前位置
	LocationManager locationManager = null;
	/**
	 * Last fix delivered to either location listener; both overwrite it.
	 */
	private BDLocation currentLocation;

	/**
	 * Set after the single re-request for a fix without a street and never cleared, so each
	 * instance retries at most once.
	 */
	private boolean retryLocation = false;
	private TextView txtHomeDoctor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Without a network no LocationManager is created, and the title stays at whatever
		// initHeader read from preferences.
		if (NetStatusUtils.isNetworkAvailable(activity)) {
			locationManager = new LocationManager(activity);
			locationManager.requestLocation(locationListener, true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		advViewPager.startAutoCycle();
	}

	@Override
	public void onPause() {
		// Cycling is stopped before super.onPause so the banner does not page while the fragment
		// is hidden.
		advViewPager.stopAutoCycle();
		super.onPause();
	}

	/**
	 * Turns a fix into an AddressUI, sets the title and saves the address for the rest of the app
	 * and for the next launch.
	 */
	private LocationManager.LocationListener locationListener = new LocationManager.LocationListener() {
		@Override
		public void onLocationRecevied(BDLocation location) {
			currentLocation = location;

			double longitude = location.getLongitude();
			double latitude = location.getLatitude();

			AddressUI ui = new AddressUI();
			ui.Province = currentLocation.getProvince();
			ui.City = currentLocation.getCity();
			ui.District = currentLocation.getDistrict();
			ui.AddrStr = currentLocation.getAddrStr();
			ui.Street = currentLocation.getStreet();
			// The full address string stands in for the street when the fix has no street, so
			// Street is null here only if both are null.
			if (currentLocation.getStreet() == null)
				ui.Street = currentLocation.getAddrStr();
			else
				ui.Street = currentLocation.getStreet();
			ui.StreetNumber = currentLocation.getStreetNumber();
			// Appends the house-number suffix once, e.g. "12" becomes "12号" while "12号" and an
			// empty string stay unchanged.
			if (ui.StreetNumber != null && !"".equals(ui.StreetNumber)
					&& !ui.StreetNumber.endsWith("号")) {
				ui.StreetNumber += "号";
			}

			ui.Longitude = longitude;
			ui.Latitude = latitude;

			String title = "";
			// A street that is null or the literal text "null" counts as missing.
			if (ui.Street == null || "null".equals(ui.Street)) {
				// 第一次定位没有街道信息时重新定位一次
				if (!retryLocation) {
					// Returns without saving anything, so only the second fix decides the title,
					// falling back to the placeholder if it also lacks a street.
					locationManager.requestLocation(locationListener, true);
					retryLocation = true;
					return;
				} else {
					title = "暂无地址";
				}
			} else {
				// Title is street plus number, or just the street when the number is null.
				title = ui.Street + (ui.StreetNumber == null ? "" : ui.StreetNumber);
			}

			// 保存地址信息
			MyApplication.addressUI = ui;
			setTitle(title);

			DebugTools.log("current addressUI = " + ui);

			// initHeader reads this key back as the starting title on the next creation.
			PreferencesUtils.setString("location", title);
			MyApplication.longitude = longitude;
			MyApplication.latitude = latitude;
			// Stored as longitude, a dash and latitude, e.g. 116.4 and 39.9 give "116.4-39.9".
			PreferencesUtils.setString("location_geo", longitude + "-"
					+ latitude);
			DebugTools.log("longitude = " + longitude + "; latitude = "
					+ latitude);
		}
	};

	/**
	 * Sends the fix with the static paging values to the nearby-merchant endpoint, tagged
	 * ACTIONID_CLOSESTSHOP.
	 */
	private LocationManager.LocationListener areaLocationListener = new LocationManager.LocationListener() {
		@Override
		public void onLocationRecevied(BDLocation location) {
			currentLocation = location;

			double longitude = location.getLongitude();
			double latitude = location.getLatitude();
			DebugTools.log("longitude = " + longitude + "; latitude = "
					+ latitude);

			Map<String, String> params = new HashMap<String, String>();
			params.put("longitude", String.valueOf(longitude));
			params.put("latitude", String.valueOf(latitude));
			params.put("pageindex", String.valueOf(pageIndex));
			params.put("pagesize", String.valueOf(pageSize));

			RequestManager.getInstance().post("http://api.client.example/Merchant/GetNearby", params,
					requestListener, ACTIONID_CLOSESTSHOP);
		}
	};

	/**
	 * Static, so these paging values are shared by every instance of the fragment.
	 */
	static int pageIndex = 1;
	static int pageSize = 2;

	/**
	 * Dispatches replies by the action id given when posting; both branches parse with a fresh
	 * ShopProvider and only log the result.
	 */
	private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

		@Override
		public void onSuccess(String response, String url, int actionId) {
			DebugTools.log("response = " + response + "; actionId = " + actionId
					+ "; url = " + url);

            if (ACTIONID_CLOSESTSHOP == actionId) {
                ShopProvider provider = new ShopProvider();
                MerchantsDto shop = provider.getNearestShop(response);
                DebugTools.log("nearest shop = " + shop);
            } else if (ACTIONID_AREASHOP == actionId) {
                ShopProvider provider = new ShopProvider();
                List<MerchantsDto> items = provider.getAreaShops(response);
                DebugTools.log("area shops = " + items.size());
            }
		}

		@Override
		public void onRequest() {
		}

		@Override
		public void onError(String errorMsg, String url, int actionId) {
			// Errors are only logged; nothing on screen changes.
			DebugTools.log("errorMsg = " + errorMsg);
		}
	};

	private List<AdvertiseDto> getDefaultAdvertiseList() {
		List<AdvertiseDto> dtos = new ArrayList<AdvertiseDto>();
		return dtos;
	}

	/**
	 * Marks the dot whose index equals position and resets all others; a position outside the
	 * child range leaves every dot unselected.
	 */
	private void setCurrentPointSelected(int position) {
		if (advIndicatorLayout.getChildCount() > 0) {
			for (int i = 0; i < advIndicatorLayout.getChildCount(); i++) {
				if (i == position) {
					advIndicatorLayout.getChildAt(i).setBackgroundResource(
							R.drawable.home_ad_dot_selected);
				} else {
					advIndicatorLayout.getChildAt(i).setBackgroundResource(
							R.drawable.home_ad_dot);
				}
			}
		}
	}

	private void setAdvAdapter(List<AdvertiseDto> advertises) {
		// Cycling is stopped before the indicators are rebuilt and the adapter is swapped.
		advViewPager.stopAutoCycle();
		initIndicatorLayout(advertises.size());
		advViewPager.setAdapter(new HomeBannerAdapter(advertises));
	}

	/**
	 * Builds one dot per advert, each with weight 1.0 so the dots split the row evenly, then
	 * selects the first; a size of zero leaves the row empty.
	 */
	public void initIndicatorLayout(int size) {
		advIndicatorLayout.removeAllViews();
		for (int i = 0; i < size; i++) {
			ImageView img = new ImageView(getActivity());
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			img.setLayoutParams(llp);
			advIndicatorLayout.addView(img);
		}
		setCurrentPointSelected(0);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		// Each merchant tile opens a new fragment with an enum name under "param_key" telling that
		// fragment which list to show.
		switch (v.getId()) {
		// 优惠商家
		case R.id.home_txt_discount:
			Bundle b1 = new Bundle();
			b1.putString("param_key",
					AreaMerchantsCatagoryFragment.EnumActionType.DiscountMerchants.name());
			switchToFragmentOnNew(AreaMerchantsCatagoryFragment.class, b1);
			break;

		// 最近的商家
		case R.id.home_layout_nearest_shop:
			Bundle b = new Bundle();
			b.putString("param_key", ProductListFragment.EnumType.NearestMerchant.name());
            switchToFragmentOnNew(ProductListFragment.class, b);
			break;

		// 区域中的商家
		case R.id.home_layout_area_shop:
			Bundle b2 = new Bundle();
			b2.putString("param_key", AreaMerchantsCatagoryFragment.EnumActionType.AreaMerchants.name());
            switchToFragmentOnNew(AreaMerchantsCatagoryFragment.class, b2);
			break;

		// Both tiles share one branch and pass the clicked view's own text as the title of the
		// placeholder screen.
		case R.id.home_txt_treatment:
		case R.id.home_txt_medicine:
			TextView textView = (TextView) v;
			CommingSoonActivity.startSlef(textView.getText().toString(),getActivity());
			break;
		case R.id.home_txt_doctor:
			// Assumes the host activity is MainActivity; any other host makes this cast throw.
			MainActivity activity = (MainActivity) getActivity();
			activity.switchToFragment(MedicalHomeFragment.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		super.initViews();

		advIndicatorLayout = (LinearLayout) findViewById(R.id.main_cus_advIndicatorLayout);
		advViewPager = (ExtendViewPager) findViewById(R.id.main_cus_advViewPager);
		// Keeps the dot indicator in step with the page the pager settles on.
		advViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentPointSelected(position);
			}
		});

		layoutNearestShop = (RelativeLayout) findViewById(R.id.home_layout_nearest_shop);
		layoutNearestShop.setOnClickListener(this);
		layoutAreaShops = (RelativeLayout) findViewById(R.id.home_layout_area_shop);
		layoutAreaShops.setOnClickListener(this);
		txtDiscount = (TextView) findViewById(R.id.home_txt_discount);
		txtDiscount.setOnClickListener(this);

		txtHomeDoctor = (TextView) findViewById(R.id.home_txt_doctor);
		txtHomeDoctor.setOnClickListener(this);

        findViewById(R.id.home_txt_medicine).setOnClickListener(this);
        findViewById(R.id.home_txt_treatment).setOnClickListener(this);

		// The advert group request is sent each time the views are built; passing this routes the
		// reply to onHttpFinished.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("code", "home");
		params.put("loadItem", String.valueOf(true));
		VolleyManager.getInstance().post("http://api.client.example/AdvertGroup/Get", params,
				this);
	}

	@Override
	public int getContentViewLayoutId() {
		return R.layout.fragment_home;
	}

	@Override
	protected void initHeader() {
		// Starts with the last saved address title, or the placeholder when none has been stored
		// yet.
		setTitle(PreferencesUtils.getString("location", "暂无地址"));
		setBackIconVisible(false);
	}

	/**
	 * Banner pages backed by the advert list; the count is the list size and each page is created
	 * on demand and removed in destroyItem.
	 */
	private class HomeBannerAdapter extends ExtendViewPager.LoopPagerAdapter {

		private List<AdvertiseDto> advertises;

		public HomeBannerAdapter(List<AdvertiseDto> advertises) {
			this.advertises = advertises;
		}

		@Override
		public int getCount() {
			return advertises.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final AdvertiseDto advertise = advertises.get(position);

            // Each page is a full-size image stretched to fill the pager, loaded asynchronously by
            // PicassoLoader.
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            DebugTools.log("postion = " + position + "; " + advertise.Image);
            PicassoLoader.load(getActivity(), advertise.Image, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap turns the advert link into a full URL through CommonConfig.getPicUrl
                    // and hands it to whatever activity handles ACTION_VIEW.
                    Uri uri = Uri
                            .parse(CommonConfig.getPicUrl(advertise.Link));
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        protected void saveImageUrlBitmap(String imageUrl, Bitmap bitmap) {
        }

        protected Bitmap getImageUrlBitmap(String imageUrl) {
            return null;
        }
      	};

	/**
	 * Image cache for Volley's ImageLoader, keyed by URL and evicting least recently used bitmaps.
	 */
	public class BitmapCache implements ImageLoader.ImageCache {
		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// The limit is 10 MiB, that is 10,485,760 units, which sizeOf makes bytes.
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Measures a bitmap by its pixel memory, e.g. 480x800 ARGB_8888 has 1920 row
					// bytes, so 1,536,000 bytes and six such bitmaps fit.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}

	}

	@Override
	public void onHttpFinished(boolean success, String response) {
		if (success) {
			AdvertisesJsonResult result = GsonUtils.jsonDeserializer(response,
					AdvertisesJsonResult.class);
			// A failed request, unparseable JSON, missing Data or missing items all leave the
			// current banner unchanged.
			if (result != null && result.Data != null) {
				AdvertiseGroupDto groupDto = result.Data;
				if (groupDto.items != null) {
					DebugTools.log("groupDto.items size = "
							+ groupDto.items.size());
					// Rebuilds the dots and replaces the banner adapter with the received adverts.
					setAdvAdapter(groupDto.items);
				}
			}
		}
	}
}
