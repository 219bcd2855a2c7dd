/*
 * Shows one parent category's sub-categories as a grid with a header per category, each header
 * followed by its merchants. initViews reads the parent category id and an action type from the
 * arguments, wires the adapter and listeners, then posts the list request. onHttpFinished
 * deserializes the reply into merchants, and getMerchantsList flattens it into mGirdListResult for
 * the adapter. The action type sets the title and decides the targets: an item click opens the
 * product list or the discount activity for that merchant, and a header click opens
 * AreaMerchantsFragment for that category.
 */
package com.dralatec.xunhe.client;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.common.http.VolleyManager;
import com.common.izy.GsonUtils;
import com.common.utils.ToastHelper;
import com.sticky.gridheaders.StickyGridHeadersGridView;
import com.dralatec.xunhe.client.adapter.ProductCatagoryAdapter;
import com.dralatec.xunhe.client.beans.MerchantsDto;
import com.dralatec.xunhe.client.beans.json.ListMerchantCatagoryDto;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.discount.DiscountActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaMerchantsSecondCatagoryFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		VolleyManager.HttpIDRequestLisenter, StickyGridHeadersGridView.OnHeaderClickListener {

	ProductCatagoryAdapter adapter;
	private StickyGridHeadersGridView mGridView;

	/**
	 * Handed to the adapter at construction; loaded merchants reach the adapter through addList,
	 * not through this list.
	 */
	private List<MerchantsDto> mGirdList = new ArrayList<MerchantsDto>();

	private Map<String, Integer> sectionMap = new HashMap<String, Integer>();

	private ProgressDialog mProgressDialog;

	/**
	 * Defaults used when the fragment has no arguments: area mode and parent category id "1".
	 */
	private EnumActionType actionType = EnumActionType.AreaMerchants;
	private String id = "1";

	private ListMerchantCatagoryDto merchants = new ListMerchantCatagoryDto();
	List<MerchantsDto> mGirdListResult = new ArrayList<MerchantsDto>();
	/**
	 * Category names in reply order; onHeaderClick reads this list by header id, so header order
	 * must follow this order.
	 */
	public List<String> CatagoryName = new ArrayList<String>();

	@Override
	protected void initViews() {
		super.initViews();

		mGridView = (StickyGridHeadersGridView) findViewById(R.id.listview);
		mGridView.setStickyHeaderIsTranscluent(false);
		mGridView.setAreHeadersSticky(false);

		adapter = new ProductCatagoryAdapter(getActivity(), mGirdList, mGridView);

		final Bundle b = getArguments();
		if (b != null) {
			id = b.getString("catagory_key");
			// param_key must be the exact name of an EnumActionType constant, since valueOf throws
			// for any other string.
			actionType = getEnumType(b.getString("param_key"));
		}

		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnHeaderClickListener(this);

		// Requested only after the adapter and listeners are set, so the reply fills a wired grid.
		loadData();
	}

	private EnumActionType getEnumType(String typeName) {

		return EnumActionType.valueOf(typeName);
	}

	private void loadData() {
		Map<String, String> map = new HashMap<String, String>();

		// Asks for page 1 with a page size of 4 for the sub-categories of parentId.
		map.put("pageindex", String.valueOf(1));
		map.put("pagesize", String.valueOf(4));
		map.put("longitude", String.valueOf(MyApplication.longitude));
		map.put("latitude", String.valueOf(MyApplication.latitude));

		map.put("parentId", String.valueOf(id));
		// The reply comes back through onHttpFinished, tagged with ACTION_GET_MERCHANTS as its
		// actionId.
		VolleyManager.getInstance().post("http://api.shopnet.example/MerchantClassification/GetClassificationList",
				map, this, ACTION_GET_MERCHANTS);
	}

	@Override
	public int getContentViewLayoutId() {
		return R.layout.fragment_areasecondcatagory_shops;
	}

	@Override
	protected void initHeader() {
		DebugTools.log("area merchat initHeader actionType = " + actionType.name());
		switch (actionType) {
		case AreaMerchants:
			setTitle("区域商家");
			break;
		case DiscountMerchants:
			setTitle("优惠特卖商家");
			break;
		}
	}

	public enum EnumActionType {
		AreaMerchants, DiscountMerchants
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MerchantsDto dto = adapter.getItem(position);
		Bundle b = null;
		switch (actionType) {
		case AreaMerchants:
			b = new Bundle();
			// Area mode opens the product list in area-merchant mode. The forced switch builds a
			// new ProductListFragment each time, so the new merchant is always used.
			b.putString("param_key", ProductListFragment.EnumType.AreaMerchat.name());
			b.putParcelable(BaseActivity.PARAM_MERCHAT, dto);
			switchToFragmentOnNewForce(ProductListFragment.class, b);
			break;
		case DiscountMerchants:

			b = new Bundle();
			b.putParcelable(BaseActivity.PARAM_MERCHAT, dto);
			Intent intent = new Intent(getActivity(), DiscountActivity.class);
			intent.putExtras(b);
			// Discount mode opens a separate activity instead of switching fragments. The result
			// comes back with the MainActivity.CODE_REQUEST_DISCOUNT request code.
			startActivityForResult(intent, MainActivity.CODE_REQUEST_DISCOUNT);

			break;
		}
	}

	@Override
	public void onHeaderClick(AdapterView<?> parent, View view, long id) {
		Bundle b1;
		switch (actionType) {
		case AreaMerchants:
			b1 = new Bundle();
			b1.putString("param_key", AreaMerchantsFragment.EnumActionType.AreaMerchants.name());
			// The header id, cast to int, is the section index. The adapter maps it to the
			// category id, and the same index picks the name from CatagoryName. Only area mode
			// passes catagory_name.
			b1.putString("catagory_key", String.valueOf(adapter.getHeaderSection((int) id)));
			b1.putString("catagory_name", CatagoryName.get((int) id));

			switchToFragmentOnNewForce(AreaMerchantsFragment.class, b1);
			break;
		case DiscountMerchants:
			b1 = new Bundle();
			b1.putString("param_key", AreaMerchantsFragment.EnumActionType.DiscountMerchants.name());
			b1.putString("catagory_key", String.valueOf(adapter.getHeaderSection((int) id)));
			switchToFragmentOnNewForce(AreaMerchantsFragment.class, b1);
			break;
		}

	}

	@Override
	public void onHttpFinished(boolean succ, String retString, int actionId) {
		if (succ) {
			DebugTools.log("return string: " + retString);
			if (actionId == ACTION_GET_MERCHANTS) {
				// The previous reply's data is cleared before the new one replaces it. If
				// deserialization gives null, nothing is shown.
				if (merchants.Data != null) {
					merchants.Data.clear();
				}
				merchants = GsonUtils.jsonDeserializer(retString, ListMerchantCatagoryDto.class);
				if (merchants != null) {
					if (merchants.Data != null) {
						// An empty or missing Data list only shows a "no more data" toast and adds
						// nothing to the grid.
						if (merchants.Data.size() == 0) {
							ToastHelper.showShortToast(getActivity(), "没有更多数据");
						} else {
							getMerchantsList();
						}
					} else {
						ToastHelper.showShortToast(getActivity(), "没有更多数据");
					}
				}
			}
		} else {
			// A failed request is only logged; the grid keeps what it already shows.
			if (actionId == ACTION_GET_MERCHANTS) {
				DebugTools.log("获取区域商家失败");
			}
		}
	}

	/**
	 * Flattens the merchants of every category into one list, tagging each
	 * merchant with its category id as section and its category name.
	 */
	public void getMerchantsList() {

		section = 0;
		for (int i = 0; i < merchants.Data.size(); i++) {
			CatagoryName.add(merchants.Data.get(i).Name);
			// Category Id must be numeric text, or Integer.valueOf throws. Example: a category
			// with Id "12", Name "Food" and 3 merchants adds three entries, each with section 12
			// and CatagoryName "Food".
			section = Integer.valueOf(merchants.Data.get(i).Id);
			for (int j = 0; j < merchants.Data.get(i).Merchant.size(); j++) {
				merchants.Data.get(i).Merchant.get(j).section = section;
				merchants.Data.get(i).Merchant.get(j).CatagoryName = merchants.Data.get(i).Name;
				mGirdListResult.add(merchants.Data.get(i).Merchant.get(j));
			}
		}
		// The whole accumulated list goes to the adapter in one call.
		adapter.addList(mGirdListResult);

	}

	/**
	 * Request id that onHttpFinished matches against actionId.
	 */
	static final int ACTION_GET_MERCHANTS = 234;
	/**
	 * Static, so it is shared by every instance; getMerchantsList overwrites it for each category.
	 */
	private static int section = 1;
}
