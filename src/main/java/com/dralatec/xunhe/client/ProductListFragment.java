/*
 * Shows one merchant's product categories in an expandable list and the chosen category's products
 * in a paged load-more list, with an advert list shown first in the nearest-merchant mode.
 * initViews reads the mode from the arguments: the nearest mode posts for adverts and a nearby
 * merchant, while the other modes take the merchant from the arguments, and either path then asks
 * for that merchant's categories. onHttpFinished dispatches every reply by action id; the category
 * reply is split into top-level groups and their children, and the first child's first page is
 * requested. Category switches go through loadCategoryAll, which reuses pages kept by the cache
 * manager, onLoadMore advances pageIndex, and pageLisenter drops product replies whose category or
 * page no longer match what is shown.
 */
package com.dralatec.xunhe.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.VolleyManager;
import com.common.izy.GsonUtils;
import com.common.utils.ToastHelper;
import com.common.widget.LoadMoreListView;
import com.dralatec.xunhe.client.adapter.AdvertiseAdapter;
import com.dralatec.xunhe.client.adapter.MerchantAdapter;
import com.dralatec.xunhe.client.adapter.MyexpandableListAdapter;
import com.dralatec.xunhe.client.adapter.ProductAdapter;
import com.dralatec.xunhe.client.beans.AdvertiseGroupDto;
import com.dralatec.xunhe.client.beans.CategoryDto;
import com.dralatec.xunhe.client.beans.JsonResult;
import com.dralatec.xunhe.client.beans.MerchantsDto;
import com.dralatec.xunhe.client.beans.ProductDto;
import com.dralatec.xunhe.client.beans.json.AdvertisesJsonResult;
import com.dralatec.xunhe.client.beans.json.ListCategoryDto;
import com.dralatec.xunhe.client.beans.json.ListProductDto;
import com.dralatec.xunhe.client.beans.json.MerchantJsonDto;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.engin.ProductsCacheMananger;
import com.dralatec.xunhe.client.shoppingcart.ShoppingcartManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.common.base.PreferencesUtils;

/**
 * 
 * 商品列表
 *
 */
