/*
 * Shows the user's favorited products in a paged list, with a shopping cart bar for adding them
 * and an edit mode for deleting selections. Paging and deletion follow the same pattern as the
 * merchant favorites: a PageIndicator drives GetList requests, and a queue sends one delete at a
 * time through the untagged callback. Tapping a product's name or its add button needs that
 * product's merchant. The merchant comes from the merchants cache, or a Merchant/Get request is
 * sent and the product is held in clickedItems or addingItems until the tagged onHttpFinished
 * fills the cache and finishes the action. isEdit switches between the cart bar and the delete
 * button.
 */
package com.dralatec.xunhe.client.fovorites;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.PicassoLoader;
import com.common.http.VolleyManager;
import com.common.izy.GsonUtils;
import com.common.utils.Formater;
import com.common.utils.ToastHelper;
import com.common.widget.LoadMoreListView;
import com.common.widget.ProductImageView;
import com.dralatec.xunhe.client.BaseFragment;
import com.dralatec.xunhe.client.MyApplication;
import com.dralatec.xunhe.client.ProductInfoActivity;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.beans.MerchantsDto;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.engin.PageIndicator;
import com.dralatec.xunhe.client.fovorites.beans.FavoriteProduct;
import com.dralatec.xunhe.client.fovorites.beans.ListFavoriteProduct;
import com.dralatec.xunhe.client.fovorites.beans.SimpleMerchantJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The tagged callback receives list pages and both kinds of merchant lookup, told apart by action
 * id; the untagged one receives only delete replies.
 */
