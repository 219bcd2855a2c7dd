/*
 * Lists merchants in a pull-up grid and opens the chosen one. The "param_key" argument picks the
 * mode. The area mode pages through the merchants of the category in "catagory_key" and sends the
 * longitude and latitude held in MyApplication. The discount mode asks once for sale categories
 * under that key and shows the merchants that come with them. A pull-up advances pageIndicator and
 * reloads, and every reply first ends the grid's refresh state before onHttpFinished appends to or
 * replaces the adapter's data.
 */
package com.dralatec.xunhe.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.common.http.VolleyManager;
import com.common.izy.GsonUtils;
import com.common.utils.ToastHelper;
import com.common.widget.LoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dralatec.xunhe.client.adapter.ProductGridviewAdapter;
import com.dralatec.xunhe.client.beans.MerchantsDto;
import com.dralatec.xunhe.client.beans.json.ListMerchantCatagoryDto;
import com.dralatec.xunhe.client.beans.json.ListMerchantDto;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.discount.DiscountActivity;
import com.dralatec.xunhe.client.engin.PageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表
 * 
 */
public class AreaMerchantsFragment extends BaseFragment implements  AdapterView.OnItemClickListener, VolleyManager.HttpIDRequestLisenter, LoadMoreListView.OnLoadMoreListener {

	/**
	 * Action ids are echoed back to onHttpFinished so the area page reply can be told apart from
	 * the discount reply.
	 */
	static final int ACTION_GET_MERCHANTS = 234;
	static final int ACTION_GET_CATEGORY = ACTION_GET_MERCHANTS + 1;
	static final int ACTION_GET_DISCOUNT = ACTION_GET_MERCHANTS + 2;
	
	public static enum EnumActionType {
		AreaMerchants, DiscountMerchants
	}
	
	private EnumActionType actionType = EnumActionType.AreaMerchants;
	
	/**
	 * Enum.valueOf throws for a null or unknown name, so any arguments given must carry a valid
	 * mode name under "param_key".
	 */
	private EnumActionType getEnumType(String typeName) {
		return EnumActionType.valueOf(typeName);
	}

	/**
	 * 区域商家列表
	 */
	private LoadMoreListView listView;
	private PullToRefreshGridView gridview;
	int merchantID;
	
	private ProductGridviewAdapter adapter;
	ProductGridviewAdapter gridviewadapter;
	private PageIndicator pageIndicator;
	
	/**
	 * Holds the latest discount reply. It starts as an empty DTO and is replaced on each
	 * ACTION_GET_DISCOUNT reply, which is why later reads check it and its Data for null.
	 */
	private  ListMerchantCatagoryDto merchants = new ListMerchantCatagoryDto();;
	
	@Override
	public int getContentViewLayoutId() {
		return R.layout.fragment_area_shops;
	}

