/*
 * Builds the home screen. On attach it requests a location fix when the network is up, and
 * locationListener turns the fix into an address that becomes the title and is stored in
 * preferences and in MyApplication. initViews wires the tiles to onClick, which opens the matching
 * fragment or activity. It also posts a request for the "home" advert group; the reply arrives in
 * onHttpFinished, which fills the looping banner and rebuilds its indicator dots. The banner's
 * page listener keeps the highlighted dot in step with the page, and onResume and onPause start
 * and stop auto cycling. An "isPanicFail" argument makes onCreate jump straight to the
 * area-merchant list.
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

public class HomePageNewFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, VolleyManager.HttpRequestLisenter
{

	/**
	 * Read from the "isPanicFail" argument in onCreate; MainActivity puts that argument in the
	 * bundle when its own launching intent carries the same extra.
	 */
	private boolean ispanicFail = false;

	/**
	 * 广告条多个小点的容器
	 */
	private LinearLayout advIndicatorLayout;
	/**
	 * 广告条的AdapterView
	 */
	private ExtendViewPager advViewPager;

	private TextView txtDiscount;

	private TextView txtHomeDoctor;

	private ImageView oneRMBShoping;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
			Bundle b = getArguments();
			if(null != b)
			{
				ispanicFail = b.getBoolean("isPanicFail");
			}
			// When set, the home page immediately forwards to the area-merchant list with the same
			// param_key as the area-shop tile, plus the flag passed on.
			if(ispanicFail)
			{
				Bundle b1 = new Bundle();
				b1.putBoolean("isPanicFail", true);
				b1.putString("param_key", AreaMerchantsCatagoryFragment.EnumActionType.AreaMerchants.name());
				switchToFragmentOnNew(AreaMerchantsCatagoryFragment.class, b1);
			}
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Without a network no LocationManager is created, so no fix arrives and the title keeps
		// the stored address set in initHeader.
		if (NetStatusUtils.isNetworkAvailable(activity))
		{
			locationManager = new LocationManager(activity);
			locationManager.requestLocation(locationListener, true);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// advViewPager is assigned in initViews, so that must have run before onResume or this
		// call fails.
		advViewPager.startAutoCycle();
	}

	@Override
	public void onPause()
	{
		// Cycling is stopped before super.onPause so the banner does not keep paging while the
		// fragment is not visible.
		advViewPager.stopAutoCycle();
		super.onPause();
	}

	private List<AdvertiseDto> getDefaultAdvertiseList()
	{
		List<AdvertiseDto> results = new ArrayList<AdvertiseDto>();
		return results;
	}

	/**
	 * 根据position来设置当前的引导小圆点
	 * 
	 * @param position
	 *            当前ViewPager的位置
	 */
	private void setCurrentPointSelected(int position)
	{
		// Every dot gets a background, and only the one whose index equals position gets the
		// selected drawable. For example, with 3 dots and position 1, dot 1 is selected and dots 0
		// and 2 are plain; a position past the last dot leaves all dots plain.
		if (advIndicatorLayout.getChildCount() > 0)
		{
			for (int i = 0; i < advIndicatorLayout.getChildCount(); i++)
			{
				if (i == position)
				{
					advIndicatorLayout.getChildAt(i).setBackgroundResource(
							R.drawable.home_ad_dot_selected);
				}
				else
				{
					advIndicatorLayout.getChildAt(i).setBackgroundResource(
							R.drawable.home_ad_dot);
				}
			}
		}
	}

	private void setAdvAdapter(List<AdvertiseDto> advertises)
	{
		// Cycling is stopped before the adapter is replaced, and the dots are rebuilt first so
		// their count matches advertises.size(). In this class only onResume starts cycling again.
		advViewPager.stopAutoCycle();
		initIndicatorLayout(advertises.size());
		advViewPager.setAdapter(new HomeBannerAdapter(advertises));
	}

	/**
	 * 初始化广告图片指示点
	 */
	public void initIndicatorLayout(int size)
	{
		// Old dots are cleared so a repeated reply does not append a second set.
		advIndicatorLayout.removeAllViews();
		for (int i = 0; i < size; i++)
		{
			ImageView img = new ImageView(getActivity());
			// Each dot has weight 1, so the dots share the layout's width equally; their drawables
			// are applied by setCurrentPointSelected(0) below. A size of 0 leaves no dots, and
			// that call then does nothing.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			img.setLayoutParams(llp);
			advIndicatorLayout.addView(img);
		}
		setCurrentPointSelected(0);
	}

	/**
	 * Static, so shared by every instance; sent as pageindex and pagesize in the nearby-merchant
	 * request built by areaLocationListener.
	 */
	static int pageIndex = 1;
	static int pageSize = 2;

	/**
	 * Action ids travel with a RequestManager post and come back in requestListener.onSuccess,
	 * where they select the response parser.
	 */
	public static final int ACTIONID_CLOSESTSHOP = 1;
	public static final int ACTIONID_AREASHOP = 2;
	
	/**
	 * Creates one ImageView per advert when the pager asks for it, and destroyItem removes it from
	 * the container again; the page count is the size of the list passed in.
	 */
	private class HomeBannerAdapter extends ExtendViewPager.LoopPagerAdapter
	{
		private List<AdvertiseDto> advertises;

		public HomeBannerAdapter(List<AdvertiseDto> advertises)
		{
			this.advertises = advertises;
		}

		protected void saveImageUrlBitmap(String imageUrl, Bitmap bitmap)
		{

		}

		protected Bitmap getImageUrlBitmap(String imageUrl)
		{
			return null;
		}

		@Override
		public int getCount()
		{
			return advertises.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{

			final AdvertiseDto advertise = advertises.get(position);
			ImageView imageView = new ImageView(getActivity());
			imageView
					.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			DebugTools.log("postion = " + position + "; " + advertise.Image);
			PicassoLoader.load(getActivity(), advertise.Image, imageView);
			imageView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The advert's Link is turned into a full URL by CommonConfig.getPicUrl and
					// opened with ACTION_VIEW, so the system chooses the app that shows it.
					Uri uri = Uri.parse(CommonConfig.getPicUrl(advertise.Link));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			});
			container.addView(imageView);
			return imageView;
		}

	}

	public class BitmapCache implements ImageLoader.ImageCache
	{

		private LruCache<String, Bitmap> mCache;

		public BitmapCache()
		{
			// The cache budget is counted in bytes, 10 * 1024 * 1024 = 10,485,760, because sizeOf
			// returns the bitmap's byte size rather than 1 per entry. For example, a bitmap with
			// 400 row bytes and a height of 200 counts as 80,000.
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize)
			{
				@Override
				protected int sizeOf(String key, Bitmap bitmap)
				{
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String url)
		{
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap)
		{
			mCache.put(url, bitmap);
		}

	}

	/**
	 * 百度经纬度
	 */
	private BDLocation currentLocation;
	/**
	 * 最近门店
	 */
	private TextView layoutNearestShop;
	/**
	 * 区域门店
	 */
	private TextView layoutAreaShops;
	
	LocationManager locationManager = null;
	/**
	 * Allows one re-request when a fix has no street. It is never reset in this class, so only the
	 * first street-less fix in this fragment's lifetime triggers a retry; later ones fall through
	 * to "暂无地址".
	 */
	private boolean retryLocation = false;
	private LocationManager.LocationListener locationListener = new LocationManager.LocationListener()
	{
		@Override
		public void onLocationRecevied(BDLocation location)
		{
			currentLocation = location;
			double longitude = location.getLongitude();
			double latitude = location.getLatitude();
			AddressUI addressUI = new AddressUI();
			addressUI.Province = currentLocation.getProvince();
			addressUI.City = currentLocation.getCity();
			addressUI.District = currentLocation.getDistrict();
			addressUI.AddrStr = currentLocation.getAddrStr();
			addressUI.Street = currentLocation.getStreet();
			// When the street is missing, the full address string stands in for it.
			if (currentLocation.getStreet() == null)
			{
				addressUI.Street = currentLocation.getAddrStr();
			}
			else
			{
				addressUI.Street = currentLocation.getStreet();
			}
			addressUI.StreetNumber = currentLocation.getStreetNumber();
			// Appends 号 unless the number is null, empty or already ends with it: "12" becomes
			// "12号", while "12号" stays unchanged.
			if (addressUI.StreetNumber != null
					&& !"".equals(addressUI.StreetNumber)
					&& !addressUI.StreetNumber.endsWith("号"))
			{
				addressUI.StreetNumber = addressUI.StreetNumber + "号";
			}

			addressUI.Longitude = longitude;
			addressUI.Latitude = latitude;
			String address;
			// The literal text "null" is treated the same as a missing street.
			if (addressUI.Street == null
					|| "null".equals(addressUI.Street))
			{
				// No street yet: ask for the location once more before giving up
				if (!retryLocation)
				{
					locationManager.requestLocation(locationListener, true);
					retryLocation = true;
					return;
				}
				address = "暂无地址";
			}
			else
			{
				// The street and the number are joined without a separator, for example "Main Rd"
				// and "12号" give "Main Rd12号".
				address = addressUI.Street + (addressUI.StreetNumber == null ? "" : addressUI.StreetNumber);
			}
			// The address is published to MyApplication and to preferences. The "location" key is
			// read back by initHeader, and "location_geo" holds longitude, a dash and latitude,
			// for example "116.4-39.9".
			MyApplication.addressUI = addressUI;
			setTitle(address);
			DebugTools.log("current addressUI = " + addressUI);
			PreferencesUtils.setString("location", address);
			MyApplication.longitude = longitude;
			MyApplication.latitude = latitude;
			PreferencesUtils.setString("location_geo", longitude + "-" + latitude);
			DebugTools.log("longitude = " + longitude + "; latitude = " + latitude);
		}
	};

	/**
	 * On a fix, posts a nearby-merchant query with the coordinates and the static paging values,
	 * tagged ACTIONID_CLOSESTSHOP, so the reply reaches requestListener.
	 */
	private LocationManager.LocationListener areaLocationListener = new LocationManager.LocationListener()
	{
		@Override
		public void onLocationRecevied(BDLocation location)
		{
			currentLocation = location;
			double longitude = location.getLongitude();
			double latitude = location.getLatitude();
			DebugTools.log("longitude = " + longitude + "; latitude = "
					+ latitude);

			Map<String, String> map = new HashMap<String, String>();
			map.put("longitude", String.valueOf(longitude));
			map.put("latitude", String.valueOf(latitude));
			map.put("pageindex", String.valueOf(pageIndex));
			map.put("pagesize", String.valueOf(pageSize));
			RequestManager.getInstance().post("http://api.shop.example/Merchant/GetNearby", map,
					requestListener, ACTIONID_CLOSESTSHOP);
		}
	};

	private RequestManager.RequestListener requestListener = new RequestManager.RequestListener()
	{

		@Override
		public void onRequest()
		{

		}

		@Override
		public void onSuccess(String response, String url, int actionId)
		{
			DebugTools.log("response = " + response + "; actionId = "
					+ actionId + "; url = " + url);
			// Both branches only parse the response through ShopProvider and log the result;
			// nothing is shown on screen.
			if (ACTIONID_CLOSESTSHOP == actionId)
			{
				ShopProvider shopProvider = new ShopProvider();
				MerchantsDto shop = shopProvider.getNearestShop(response);
				DebugTools.log("nearest shop = " + shop);
			}
			else if (ACTIONID_AREASHOP == actionId)
			{
				ShopProvider shopProvider = new ShopProvider();
				List<MerchantsDto> shops = shopProvider.getAreaShops(response);
				DebugTools.log("area shops = " + shops.size());
			}
		}

		@Override
		public void onError(String errorMsg, String url, int actionId)
		{
			// Failures are only logged, and nothing is retried.
			DebugTools.log("errorMsg = " + errorMsg);
		}
	};

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3)
	{

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{

	}

	@Override
	public void onClick(View v)
	{

		// Each merchant tile passes a param_key holding an enum constant's name, which tells the
		// target fragment which list to show.
		switch (v.getId())
		{
		case R.id.home_txt_discount:
			Bundle b1 = new Bundle();
			b1.putString("param_key", AreaMerchantsCatagoryFragment.EnumActionType.DiscountMerchants.name());
			switchToFragmentOnNew(AreaMerchantsCatagoryFragment.class, b1);
			break;
		case R.id.home_layout_nearest_shop:
			Bundle b = new Bundle();
			b.putString("param_key", ProductListFragment.EnumType.NearestMerchant
					.name());
			switchToFragmentOnNew(ProductListFragment.class, b);
			break;
		case R.id.home_layout_area_shop:
			Bundle b2 = new Bundle();
			b2.putString("param_key", AreaMerchantsCatagoryFragment.EnumActionType.AreaMerchants.name());
			switchToFragmentOnNew(AreaMerchantsCatagoryFragment.class, b2);
			break;
		case R.id.home_txt_treatment:
			// The treatment tile's own label is passed on as the text for the coming-soon screen.
			TextView textView = (TextView)v;
			CommingSoonActivity.startSlef(textView.getText().toString(), getActivity());
			break;
		case R.id.home_txt_doctor:
			// Casting the host to MainActivity requires this fragment to be hosted by that
			// activity.
			MainActivity activity = (MainActivity) getActivity();
			activity.switchToFragment(MedicalHomeFragment.class);
			break;
		case R.id.home_txt_medicine:
			Intent intent = new Intent(getActivity(),PanicShoping.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews()
	{
		super.initViews();

		advIndicatorLayout = (LinearLayout) findViewById(R.id.main_cus_advIndicatorLayout);
		advViewPager = (ExtendViewPager) findViewById(R.id.main_cus_advViewPager);

		advViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
				{
					@Override
					public void onPageSelected(int position)
					{
						setCurrentPointSelected(position);
					}
				});

		layoutNearestShop = (TextView) findViewById(R.id.home_layout_nearest_shop);
		layoutNearestShop.setOnClickListener(this);
		layoutAreaShops = (TextView) findViewById(R.id.home_layout_area_shop);
		layoutAreaShops.setOnClickListener(this);

		txtDiscount = (TextView) findViewById(R.id.home_txt_discount);
		txtDiscount.setOnClickListener(this);
		txtHomeDoctor = (TextView) findViewById(R.id.home_txt_doctor);
		txtHomeDoctor.setOnClickListener(this);
		
		oneRMBShoping = (ImageView) findViewById(R.id.oneRMBShoping);
		oneRMBShoping.setOnClickListener(this);

		findViewById(R.id.home_txt_medicine).setOnClickListener(this);

		findViewById(R.id.home_txt_treatment).setOnClickListener(this);
		
		// Asks for the "home" advert group with loadItem=true; the reply comes back to
		// onHttpFinished because this fragment is passed as the listener.
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", "home");
		map.put("loadItem", String.valueOf(true));
		VolleyManager.getInstance().post("http://api.shop.example/AdvertGroup/Get", map,
				this);
	}

	@Override
	public int getContentViewLayoutId()
	{
		return R.layout.fragment_home_new;
	}

	@Override
	protected void initHeader()
	{
		// Shows the last stored address, or "暂无地址" when none is stored, until a new fix updates
		// the title.
		setTitle(PreferencesUtils.getString("location", "暂无地址"));
		setBackIconVisible(false);
	}

	@Override
	public void onHttpFinished(boolean success, String response)
	{
		// A failed request, an unparsable reply, or a null Data or items field leaves the banner
		// as it was. An empty items list still reaches setAdvAdapter and gives zero pages and no
		// dots.
		if (success)
		{
			AdvertisesJsonResult result = GsonUtils
					.jsonDeserializer(response,
							AdvertisesJsonResult.class);
			if (result != null && result.Data != null)
			{
				AdvertiseGroupDto groupDto = result.Data;
				if (groupDto.items != null)
				{
					DebugTools.log("groupDto.items size = "
							+ groupDto.items.size());
					setAdvAdapter(groupDto.items);
				}
			}
		}
	}

}