public class FavoriteProductsFragment extends BaseFragment implements VolleyManager.HttpIDRequestLisenter,
		LoadMoreListView.OnLoadMoreListener, VolleyManager.HttpRequestLisenter {
	private LoadMoreListView listView;
	private FavoriteProductAdapter adapter;
	private PageIndicator pageIndicator;
	private FavoriteShoppingcartBar shoppingcartBar;
	/**
	 * Cache of fetched merchants keyed by merchant id, filled by both merchant reply branches, so
	 * a later tap on any product of that merchant needs no request.
	 */
	private SparseArray<MerchantsDto> merchants = new SparseArray<MerchantsDto>();
	// Product whose info waits for its merchant, keyed by the request's action id
	private SparseArray<FavoriteProduct> clickedItems = new SparseArray<FavoriteProduct>();
	// Products to add, each waiting for its own merchant
	private List<FavoriteProduct> addingItems = new ArrayList<FavoriteProduct>();
	private Button btnDelete;
	private List<FavoriteProduct> deleteList;
	private FavoriteProduct deleting;

	@Override
	public int getContentViewLayoutId() {
		return R.layout.fragment_favorite_products;
	}

	@Override
	protected void initHeader() {
	}

	@Override
	protected void initViews() {
		super.initViews();
		pageIndicator = new PageIndicator();
		// Built over the fragment's root view; it is refreshed in onResume and hidden while
		// editing.
		shoppingcartBar = new FavoriteShoppingcartBar(getActivity(), root);
		btnDelete = (Button) findViewById(R.id.favorite_btn_delete);
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rebuilt per click from the items flagged selected, discarding anything left from
				// a stopped earlier run.
				deleteList = new ArrayList<FavoriteProduct>();
				for (FavoriteProduct dto : adapter.getList()) {
					if (dto.selected) {
						deleteList.add(dto);
					}
				}
				if (deleteList.size() > 0) {
					deleteNext();
				} else {
					ToastHelper.showShortToast(getActivity(), "请至少选择一项");
				}
			}
		});
		listView = (LoadMoreListView) findViewById(R.id.favorite_list);
		listView.setOnLoadMoreListener(this);
		adapter = new FavoriteProductAdapter(getActivity());
		listView.setAdapter(adapter);
		loadData();
	}

	// Deletes the selected favorites one request at a time
	private void deleteNext() {
		DebugTools.log("deleteList = " + deleteList.size());
		if (deleteList.size() == 0) {
			ToastHelper.showShortToast(getActivity(), "删除成功");
			adapter.notifyDataSetChanged();
		} else {
			// Takes the head of the queue; the success callback removes it before calling back
			// here, so each item is posted exactly once while requests keep succeeding.
			deleting = deleteList.get(0);
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("id", String.valueOf(deleting.Id));
			VolleyManager.getInstance().postWithCookie("https://api.shop.example/Favorite/Delete", data, this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets the cart bar update whenever the fragment becomes visible again.
		shoppingcartBar.resume();
	}

	@Override
	public void onLoadMore() {
		// With no next page, nothing is requested and only the load-more state is closed.
		if (pageIndicator.nextPage()) {
			loadData();
		} else {
			listView.onLoadMoreComplete();
		}

	}

	/**
	 * Also acts as the single click listener for every row's add button, which finds its product
	 * in the button's tag.
	 */
	class FavoriteProductAdapter extends BaseAdapter implements View.OnClickListener {
		private List<FavoriteProduct> list;
		private Activity context;

		public List<FavoriteProduct> getList() {
			return list;
		}

		public FavoriteProductAdapter(Activity context) {
			this.context = context;
			list = new ArrayList<FavoriteProduct>();
		}

		/**
		 * Takes the given list object itself as backing data, so later addList calls append to
		 * that caller's list.
		 */
		public void setList(List<FavoriteProduct> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		public void addList(List<FavoriteProduct> list) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public FavoriteProduct getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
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
			final FavoriteProduct goods = list.get(position);
			// The URL is set on the view before Picasso loads into it, tying the image view to the
			// current item on recycled rows.
			holder.imgPic.setUrl(goods.Image);
			PicassoLoader.load(context, goods.Image, holder.imgPic);

			holder.tvName.setText(goods.Name);
			// Opening details needs the product and its merchant online, plus a MerchantsDto,
			// either cached or fetched first.
			holder.tvName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!goods.Online) {
						ToastHelper.showShortToast(getActivity(), "该商品已下线");
					} else if (!goods.Merchant.Online) {
						ToastHelper.showShortToast(getActivity(), "该商家已下线");
					} else {
						MerchantsDto merchant = merchants.get(goods.Merchant.Id);
						if (merchant != null) {
							ProductInfoActivity.startSelft(context, goods.toProductDto(), merchant);
						} else {
							// Stored under the fixed action id key, which the reply branch reads
							// back; a second tap before the reply replaces the first product.
							clickedItems.put(ACTION_ID_GETMERCHANT_INFO, goods);
							HashMap<String, String> values = new HashMap<String, String>();
							values.put("id", String.valueOf(goods.Merchant.Id));
							values.put("longitude", String.valueOf(MyApplication.longitude));
							values.put("latitude", String.valueOf(MyApplication.latitude));
							VolleyManager.getInstance().postWithCookie("https://api.shop.example/Merchant/Get", values,
									FavoriteProductsFragment.this, ACTION_ID_GETMERCHANT_INFO);
						}
					}
				}
			});
			holder.selected.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isEdit) {
						goods.selected = !goods.selected;
						adapter.notifyDataSetChanged();
					}
				}
			});
			// Selection icons appear only in edit mode, and the icon follows the item's flag,
			// which the toggle above flips.
			holder.selected.setVisibility(isEdit ? View.VISIBLE : View.GONE);
			holder.selected.setImageResource(goods.selected ? R.drawable.common_selected : R.drawable.common_unselected);
			holder.tvPrice.setText(String.format(context.getString(R.string.format_money), goods.RetailPrice));
			// The tag carries this row's product to the shared onClick, since a recycled button
			// may belong to a different item.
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
			final FavoriteProduct goods = (FavoriteProduct) v.getTag();
			if (!goods.Online) {
				ToastHelper.showShortToast(getActivity(), "该商品已下线");
			} else if (!goods.Merchant.Online) {
				ToastHelper.showShortToast(getActivity(), "该商家已下线");
			} else {
				MerchantsDto merchantsDto = merchants.get(goods.Merchant.Id);
				if (merchantsDto != null) {
					// The bar is given the merchant before the product is added.
					shoppingcartBar.setMerchantsDto(merchantsDto);
					shoppingcartBar.addProductDto(goods.toProductDto(), merchantsDto);
				} else {
					// Each tap queues its product and sends its own request. Example: two products
					// of merchant 7 tapped before any reply; the first reply adds both, and the
					// second finds nothing left for 7.
					addingItems.add(goods);
					HashMap<String, String> values = new HashMap<String, String>();
					values.put("id", String.valueOf(goods.Merchant.Id));
					values.put("longitude", String.valueOf(MyApplication.longitude));
					values.put("latitude", String.valueOf(MyApplication.latitude));
					VolleyManager.getInstance().postWithCookie("https://api.shop.example/Merchant/Get", values,
							FavoriteProductsFragment.this, ACTION_ID_GETMERCHANT_ADD);
				}
			}
		}

	}

	private void loadData() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("pageindex", String.valueOf(pageIndicator.getCurrentPage()));
		data.put("pagesize", String.valueOf(pageIndicator.getPageSize()));
		data.put("type", String.valueOf(Formater.FAVORITE_TYPE_PRODUCT));
		// Same endpoint and paging as the merchant list, with the product favorite type.
		VolleyManager.getInstance().postWithCookie("https://api.shop.example/Favorite/GetList", data, this, ACTION_ID_GETLIST);
	}

	@Override
	public void onHttpFinished(boolean success, String response, int actionId) {
		DebugTools.log("success = " + success + " actionId = " + actionId);
		if (actionId == ACTION_ID_GETLIST) {
			listView.onLoadMoreComplete();
			if (success) {
				ListFavoriteProduct result = GsonUtils.jsonDeserializer(response, ListFavoriteProduct.class);
				if (result != null) {
					// Only the first page, with no previous page, sets the total used by later
					// nextPage checks.
					if (!pageIndicator.hasPrevPage()) {
						pageIndicator.setTotalCount(result.Total);
					}
					if (result.Data != null) {
						if (result.Data.size() == 0) {
							ToastHelper.showShortToast(getActivity(), "没有更多数据");
						} else {
							adapter.addList(result.Data);
						}
					} else {
						ToastHelper.showShortToast(getActivity(), "没有更多数据");
					}
				}
			} else {
				// A failed page is asked for again by the next load-more.
				pageIndicator.prevPage();
				// Without a prevPage here, the next load-more would skip the page that failed.
				ToastHelper.showShortToast(getActivity(), "获取数据失败");
			}
		} else if (actionId == ACTION_ID_GETMERCHANT_ADD) {
			if (success) {
				SimpleMerchantJson result = GsonUtils.jsonDeserializer(response, SimpleMerchantJson.class);
				if (result != null && result.Data != null) {
					MerchantsDto merchantsDto = result.Data.toMerchantDto(new MerchantsDto());
					// Cached before the queue is drained, so taps after this point skip the
					// request.
					merchants.put(merchantsDto.Id, merchantsDto);
					DebugTools.log("merchantsDto = " + merchantsDto);
					shoppingcartBar.setMerchantsDto(merchantsDto);
					// An explicit iterator is needed because matching items are removed while
					// walking the list; a for-each removal would throw
					// ConcurrentModificationException.
					for (Iterator<FavoriteProduct> it = addingItems.iterator(); it.hasNext();) {
						FavoriteProduct goods = it.next();
						if (goods.Merchant.Id == merchantsDto.Id) {
							it.remove();
							shoppingcartBar.addProductDto(goods.toProductDto(), merchantsDto);
						}
					}
				}
			} else {
				// On failure the waiting products stay in addingItems until a later reply for the
				// same merchant arrives.
				ToastHelper.showShortToast(getActivity(), "获取商品信息失败");
			}
		} else if (actionId == ACTION_ID_GETMERCHANT_INFO) {
			if (success) {
				SimpleMerchantJson result = GsonUtils.jsonDeserializer(response, SimpleMerchantJson.class);
				if (result != null && result.Data != null) {
					MerchantsDto merchantsDto = result.Data.toMerchantDto(new MerchantsDto());
					merchants.put(merchantsDto.Id, merchantsDto);
					DebugTools.log("merchantsDto = " + merchantsDto);
					// Opens details for the product stored when the name was tapped, with the
					// merchant just fetched.
					ProductInfoActivity.startSelft(getActivity(), clickedItems.get(ACTION_ID_GETMERCHANT_INFO)
							.toProductDto(), merchantsDto);
				}
			} else {
				ToastHelper.showShortToast(getActivity(), "获取商品信息失败");
			}
		}
	}

	/**
	 * Distinct ids let the one tagged callback route each reply.
	 */
	private static final int ACTION_ID_GETLIST = 154;
	private static final int ACTION_ID_GETMERCHANT_ADD = 155;
	private static final int ACTION_ID_GETMERCHANT_INFO = 156;

	boolean isEdit = false;

	public void onEditClicked(boolean isEdit) {
		this.isEdit = isEdit;
		btnDelete.setVisibility(this.isEdit ? View.VISIBLE : View.GONE);
		// The cart bar and the delete button are never shown together: editing hides the bar and
		// shows the button.
		shoppingcartBar.setVisible(!this.isEdit);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onHttpFinished(boolean success, String response) {
		if(success){
			boolean removedFromQueue = deleteList.remove(deleting);
			// Removes the same object from the queue and from the adapter's list; the redraw
			// happens in deleteNext once the queue is empty.
			boolean removedFromList = adapter.getList().remove(deleting);
			DebugTools.log("removedFromQueue = " + removedFromQueue + "; removedFromList = " + removedFromList);
			deleteNext();
		}else{
			// A failed delete ends the sequence; queued items are not retried until the next
			// delete click rebuilds the queue.
			ToastHelper.showShortToast(getActivity(), "删除失败");
		}
		
	}

	private static final int ACTION_ID_DELETE = 0x009d;
}
