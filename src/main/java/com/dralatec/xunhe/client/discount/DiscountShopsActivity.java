/*
 * Lists the merchants within 1000 m of the location stored on MyApplication, one page of 10.
 * onCreate posts the area request, and onHttpFinished fills the ListView from the reply. Tapping a
 * merchant remembers its id and asks for that merchant's categories. When the categories arrive,
 * one sale-product request is posted per category, each with the same page values and under
 * ACTION_GET_DISCOUNT.
 */
package com.dralatec.xunhe.client.discount;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.http.VolleyManager;
import com.common.izy.GsonUtils;
import com.dralatec.xunhe.client.BaseActivity;
import com.dralatec.xunhe.client.MyApplication;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.adapter.MerchantAdapter;
import com.dralatec.xunhe.client.beans.CategoryDto;
import com.dralatec.xunhe.client.beans.MerchantsDto;
import com.dralatec.xunhe.client.beans.json.ListCategoryDto;
import com.dralatec.xunhe.client.beans.json.ListMerchantDto;
import com.dralatec.xunhe.client.debug.DebugTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 优惠特卖的商家列表活动
 * </pre>
 */
public class DiscountShopsActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		VolleyManager.HttpIDRequestLisenter {
	private ListView listView;
	/**
	 * Starts empty and is replaced by the reply list; the adapter is built on the same object, so
	 * list positions match the rows.
	 */
	private List<MerchantsDto> list = new ArrayList<MerchantsDto>();
	int pageSize = 10;
	int pageIndex = 1;
	int totalCount = 0;
	private MerchantAdapter adapter;
	/**
	 * Sent as the "distance" parameter of the area request.
	 */
	final int distance = 1000;// 周边范围 米
	/**
	 * Set on each tap and read when the category reply arrives, so it holds whichever merchant was
	 * tapped last.
	 */
	int merchantID;

	@Override
	protected void initHeader() {
		setTitle("区域特卖商家");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_area_shops);
		listView = (ListView) findViewById(R.id.shops_list);
		listView.setOnItemClickListener(this);

		Map<String, String> map = new HashMap<String, String>();
		// The coordinates are read from MyApplication's static fields once, when the page is
		// created.
		map.put("longitude", String.valueOf(MyApplication.longitude));
		map.put("latitude", String.valueOf(MyApplication.latitude));
		map.put("pageindex", String.valueOf(pageIndex));
		map.put("pagesize", String.valueOf(pageSize));
		map.put("distance", String.valueOf(distance));
		VolleyManager.getInstance().post("http://api.shop.example/Merchant/GetArea", map, this, ACTION_GET_MERCHANTS);
	}

	/**
	 * Passed with each post and used by onHttpFinished to route the reply.
	 */
	static final int ACTION_GET_MERCHANTS = 234;
	static final int ACTION_GET_CATEGORY = 235;
	static final int ACTION_GET_DISCOUNT = 236;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		merchantID = list.get(position).Id;
		//分类
		Map<String, String> map = new HashMap<String, String>();
		map.put("merchantId", String.valueOf(merchantID));
		// Reuses the same page values as the merchant list.
		map.put("pageindex", String.valueOf(pageIndex));
		map.put("pagesize", String.valueOf(pageSize));
		VolleyManager.getInstance().post("http://api.shop.example/Category/GetListByMerchantId", map, this,
				ACTION_GET_CATEGORY);

	}

	@Override
	public void onHttpFinished(boolean isSucceed, String json, int actionId) {
		if (isSucceed) {
			if (actionId == ACTION_GET_MERCHANTS) {

				ListMerchantDto merchants = GsonUtils.jsonDeserializer(json, ListMerchantDto.class);
				if (merchants != null && merchants.Data != null) {
					// A new adapter is created on every merchant reply instead of updating the old
					// one.
					list = merchants.Data;
					adapter = new MerchantAdapter(thiz, list);
					listView.setAdapter(adapter);
				} else {
					DebugTools.log("没获取到区域商家");
				}
			} else if (actionId == ACTION_GET_CATEGORY) {
				ListCategoryDto categorys = GsonUtils.jsonDeserializer(json, ListCategoryDto.class);
				if (categorys != null && categorys.Data != null) {
					// Each category gets its own request, told apart only by categoryId.
					for (CategoryDto dto : categorys.Data) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("merchantId", String.valueOf(merchantID));
						map.put("pageindex", String.valueOf(pageIndex));
						map.put("pagesize", String.valueOf(pageSize));
						map.put("categoryId", String.valueOf(dto.Id));

						VolleyManager.getInstance().post("http://api.shop.example/Product/GetSaleList", map, this,
								ACTION_GET_DISCOUNT);

					}
				}

			}
		} else {
			// Only a failed merchant request is logged; other failures pass silently.
			if (actionId == ACTION_GET_MERCHANTS) {
				DebugTools.log("获取区域商家失败");
			}
		}
	}

}