public class ProductListFragment extends BaseFragment implements android.widget.AdapterView.OnItemClickListener,
		VolleyManager.HttpIDRequestLisenter, ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener, LoadMoreListView.OnLoadMoreListener,
		ProductAdapter.OnItemAddLisenter {

	public static enum EnumType {
		NearestMerchant, AreaMerchat, DiscountMerchat
	}

	/**
	 * valueOf throws IllegalArgumentException for a name matching no constant and
	 * NullPointerException for null, so any arguments bundle must carry a constant's exact name
	 * under "param_key".
	 */
	private EnumType getEnumType(String type) {
		return EnumType.valueOf(type);
	}

	/**
	 * 网络请求的动作标识
	 */
	static final int ACTION_GET_MERCHANTS = 234;
	static final int ACTION_GET_CATEGORY = 235;
	static final int ACTION_GET_DISCOUNT = 236;
	static final int ACTION_GET_PRODUCT = 237;
	static final int ACTION_GET_AD = 238;
	/**
	 * Page size for the category request, so up to 200 categories of the merchant arrive in a
	 * single page.
	 */
	static final int CATEGORY_SIZE = 200;
	public static final String PARAM_MERCHAT = "param_merchat";
	private MerchantAdapter adapter;

	private LoadMoreListView productListView;
	private ProductAdapter productAdapter;

	/**
	 * Mode kept when the fragment is created without arguments.
	 */
	private EnumType type = EnumType.NearestMerchant;

	/**
	 * Shared with productAdapter: first pages and cache hits replace the reference and later pages
	 * append to it, so setList is called after each change to hand the adapter the current list.
	 */
	private List<ProductDto> goodsList = new ArrayList<ProductDto>();

	private ShoppingcartManager shoppingcartManager;
	private List<MerchantsDto> list = new ArrayList<MerchantsDto>();


	// 地区商家
	private MerchantsDto merchat;

	/**
	 * Remembers the selected group and child, which onChildClick compares against to ignore a tap
	 * on the already selected child.
	 */
	private MyexpandableListAdapter categoryAdapter;

	private VolleyManager volleyManager;

	private ProductsCacheMananger cacheMananger;
	
	private ExpandableListView categoryListView;
	private ListView adListView;

	/**
	 * 筛选类别保存当前的类别信息
	 */
	private ArrayList<CategoryDto> groupList;
	/**
	 * childList.get(i) holds the children of groupList.get(i), built in the same order as the
	 * groups.
	 */
	private ArrayList<List<CategoryDto>> childList;
	private int merchantID;
	/**
	 * Category whose products are shown; pageLisenter compares replies against it by reference,
	 * and onLoadMore requests its next page.
	 */
	private CategoryDto currentCategory;
	
	int pageSize = 20;
	/**
	 * 1-based page last requested or shown for currentCategory.
	 */
	int pageIndex = 1;
	int pageCount = 0;
	
	@Override
	public int getContentViewLayoutId() {
		return R.layout.fragment_product_list;
	}

	@Override
	protected void initHeader() {
		// Title is the stored "location" preference, or the fallback text when none is stored.
		setTitle(PreferencesUtils.getString("location", "暂无地址"));
		setRightText(true, R.drawable.icon_search_red, null);
		setRightTextOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), SearchActivity.class);
				Bundle bundle=new Bundle();
				// In the nearest mode merchat stays null until the merchants reply arrives, and
				// SearchActivity finishes at once when it receives no merchant.
				bundle.putParcelable(SearchActivity.KEY_PARAM, merchat);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initViews() {
		super.initViews();
		shoppingcartManager = ShoppingcartManager.getInstance();
		cacheMananger=new ProductsCacheMananger();
		volleyManager = VolleyManager.getInstance();
		Bundle bundle = getArguments();
		if (bundle != null) {
			/**
			 * 根据不同类型， 从不同界面跳转过来的加载不同的数据
			 */

			type = getEnumType(bundle.getString("param_key"));

			// Only the area and discount modes bring a merchant along; the nearest mode learns it
			// from the server.
			if (type == EnumType.AreaMerchat || type == EnumType.DiscountMerchat) {
				merchat = bundle.getParcelable(PARAM_MERCHAT);
			}
		}
		DebugTools.log("type = " + type + "; merchant = " + merchat);
		productListView=(LoadMoreListView) findViewById(R.id.productlist);
		adListView=(ListView)findViewById(R.id.adlist);
		categoryListView = (ExpandableListView) findViewById(R.id.categorylist);

		categoryListView.setOnGroupClickListener(this);
		categoryListView.setOnChildClickListener(this);
		productListView.setOnItemClickListener(this);
		productListView.setOnLoadMoreListener(this);
		String url = null;
		switch (type) {
		case NearestMerchant:
			url = "http://api.shop.example/Merchant/GetNearby";
			adListView.setVisibility(View.VISIBLE);
			productListView.setVisibility(View.GONE);
			HashMap<String, String> ad_params=new HashMap<String, String>();
			ad_params.put("code", "category");
			ad_params.put("loadItem", String.valueOf(true));
			// Adverts are requested independently of the merchant; adListView starts visible and
			// the product list hidden until a category child is tapped.
			volleyManager.post("http://api.shop.example/AdvertGroup/Get", ad_params, this, ACTION_GET_AD);
			// Coordinates come from application-wide fields and are sent as text together with a
			// fixed distance of 500.
			double lng = MyApplication.longitude;
			double lat = MyApplication.latitude;

			Map<String, String> map = new HashMap<String, String>();
			map.put("longitude", String.valueOf(lng));
			map.put("latitude", String.valueOf(lat));
			map.put("distance", String.valueOf(500));
			volleyManager.post(url, map, this, ACTION_GET_MERCHANTS);
			break;
		default:
			adListView.setVisibility(View.GONE);
			productListView.setVisibility(View.VISIBLE);
			break;
		}
		// Merchant known up front: header, category request and product adapter are set up here,
		// the same steps onHttpFinished runs once a nearby merchant arrives.
		if (merchat != null) {
			TextView tvHeader = (TextView) findViewById(R.id.product_list_header);
			// Distance is cast to int, so 123.7 shows as 123.
			tvHeader.setText(String.format(getString(R.string.product_list_header), merchat.Name, (int) merchat.Distance));
			merchantID = merchat.Id;
			Map<String, String> params = new HashMap<String, String>();
			params.put("merchantId", String.valueOf(merchantID));
			params.put("pageindex", String.valueOf(1));
			params.put("pagesize", String.valueOf(CATEGORY_SIZE));
			VolleyManager.getInstance().post("http://api.shop.example/Category/GetListByMerchantId", params, this, ACTION_GET_CATEGORY);
			productAdapter = new ProductAdapter(goodsList, getActivity(), merchat);
			productAdapter.setOnItemAddLisenter(this);
			productListView.setAdapter(productAdapter);
		}
	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onHttpFinished(boolean success, String response, int actionId) {
		// Direct posts (merchants, categories, adverts) and product replies passed through
		// pageLisenter all arrive here, told apart only by actionId.
		if (success) {
			if (actionId == ACTION_GET_MERCHANTS) {

				MerchantJsonDto merchants = GsonUtils.jsonDeserializer(response, MerchantJsonDto.class);
				// A reply without merchant data means none nearby, and the screen is left with
				// that message.
				if (merchants != null && merchants.Data != null) {
					
					merchat = merchants.Data;
					productAdapter = new ProductAdapter(goodsList, getActivity(), merchat);
					productAdapter.setOnItemAddLisenter(this);
					productListView.setAdapter(productAdapter);
					TextView tvHeader = (TextView) findViewById(R.id.product_list_header);
					tvHeader.setText(String.format(getString(R.string.product_list_header), merchat.Name, (int) merchat.Distance));
					merchantID = merchat.Id;
					Map<String, String> params = new HashMap<String, String>();
					params.put("merchantId", String.valueOf(merchantID));
					params.put("pageindex", String.valueOf(1));
					params.put("pagesize", String.valueOf(CATEGORY_SIZE));
					VolleyManager.getInstance().post("http://api.shop.example/Category/GetListByMerchantId", params, this, ACTION_GET_CATEGORY);
					
				} else {
					
					goBack( "附近没有商家");
				}
			} else if (actionId == ACTION_GET_CATEGORY) {
				ListCategoryDto categorys = GsonUtils.jsonDeserializer(response, ListCategoryDto.class);
				if (categorys != null && categorys.Data != null) {
					List<CategoryDto> list = categorys.Data;
					groupList = new ArrayList<CategoryDto>();
					// Top-level groups are the categories with ParentId 0.
					for (CategoryDto cate : list) {
						if (cate.ParentId == 0) {
							groupList.add(cate);
						}
					}
					childList = new ArrayList<List<CategoryDto>>();
					// For each group, scans every category for ones whose ParentId equals the
					// group's Id; 5 groups over 200 categories cost 1000 checks, and categories
					// below the second level are placed in no group.
					for (int i = 0; i < groupList.size(); i++) {
						int id = groupList.get(i).Id;
						List<CategoryDto> level2 = new ArrayList<CategoryDto>();
						for (CategoryDto cate : list) {
							if (cate.ParentId == id) {
								level2.add(cate);
							}
						}
						childList.add(level2);
					}
					// childList gets one entry per group, so this passes whenever any group
					// exists; the first group is then selected, expanded and its first child
					// loaded.
					if (groupList.size() > 0 && childList.size() > 0) {
						categoryAdapter = new MyexpandableListAdapter(getActivity(), groupList, childList);
						categoryListView.setAdapter(categoryAdapter);

						categoryAdapter.setPosition(0, 0);

						categoryListView.expandGroup(0);
						CategoryDto cateDto = categoryAdapter.getChild(0, 0);
						// Reset before the request so pageLisenter captures page 1 for this
						// category.
						pageIndex=1;
						loadCategoryProductWithPageIndex(cateDto);
					} else {
						ToastHelper.showShortToast(getActivity(), "未获取到商品分类");
					}

				} else {
					
					goBack("商家没有分类");
				}

			}else if(actionId==ACTION_GET_DISCOUNT){

			}else if(actionId==ACTION_GET_PRODUCT){
				// Ends the load-more indicator whatever the payload turns out to be.
				productListView.onLoadMoreComplete();
				ListProductDto products = GsonUtils.jsonDeserializer(response, ListProductDto.class);
				if (products != null && products.Data != null) {
					
					
					if (products.Data.size() == 0) {
						// An empty first page empties the list, so no other category's products stay.
						if (pageIndex == 1) {
							goodsList = products.Data;
							productAdapter.setList(goodsList);
						}
						ToastHelper.showShortToast(getActivity(), "未获取到更多数据");
					} else {
						
						// Each non-empty page is cached under the current category and its page
						// number, which loadCategoryAll reads back on a later switch.
						cacheMananger.putCachedProducts(currentCategory,pageIndex,products.Data);
						// Later pages append to the shared list; page 1 replaces it with the
						// reply's list.
						if (pageIndex > 1) {
							
							goodsList.addAll(products.Data);
						} else {
							
							goodsList = products.Data;
						}
						productAdapter.setList(goodsList);
						if (pageIndex == 1) {
							
							// Only a first page scrolls to the top, so loading more keeps the
							// user's position.
							productListView.setSelection(0);
						}
					}
				} else {
					
					ToastHelper.showShortToast(getActivity(), "未获取到更多数据");
				}
			}else if(actionId==ACTION_GET_AD){
				AdvertisesJsonResult result=GsonUtils.jsonDeserializer(response, AdvertisesJsonResult.class);
				if(result!=null&&result.Data!=null){
					AdvertiseGroupDto groupDto=result.Data;
					// Only an advert group with items replaces the advert adapter; otherwise the
					// list keeps what it had.
					if (groupDto.items != null) {
						DebugTools.log("groupDto.items size = " + groupDto.items.size());
						AdvertiseAdapter adapter = new AdvertiseAdapter(groupDto.items, getActivity());
						adListView.setAdapter(adapter);
					}
				}
			}
		} else {
			String msg = "获取区域商家数据失败";
			// The default message is replaced by the server's Content when the failure body parses
			// as a JsonResult.
			JsonResult ret = GsonUtils.jsonDeserializer(response, JsonResult.class);
			if (ret != null) {
				msg = ret.Content;
			}
			if (actionId == ACTION_GET_MERCHANTS) {
				
				goBack(msg);
			}else if(actionId==ACTION_GET_CATEGORY){
				
				goBack(msg);
			}else if(actionId==ACTION_GET_PRODUCT){
				// Ends the load-more indicator before the page is stepped back.
				productListView.onLoadMoreComplete();
				// A failed page is asked for again by the next load-more.
				if (pageIndex > 1) {
					pageIndex--;
				}
				ToastHelper.showShortToast(getActivity(), msg);
			}
		}
	}
	/**
	 * 读取指定分类商品
	 * @param dto
	 */
	private void loadCategoryProductWithPageIndex(CategoryDto dto){
		// Set before posting so the listener's category check matches this request.
		currentCategory=dto;
		Map<String, String>map=new HashMap<String, String>();
		map.put("merchantId", String.valueOf(merchantID));
		map.put("categoryId", String.valueOf(dto.Id));
		map.put("pageindex", String.valueOf(pageIndex));
		map.put("pagesize", String.valueOf(pageSize));
		// The listener captures dto and the current pageIndex; if page 3 is pending and the user
		// switches category, currentCategory no longer matches and that reply is discarded.
		VolleyManager.getInstance().post("http://api.shop.example/Product/GetListByCategoryId", map, pageLisenter(dto, pageIndex), ACTION_GET_PRODUCT);
	}
	/**
	 * Hands a product page's reply on only while its category and page are still the ones shown,
	 * so a late reply for a category the user has left is dropped.
	 */
	private VolleyManager.HttpIDRequestLisenter pageLisenter(final CategoryDto dto, final int page) {
		return new VolleyManager.HttpIDRequestLisenter() {
			@Override
			public void onHttpFinished(boolean success, String response, int actionId) {
				// Both checks must hold: a reply for the right category but a superseded page is
				// dropped too.
				if (dto == currentCategory && page == pageIndex) {
					ProductListFragment.this.onHttpFinished(success, response, actionId);
				}
			}
		};
	}
	/**
	 * 切换分类，有缓存时直接显示缓存的商品，否则从第一页开始请求
	 * @param dto
	 */
	private void loadCategoryAll(CategoryDto dto){
		// currentCategory changes before any response arrives, and replies asked for another
		// category are dropped, so the caching in onHttpFinished files only this category's replies
		// under it.
		currentCategory=dto;
		// Null means this category has no cached pages yet, so its first page is fetched.
		List<ProductDto> cached=cacheMananger.getCachedProducts(currentCategory);
		DebugTools.log("loadCategoryAll: cate = "+dto.Name+"; cached = "+cached);
		if(cached==null){
			pageIndex=1;
			Map<String, String>map=new HashMap<String, String>();
			map.put("merchantId", String.valueOf(merchantID));
			map.put("categoryId", String.valueOf(dto.Id));
			map.put("pageindex", String.valueOf(pageIndex));
			map.put("pagesize", String.valueOf(pageSize));
			VolleyManager.getInstance().post("http://api.shop.example/Product/GetListByCategoryId", map, pageLisenter(dto, pageIndex), ACTION_GET_PRODUCT);
		}else{
			goodsList=cached;
			// Resumes paging from the cached size: 45 cached items with pageSize 20 give 45/20 = 2
			// plus 1 for the remainder, so pageIndex becomes 3 and the next load-more asks for
			// page 4.
			pageIndex=getPageIndex(goodsList.size());
			productAdapter.setList(goodsList);
			// No request is made here, so any load-more indicator left from the previous category
			// is ended directly.
			productListView.onLoadMoreComplete();
			productListView.setSelection(0);
		}
	}
	/**
	 * Ceiling division of size by pageSize: 40 gives 2, 41 gives 3, and 0 gives 0, after which the
	 * next load-more asks for page 1.
	 */
	private int getPageIndex(int size){
		int ret=size/pageSize;
		ret+=(size%pageSize>0?1:0);
		return ret;
	}
	
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		boolean handled=false;
		// A child tap also hides the adverts shown in the nearest mode and reveals the product
		// list.
		adListView.setVisibility(View.GONE);
		productListView.setVisibility(View.VISIBLE);
		// Returning true marks a repeat tap on the selected child as consumed, so no reload
		// happens.
		if (categoryAdapter.getChildPosition() == childPosition && categoryAdapter.getGroupPosition() == groupPosition) {
			handled=true;
		} else {
			categoryAdapter.setPosition(groupPosition, childPosition);

			CategoryDto cateDto = categoryAdapter.getChild(groupPosition, childPosition);
			loadCategoryAll(cateDto);
		}
		return handled;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		
		// Returning false lets the list expand or collapse the group itself.
		return false;
	}

	@Override
	public void onLoadMore() {
		// Advanced before the request so pageLisenter captures the new page; a failed reply steps
		// it back.
		pageIndex++;
		loadCategoryProductWithPageIndex(currentCategory);
	}



	@Override
	public void onAdd(ProductDto goods) {
		// The product is added to the cart together with the merchant it belongs to.
		shoppingcartManager.addProductDto(goods, merchat);
	}
}