	@Override
	protected void initHeader() {
		DebugTools.log("area merchat initHeader actionType = " + actionType.name());
		switch (actionType) {
		case AreaMerchants:
			// In the area mode the title comes from "catagory_name"; Bundle.getString returns null
			// when that key is absent.
			Bundle b = getArguments();
			if (b != null) {
				setTitle(b.getString("catagory_name"));
			} else {
				setTitle("区域商家");
			}
			break;
		case DiscountMerchants:
			setTitle("优惠特卖商家");
			break;
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		// A fresh PageIndicator is made on each initViews, so paging restarts whenever the views
		// are rebuilt.
		pageIndicator = new PageIndicator();
		Bundle b = getArguments();
		if (b != null) {
			actionType = getEnumType(b.getString("param_key"));
		}
		
		DebugTools.log("area merchat initViews actionType = " + actionType.name());
		
		gridview = (PullToRefreshGridView) findViewById(R.id.shops_list);
		gridview.setOnItemClickListener(this);
		// Only pull-up is enabled, which is why onPullDownToRefresh is left empty.
		gridview.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// When no next page exists the refresh state must be ended here, because no
				// request will reach onHttpFinished to end it.
				if (pageIndicator.nextPage())
					loadData();
				else
					gridview.onRefreshComplete();
			}
		});
		// Both adapters are built over the same list instance; only adapter is attached to the
		// grid and used for taps and replies.
		List<MerchantsDto> list = new ArrayList<>();
		adapter = new ProductGridviewAdapter(getActivity(), list,gridview);
		gridviewadapter = new ProductGridviewAdapter(getActivity(), list,gridview);
		gridview.setAdapter(adapter);
		loadData();
	}

	/**
	 * getArguments() is dereferenced in both branches, so arguments must be present.
	 * String.valueOf turns a missing "catagory_key" into the text "null".
	 */
	private void loadData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("longitude", String.valueOf(MyApplication.longitude));
		map.put("latitude", String.valueOf(MyApplication.latitude));
		// The area branch sends the paging fields from pageIndicator, while the discount branch
		// sends the category only as "parentId", with no paging.
		if (actionType != EnumActionType.DiscountMerchants) {
			map.put("MerchantClassificationID", String.valueOf(getArguments().getString("catagory_key")));
			map.put("pageindex", String.valueOf(pageIndicator.getCurrentPage()));
			map.put("pagesize", String.valueOf(pageIndicator.getPageSize()));
			VolleyManager.getInstance().post("http://api.shop-portal.example/Merchant/GetAreaByMerchantClassificationID", map,
					this, ACTION_GET_MERCHANTS);
		} else {
			map.put("parentId", String.valueOf(getArguments().getString("catagory_key")));
			VolleyManager.getInstance().post("http://api.shop-portal.example//MerchantClassification/GetClassificationisSaleList", map,
					this, ACTION_GET_DISCOUNT);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (actionType) {
		case AreaMerchants:
			MerchantsDto dto = adapter.getItem(position);
			Bundle b = new Bundle();
			// Area merchants open ProductListFragment in place. Discount merchants start
			// DiscountActivity with request code CODE_REQUEST_DISCOUNT.
			b.putString("param_key", ProductListFragment.EnumType.AreaMerchat.name());
			b.putParcelable(BaseActivity.PARAM_MERCHAT, dto);
			switchToFragmentOnNewForce(ProductListFragment.class, b);
			break;
		case DiscountMerchants:
			MerchantsDto dto2 = adapter.getItem(position);
			Bundle b2 = new Bundle();
			b2.putParcelable(BaseActivity.PARAM_MERCHAT, dto2);
			Intent intent = new Intent(getActivity(),DiscountActivity.class);
			intent.putExtras(b2);
			startActivityForResult(intent, MainActivity.CODE_REQUEST_DISCOUNT);
			break;
		}
	}

	@Override
	public void onHttpFinished(boolean success, String response, int actionId) {
		// Ends the pull-up refresh state first, on success and on failure alike.
		gridview.onRefreshComplete();
		if (success) {
			switch (actionId) {
			case ACTION_GET_MERCHANTS:
				ListMerchantDto merchants = GsonUtils.jsonDeserializer(response, ListMerchantDto.class);
				if (merchants != null) {
					// The total count is stored only while pageIndicator reports no earlier page.
					if (!pageIndicator.hasPrevPage()) {
						pageIndicator.setTotalCount(merchants.Total);
					}
					if (merchants.Data != null) {
						if (merchants.Data.size() == 0) {
							ToastHelper.showShortToast(getActivity(), "没有更多数据");
						} else {
							// Area pages are appended, so the grid grows page by page.
							adapter.addListDiscout(merchants.Data);
						}
					} else {
						ToastHelper.showShortToast(getActivity(), "没有更多数据");
					}
				}
				break;
			case ACTION_GET_CATEGORY:

				break;
			case ACTION_GET_DISCOUNT:
				// The old reply's list is cleared and the adapter emptied before the new data is
				// added, so a discount reply replaces the grid content instead of appending to it.
				if (this.merchants != null && this.merchants.Data != null) {
					this.merchants.Data.clear();
				}
				this.merchants = GsonUtils.jsonDeserializer(response, ListMerchantCatagoryDto.class);
				adapter.clearList();
				if (this.merchants != null && this.merchants.Data != null) {
					for (int i = 0; i < this.merchants.Data.size(); i++) {
						// Each category entry's Merchant field goes to addListDiscout, the same
						// call that takes a page of area merchants.
						adapter.addListDiscout(this.merchants.Data.get(i).Merchant);
					}
				}
				break;
			}
		} else {
			switch (actionId) {
			case ACTION_GET_MERCHANTS:
				DebugTools.log("获取区域商家失败");
				// A failed page is asked for again by the next pull-up.
				pageIndicator.prevPage();
				break;
			}
		}
	}

	/**
	 * Same paging step as the pull-up handler, but it ends the load-more state on listView instead
	 * of on the grid.
	 */
	@Override
	public void onLoadMore() {
		if (pageIndicator.nextPage())
			loadData();
		else {
			listView.onLoadMoreComplete();
		}
	}

}
