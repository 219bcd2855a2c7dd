/*
 * Searches one merchant's products by keyword and shows the paged results with add-to-cart
 * buttons. onCreate needs a merchant parcel under KEY_PARAM and finishes otherwise. Submitting
 * from the keyboard calls search with fromInput true, which clears the list and PageIndicator for
 * a new keyword, while onLoadMore advances the indicator and calls search with fromInput false to
 * fetch the next page of the same keyword. onHttpFinished records the total on the first page,
 * appends results, and steps the indicator back on failure. The inner adapter draws rows, opens
 * product details on a name tap and adds to the cart through the FavoriteShoppingcartBar.
 */
package com.dralatec.xunhe.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.PicassoLoader;
import com.common.http.VolleyManager;
import com.common.izy.GsonUtils;
import com.common.utils.ToastHelper;
import com.common.widget.LoadMoreListView;
import com.common.widget.ProductImageView;
import com.dralatec.xunhe.client.beans.MerchantsDto;
import com.dralatec.xunhe.client.beans.ProductDto;
import com.dralatec.xunhe.client.beans.json.ListProductDto;
import com.dralatec.xunhe.client.engin.PageIndicator;
import com.dralatec.xunhe.client.fovorites.FavoriteShoppingcartBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener, VolleyManager.HttpRequestLisenter,
		LoadMoreListView.OnLoadMoreListener {
	/**
	 * Extra key under which callers put a MerchantsDto parcel, as ProductListFragment does through
	 * a Bundle.
	 */
	public static final String KEY_PARAM="merchantId";
	/**
	 * Holds the current page, page size and total count, read by search for each request and
	 * updated by onLoadMore and onHttpFinished.
	 */
	private PageIndicator pageIndicator;

	private EditText edtSearch;
	private ImageView imgBack;
	private LoadMoreListView listView;
	private SearchProductAdapter adapter;
	private MerchantsDto merchant;
	private FavoriteShoppingcartBar shoppingcartBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		if(intent!=null){
			merchant=intent.getParcelableExtra(KEY_PARAM);
		}
		// Without a merchant no layout is set and no view fields are initialised before the
		// activity finishes.
		if(merchant==null){
			ToastHelper.showLongToast(this, "出错");
			finish();
		}else{
			pageIndicator = new PageIndicator();
			View view = LayoutInflater.from(this).inflate(R.layout.activity_search, null);
			setContentView(view);
			shoppingcartBar=new FavoriteShoppingcartBar(this, view);
			shoppingcartBar.setMerchantsDto(merchant);
			imgBack = (ImageView) findViewById(R.id.search_img_back);
			imgBack.setOnClickListener(this);
			edtSearch = (EditText) findViewById(R.id.search_edt_search);
	
			edtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	
					// Accepts the keyboard's search action or a hardware Enter key; event is null
					// for keyboard actions, hence the null check.
					if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						search(edtSearch.getText().toString(), true);
						return true;
					}
					return false;
				}
			});
			layoutResult = findViewById(R.id.layout_search);
			txtResult = (TextView) findViewById(R.id.search_count);
			listView = (LoadMoreListView) findViewById(R.id.listview_search);
			listView.setOnLoadMoreListener(this);
			adapter = new SearchProductAdapter(this);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == edtSearch) {

		} else if (v == imgBack) {
			finish();
		}
	}


	/**
	 * Last keyword sent; new input matching it is skipped, onLoadMore reuses it, and a failed
	 * first page resets it to null.
	 */
	private String keyword;
	private View layoutResult;
	private TextView txtResult;

	private void search(String key, boolean fromInput) {
		// Blank input clears the results and shows a count of 0 without any request; keyword keeps
		// the raw blank so the next real keyword is never taken for a repeat.
		if (key == null || "".equals(key.trim())) {
			keyword = key;
			adapter.clear();
			pageIndicator.reset();
			txtResult.setText(String.format(getString(R.string.search_count), 0));
			return;
		}
		key = key.trim();
		// Input starts a fresh search from the first page; a load-more call keeps the list and the
		// page onLoadMore already advanced to.
		if (fromInput) {
			// Submitting the same trimmed keyword again sends no duplicate request, unless its first
			// page failed.
			if (key.equals(keyword))
				return;
			layoutResult.setVisibility(View.GONE);
			adapter.clear();
			pageIndicator.reset();
		}
		keyword = key;
		HashMap<String, String> data = new HashMap<String, String>();
		// The page comes from the indicator, so the same code serves both a new search and the
		// next page.
		data.put("pageindex", String.valueOf(pageIndicator.getCurrentPage()));
		data.put("pagesize", String.valueOf(pageIndicator.getPageSize()));
		data.put("merchantId", String.valueOf(merchant.Id));
		data.put("keyword", String.valueOf(key));
		VolleyManager.getInstance().post("http://api.shop.example/Product/GetList", data, this);

	}

	@Override
	public void onHttpFinished(boolean success, String response) {
		// Ends the load-more indicator for every reply, success or failure.
		listView.onLoadMoreComplete();
		if (success) {
			ListProductDto result = GsonUtils.jsonDeserializer(response, ListProductDto.class);
			if (result != null) {
				// Only the first page (no previous page) sets the total and shows the count
				// header, e.g. a total of 37 is fixed once and later pages only append.
				if (!pageIndicator.hasPrevPage()) {

					pageIndicator.setTotalCount(result.Total);
					txtResult.setText(String.format(getString(R.string.search_count), result.Total));
					layoutResult.setVisibility(View.VISIBLE);
				}
				if (result.Data != null) {
					
					if (result.Data.size() == 0) {
						
						ToastHelper.showShortToast(this, "没有更多数据");
					} else {
						
						adapter.addList(result.Data);
					}
				} else {
					
					ToastHelper.showShortToast(this, "没有更多数据");
				}
			}
		} else {
			// A failed first page lets the same keyword be sent again; a failed later page is asked
			// for again by the next load-more.
			if (!pageIndicator.hasPrevPage())
				keyword = null;
			pageIndicator.prevPage();
			ToastHelper.showShortToast(this, "搜索失败");
		}
	}

	@Override
	public void onLoadMore() {
		// When nextPage reports no further page, no request is sent and the indicator is ended
		// here instead.
		if (pageIndicator.nextPage()) {
			search(keyword, false);
		}else{
			listView.onLoadMoreComplete();
		}
	}

	class SearchProductAdapter extends BaseAdapter implements View.OnClickListener {

		/**
		 * Starts empty; setList replaces the reference while addList and clear work on the current
		 * list.
		 */
		private List<ProductDto> list = new ArrayList<ProductDto>();

		public List<ProductDto> getList() {
			return list;
		}

		private Activity context;

		public SearchProductAdapter(Activity context) {
			this.context = context;
		}

		public void clear() {
			list.clear();
			notifyDataSetChanged();
		}
		
		public void setList(List<ProductDto> list) {
			this.list=list;
			notifyDataSetChanged();
		}

		public void addList(List<ProductDto> list) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public ProductDto getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when no recycled view is offered; the holder keeps the
			// looked-up child views on the row's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_product_edit, null);
				holder = new ViewHolder();
				holder.imgPic = (ProductImageView) convertView.findViewById(R.id.product_item_pic);
				holder.tvName = (TextView) convertView.findViewById(R.id.product_item_desc);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.product_item_price);
				holder.imgbtnAdd = (ImageButton) convertView.findViewById(R.id.product_item_add);
				holder.selected = (ImageView) convertView.findViewById(R.id.product_item_img_select);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final ProductDto goods = list.get(position);

			holder.imgPic.setUrl(goods.Image);
			PicassoLoader.load(context, goods.Image, holder.imgPic);
			holder.tvName.setText(goods.Name);
			// A listener is created per bind so it captures the product of this position, not of
			// an earlier use of the recycled row.
			holder.tvName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ProductInfoActivity.startSelft(context, goods,merchant);
				}
			});

			holder.tvPrice.setText(String.format(context.getString(R.string.format_money), goods.RetailPrice));
			// The tag carries the row's product, so the single adapter-wide onClick knows which
			// product's button was pressed.
			holder.imgbtnAdd.setTag(goods);
			holder.imgbtnAdd.setOnClickListener(this);

			return convertView;
		}

		class ViewHolder {
			ProductImageView imgPic;
			TextView tvName;
			TextView tvPrice;
			ImageButton imgbtnAdd;
			ImageView selected;
		}

		@Override
		public void onClick(View v) {
			ProductDto goods = (ProductDto) v.getTag();
			// Adds through the shopping cart bar with this activity's merchant.
			shoppingcartBar.addProductDto(goods, merchant);
		}

	}
}
