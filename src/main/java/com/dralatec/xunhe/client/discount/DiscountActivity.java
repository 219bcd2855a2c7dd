/*
 * Shows the sale page for one merchant passed in the intent: an auto-cycling ad banner with
 * indicator dots, above a grid of sale products loaded page by page. onCreate sends two posts, one
 * for the ad group and one for the first product page, and onHttpFinished tells the replies apart
 * by action id. Pulling the footer calls onFooterRefresh, which raises pageIndex and loads the
 * next page; a successful reply appends to mList and a failed one rolls pageIndex back. Tapping a
 * product opens its detail page, its add button hands it to the shopping cart bar, and tapping the
 * merchant header or receiving the matching activity result opens the merchant and closes this
 * page.
 */
package com.dralatec.xunhe.client.discount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.http.PicassoLoader;
import com.common.http.VolleyManager;
import com.common.izy.GsonUtils;
import com.common.utils.ToastHelper;
import com.common.widget.ExtendViewPager;
import com.common.widget.PullToRefreshView;
import com.dralatec.xunhe.client.BaseActivity;
import com.dralatec.xunhe.client.MainActivity;
import com.dralatec.xunhe.client.ProductInfoActivity;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.adapter.loopAdvertiseAdapter;
import com.dralatec.xunhe.client.beans.AdvertiseDto;
import com.dralatec.xunhe.client.beans.AdvertiseGroupDto;
import com.dralatec.xunhe.client.beans.MerchantsDto;
import com.dralatec.xunhe.client.beans.ProductDto;
import com.dralatec.xunhe.client.beans.json.AdvertisesJsonResult;
import com.dralatec.xunhe.client.beans.json.ListProductDto;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.fovorites.FavoriteShoppingcartBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <pre>
 * 优惠特卖页
 * </pre>
 */
