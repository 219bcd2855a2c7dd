/*
 * Shows merchant categories in a grid and opens a follow-up fragment when one is picked. initViews
 * reads the mode and the isPanicFail flag from the arguments, binds an empty adapter and starts
 * the category request, and onHttpFinished appends the returned categories to that adapter. The
 * mode held in actionType decides where a tap leads. The area mode goes to the second-level
 * category fragment and the discount mode goes to the merchant list, each given the mode name and
 * the tapped category Id. When isPanicFail is set in the area mode, the first loaded category is
 * opened without waiting for a tap.
 */
package com.dralatec.xunhe.client;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.common.http.VolleyManager;
import com.common.izy.GsonUtils;
import com.common.utils.ToastHelper;
import com.common.widget.LoadMoreListView;
import com.dralatec.xunhe.client.adapter.MerchantCatagoryAdapter;
import com.dralatec.xunhe.client.beans.MerchantsCatagoryDto;
import com.dralatec.xunhe.client.beans.json.ListMerchantCatagoryDto;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.engin.PageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 区域商家类别页面
 * 
 */
public class AreaMerchantsCatagoryFragment extends BaseFragment implements AdapterView.OnItemClickListener, VolleyManager.HttpIDRequestLisenter, LoadMoreListView.OnLoadMoreListener {

	/**
	 * Action ids are sent with each request and handed back to onHttpFinished to tell replies
	 * apart; only ACTION_GET_MERCHANTS is sent by this class.
	 */
	static final int ACTION_GET_MERCHANTS = 234;
	static final int ACTION_GET_CATEGORY = ACTION_GET_MERCHANTS + 1;
	static final int ACTION_GET_DISCOUNT = ACTION_GET_MERCHANTS + 2;
	
	/**
	 * Screen mode; its name travels in the "param_key" argument and is turned back into a value by
	 * getEnumType.
	 */
	public static enum EnumActionType {
		AreaMerchants, DiscountMerchants
	}
	
	private EnumActionType actionType = EnumActionType.AreaMerchants;

	/**
	 * Set from the "isPanicFail" argument; in the area mode it makes the fragment jump straight to
	 * the first category once categories arrive.
	 */
	private boolean isPanicFail = false;
	
	/**
	 * Enum.valueOf throws for a null or unknown name, so any arguments given must carry a valid
	 * mode name under "param_key".
	 */
	private EnumActionType getEnumType(String typeName) {
		return EnumActionType.valueOf(typeName);
	}

	int merchantID;
	/**
	 * 商家分类列表
	 */
	private GridView CatagoryGrd;
	private MerchantCatagoryAdapter adapter;
	
	private PageIndicator pageIndicator;
	
	@Override
	public int getContentViewLayoutId() {
		return R.layout.fragment_areacatagory_shops;
	}

	/**
	 * Both modes set the same title.
	 */
	@Override
	protected void initHeader() {
		DebugTools.log("area merchat initHeader actionType = " + actionType.name());
		switch (actionType) {
		case AreaMerchants:
			setTitle("商家分类");
			break;
		case DiscountMerchants:
			setTitle("商家分类");
			break;
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		pageIndicator = new PageIndicator();
		// Without arguments the fragment keeps the area mode and isPanicFail stays false.
		Bundle b = getArguments();
		if (b != null) {
			actionType = getEnumType(b.getString("param_key"));
			isPanicFail = b.getBoolean("isPanicFail");
		}
		CatagoryGrd = (GridView) findViewById(R.id.shops_catagory_grd);
		CatagoryGrd.setOnItemClickListener(this);
		// The adapter starts empty; onHttpFinished fills it.
		List<MerchantsCatagoryDto> list = new ArrayList<>();
		adapter = new MerchantCatagoryAdapter(list, getActivity());
		CatagoryGrd.setAdapter(adapter);
		loadData();
	}

	/**
	 * Always asks for the first page of six categories; the reply comes back through
	 * onHttpFinished as ACTION_GET_MERCHANTS.
	 */
	private void loadData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageindex", String.valueOf(1));
		map.put("pagesize", String.valueOf(6));
		
		VolleyManager.getInstance().post("http://api.shop-portal.example/MerchantClassification/GetClassificationList", map, this, ACTION_GET_MERCHANTS);
	}
	
	/**
	 * position indexes the adapter's current list, and the tapped category's Id is passed on as
	 * "catagory_key" together with the mode name.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (actionType) {
		case AreaMerchants:
			Bundle b1 = new Bundle();
			b1.putString("param_key", EnumActionType.AreaMerchants.name());
			b1.putString("catagory_key", adapter.getItem(position).Id);
			switchToFragmentOnNewForce(AreaMerchantsSecondCatagoryFragment.class, b1);
			break;
		case DiscountMerchants:
			Bundle b2 = new Bundle();
			b2.putString("param_key", EnumActionType.DiscountMerchants.name());
			b2.putString("catagory_key", adapter.getItem(position).Id);
			switchToFragmentOnNewForce(AreaMerchantsFragment.class, b2);
			break;
		}

	}

	@Override
	public void onHttpFinished(boolean success, String response, int actionId) {
		if (success) {
			DebugTools.log("return string: " + response);
			switch (actionId) {
			case ACTION_GET_MERCHANTS:
				ListMerchantCatagoryDto merchants = GsonUtils.jsonDeserializer(response, ListMerchantCatagoryDto.class);
				if (merchants != null) {
					if (!pageIndicator.hasPrevPage()) {
						pageIndicator.setTotalCount(merchants.Total);
					}
					if (merchants.Data != null) {
						// An empty list and a missing list both show the same "no more data"
						// toast, and nothing is added.
						if (merchants.Data.size() == 0) {
							ToastHelper.showShortToast(getActivity(), "没有更多数据");
						} else {
							adapter.addList(merchants.Data);
							// getItem(0) is the first category in the adapter after the append;
							// any exception from reading it or switching is swallowed, so the grid
							// simply stays on screen.
							if (isPanicFail && actionType == EnumActionType.AreaMerchants) {
								Bundle b1 = new Bundle();
								try {
									b1.putString("param_key", EnumActionType.AreaMerchants.name());
									b1.putString("catagory_key", adapter.getItem(0).Id);
									switchToFragmentOnNewForce(AreaMerchantsSecondCatagoryFragment.class, b1);
								} catch (Exception e) {
								}	
							}
						}
					} else {
						ToastHelper.showShortToast(getActivity(), "没有更多数据");
					}
				}
				break;
			}
		} else {
			// A failed request is only logged; the grid keeps whatever it already showed.
			switch (actionId) {
			case ACTION_GET_MERCHANTS:
				DebugTools.log("获取区域商家失败");
				break;
			}
		}
	}

	/**
	 * Called by LoadMoreListView; loadData is sent again only when pageIndicator.nextPage()
	 * reports another page.
	 */
	@Override
	public void onLoadMore() {
		if (pageIndicator.nextPage())
			loadData();
	}

}