public class DiscountActivity extends BaseActivity implements VolleyManager.HttpIDRequestLisenter,
		PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Auto-cycling is started in onResume and stopped in onPause, and it is also stopped before a
	 * new adapter is set.
	 */
	private ExtendViewPager advViewPager;// 广告栏

	/**
	 * Holds one ImageView per ad, rebuilt by initIndicatorLayout; the child whose index equals the
	 * pager position gets the selected dot.
	 */
	private LinearLayout advIndicatorLayout;// 广告栏指示点的layout
	private TextView tvMerchantName;
	private GridView mGridView;
	/**
	 * Read from the intent extras and required: both product requests and the cart bar use it, so
	 * onCreate finishes when it is missing.
	 */
	private MerchantsDto merchantsDto;
	/**
	 * Replaced by the reply list for page 1 and extended for later pages; after setList the
	 * adapter holds this same object.
	 */
	private List<ProductDto> mList;
	private MyAdapter adapter;
	private FavoriteShoppingcartBar shoppingCartBar;

	PullToRefreshView mPullToRefreshView;

	/**
	 * 1-based page of the latest product request; it is raised before loading more and lowered
	 * again when that load fails.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Passed with each post and handed back to onHttpFinished to route the reply.
	 */
	private static final int ACTION_ID_AD = 1107;
	private static final int ACTION_ID_GET_DISCOUNT = 1108;
	/**
	 * Total count from the latest product reply; it stays 0 until one arrives, so an earlier pull
	 * takes the branch with 0 <= 0 and only closes the footer.
	 */
	private int totalCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			merchantsDto = b.getParcelable(PARAM_MERCHAT);
		}
		// Without a merchant the page finishes before inflating anything, and the return stops the
		// rest of onCreate from running.
		if (merchantsDto == null) {
			ToastHelper.showShortToast(thiz, "出错,没有商家");
			this.finish();
			return;
		}

		// The root view is kept because the cart bar is built on it further down.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_discount, null);
		setContentView(view, true);

		advIndicatorLayout = (LinearLayout) findViewById(R.id.main_cus_advIndicatorLayout);
		advViewPager = (ExtendViewPager) findViewById(R.id.main_cus_advViewPager);
		// Keeps the indicator dots in step with the page the user swipes to.
		advViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setCurrentPointSelected(position);
			}
		});

		// Asks for the ad group with code "sale" and its items; the reply is parsed as
		// AdvertisesJsonResult under ACTION_ID_AD.
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", "sale");
		map.put("loadItem", String.valueOf(true));
		VolleyManager.getInstance().post("http://api.shop.example/AdvertGroup/Get", map, this, ACTION_ID_AD);// 发送启动

		// 优惠特卖
		loadDiscountItems();

		// The cart bar gets the merchant so products added from the grid are tied to it.
		shoppingCartBar = new FavoriteShoppingcartBar(this, view);
		shoppingCartBar.setMerchantsDto(merchantsDto);

		mGridView = (GridView) findViewById(R.id.discount_gird_list);
		tvMerchantName = (TextView) findViewById(R.id.discount_txt_merchant);
		tvMerchantName.setText(merchantsDto.Name);
		findViewById(R.id.discount_layout_merchant).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openMerchant();
			}
		});

		// Starts empty so the grid shows nothing until the first page arrives.
		mList = new ArrayList<ProductDto>();
		adapter = new MyAdapter(mList, this);
		mGridView.setAdapter(adapter);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		// Only a footer listener is set, so only pulling up loads more; there is no header
		// refresh.
		mPullToRefreshView.setOnFooterRefreshListener(this);

	}

	// 获取productitem list
	private void loadDiscountItems() {
		// Sends the current pageIndex and pageSize, so callers must set pageIndex before calling;
		// the reply comes back under ACTION_ID_GET_DISCOUNT.
		Map<String, String> map = new HashMap<String, String>();
		map.put("merchantId", String.valueOf(merchantsDto.Id));
		map.put("pageindex", String.valueOf(pageIndex));
		map.put("pagesize", String.valueOf(pageSize));
		VolleyManager.getInstance().post("http://api.shop.example/Product/GetSaleList", map, this,
				ACTION_ID_GET_DISCOUNT);// 发送启动
	}

	/**
	 * 打开商家
	 */
	private void openMerchant() {
		// This page closes right after handing the merchant to MainActivity.
		MainActivity.openMerchant(merchantsDto, thiz);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any child activity returning this code makes the
		// page open the merchant.
		if (resultCode == MainActivity.CODE_RESULT_OPEN_MERCHAT) {// 打开商家
			openMerchant();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Called on every resume, including the first one after onCreate.
		shoppingCartBar.resume();

		// Cycling runs only while the page is in front; onPause stops it before calling super.
		advViewPager.startAutoCycle();
	}

	@Override
	public void onPause() {
		advViewPager.stopAutoCycle();
		super.onPause();
	}

	@Override
	protected void initHeader() {
		setTitle("优惠特卖");
		setTitleDrawableRight(0);
	}

	/**
	 * Caches the views of one grid cell and is stored as the cell view's tag.
	 */
	class ViewHolder {
		ImageView imgPic;
		TextView tvName;
		TextView tvPrice;
		TextView tvTagPrice;
		ImageButton imgbtnAdd;
		LinearLayout layProductItemLayout;
	}

	/**
	 * Shows the list reference it is given without copying it, so changes to that list show up
	 * after notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter implements View.OnClickListener {
		private Context context;
		private List<ProductDto> list;

		/**
		 * Swaps the list reference and redraws the grid.
		 */
		public void setList(List<ProductDto> list) {
			this.list = list;
			this.notifyDataSetChanged();
		}

		public MyAdapter(List<ProductDto> list, Context context) {
			this.list = list;
			this.context = context;
		}

		/**
		 * 特卖新增的item
		 * 
		 * @param list
		 *            list
		 */
		public void addList(final List<ProductDto> list) {
			// Appends in place and does nothing while the list is null.
			if (this.list != null) {// 新增
				this.list.addAll(list);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			// A null list shows an empty grid.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// A cell is inflated only when none is recycled; a recycled cell reuses the holder
				// from its tag.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_discount, null);
				holder = new ViewHolder();

				holder.imgPic = (ImageView) convertView.findViewById(R.id.discount_item_pic);
				holder.tvName = (TextView) convertView.findViewById(R.id.discount_item_desc);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.discount_item_price);
				holder.tvTagPrice = (TextView) convertView.findViewById(R.id.discount_item_tagprice);
				holder.imgbtnAdd = (ImageButton) convertView.findViewById(R.id.discount_item_add);

				holder.layProductItemLayout = (LinearLayout) convertView.findViewById(R.id.product_item_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Final so the click listener below captures the product at this position.
			final ProductDto goods = list.get(position);

			PicassoLoader.load(context, goods.Image, holder.imgPic);
			holder.tvName.setText(goods.Name);

			// The listener is set again on each bind because a recycled cell may have shown
			// another product.
			holder.layProductItemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ProductInfoActivity.startSelft(thiz, goods, merchantsDto);
				}
			});

			// Both prices use the same format_money string; the sale price is the main price.
			holder.tvPrice.setText(String.format(context.getString(R.string.format_money), goods.SalePrice));
			String tagPrice = String.format(context.getString(R.string.format_money), goods.RetailPrice);// 划线的
																										// 购物车价格
			holder.tvTagPrice.setText(tagPrice);

			// The product is stored in the button's tag so one adapter-wide onClick can tell which
			// product was tapped; each bind overwrites the tag.
			holder.imgbtnAdd.setTag(goods);
			holder.imgbtnAdd.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// Reads the product that getView put in the tag and adds it to the cart bar with this
			// page's merchant.
			ProductDto goods = (ProductDto) v.getTag();
			if (goods != null) {
				shoppingCartBar.addProductDto(goods, merchantsDto);
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		DebugTools.log(mList.size() + "; " + totalCount);

		// Everything is loaded, or no page has arrived yet, so the footer is only closed.
		if (totalCount <= mList.size()) {
			mPullToRefreshView.onFooterRefreshComplete();// 下拉完成
		} else {
			// The last page is the ceiling of totalCount / pageSize, e.g. 45 / 20 gives 2, and the
			// remainder 5 makes it 3. At the last page nothing is requested again and only the
			// footer is closed.
			int max = totalCount / pageSize;
			if ((totalCount % pageSize) > 0) {
				max++;
			}
			// With 45 items and 40 shown after page 2, max is 3, so pageIndex becomes 3 and the
			// last 5 are requested; the footer stays open until the reply closes it.
			if (pageIndex < max) {
				pageIndex++;
				loadDiscountItems();// 获取更多商品
			} else {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}

	}

	@Override
	public void onHttpFinished(boolean isSucceed, String json, int actionId) {
		if (isSucceed) {
			// 1 获取&初始化广告栏
			if (actionId == ACTION_ID_AD) {
				AdvertisesJsonResult data = GsonUtils.jsonDeserializer(json, AdvertisesJsonResult.class);
				// A failed parse or missing Data leaves the banner as it is.
				if (data != null && data.Data != null) {
					AdvertiseGroupDto groupDto = data.Data;// 请求的标签名为 key
					if (groupDto.items != null) {
						DebugTools.log("groupDto.items size = " + groupDto.items.size());
						setAdvAdapter(groupDto.items);
					}
				}
			} else if (actionId == ACTION_ID_GET_DISCOUNT) { // 特卖

				ListProductDto listProduct = GsonUtils.jsonDeserializer(json, ListProductDto.class);
				if (listProduct != null && listProduct.Data != null) {

					// Updated on every product reply, so the paging limit follows the server's
					// latest count.
					totalCount = listProduct.Total;

					List<ProductDto> addList = listProduct.Data;
					// Later pages are appended and the footer is closed here; page 1 replaces
					// mList with the reply's list.
					if (pageIndex > 1) {
						mList.addAll(addList);
						mPullToRefreshView.onFooterRefreshComplete();// 下拉完成
					} else {
						mList = addList;
					}
					// Makes the adapter hold the same object as mList, so later appends to mList
					// show in the grid.
					adapter.setList(mList);
				}
			}
		} else {
			// A failed ad request is ignored and the banner stays empty.
			if (actionId == ACTION_ID_AD) {

			} else if (actionId == ACTION_ID_GET_DISCOUNT) { // 特卖
				ToastHelper.showShortToast(thiz, "获取优惠特卖失败");
				// A failed later page is asked for again on the next pull.
				if (pageIndex > 1) {
					pageIndex--;
					mPullToRefreshView.onFooterRefreshComplete();
				}
			}
		}
	}

	/**
	 * 设置当前的指示点的选中之状态
	 * 
	 * @param position
	 */
	private void setCurrentPointSelected(int position) {

		// A position at or past the child count selects no dot.
		if (advIndicatorLayout.getChildCount() > 0) {// 有子元素
			for (int i = 0; i < advIndicatorLayout.getChildCount(); i++) {
				if (i == position) {// 指示Image当前position图片
					advIndicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.home_ad_dot_selected);
				} else {
					advIndicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.home_ad_dot);
				}
			}
		}
	}

	/**
	 * 设置广告栏的适配器
	 * 
	 * @param advertises
	 */
	private void setAdvAdapter(List<AdvertiseDto> advertises) {
		// Cycling is not restarted here; only the next onResume starts it again.
		advViewPager.stopAutoCycle();// 开始之前停止
		// The number of dots matches the number of ads.
		initIndicatorLayout(advertises.size());
		advViewPager.setAdapter(new loopAdvertiseAdapter(advertises, thiz));
	}

	/**
	 * 初始化广告栏 指示点
	 */
	public void initIndicatorLayout(int size) {
		// Old dots are removed so repeated calls don't stack them.
		advIndicatorLayout.removeAllViews();
		for (int i = 0; i < size; i++) {
			ImageView img = new ImageView(thiz);
			// Each dot gets weight 1 so all dots share the width equally.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1f);
			img.setLayoutParams(llp);
			advIndicatorLayout.addView(img);
		}
		// Selects the first dot to match the pager's starting page 0.
		setCurrentPointSelected(0);// 选中position == 0 的position
	}
}
