/*
 * Shows the user's favorited merchants in a paged list, opens a merchant's page on tap, and
 * deletes selected entries in edit mode. initViews builds the adapter and fetches the first page,
 * and onLoadMore moves the PageIndicator forward and fetches the next one. The id-tagged
 * onHttpFinished appends each page or opens a merchant. Deletion runs as a queue: the delete
 * button gathers selected items into deleteList, deleteNext posts one delete, and the untagged
 * onHttpFinished removes that item before calling deleteNext again, so delete requests never
 * overlap. The isEdit flag, set through onEditClicked, decides whether selection icons show and
 * respond.
 */
package com.dralatec.xunhe.client.fovorites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.PicassoLoader;
import com.common.http.VolleyManager;
import com.common.izy.GsonUtils;
import com.common.utils.Formater;
import com.common.utils.ToastHelper;
import com.common.widget.LoadMoreListView;
import com.dralatec.xunhe.client.BaseFragment;
import com.dralatec.xunhe.client.MainActivity;
import com.dralatec.xunhe.client.MyApplication;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.adapter.MerchantViewHoler;
import com.dralatec.xunhe.client.beans.MerchantsDto;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.engin.PageIndicator;
import com.dralatec.xunhe.client.fovorites.beans.FavoriteMerchant;
import com.dralatec.xunhe.client.fovorites.beans.ListFavoriteMerchant;
import com.dralatec.xunhe.client.fovorites.beans.SimpleMerchantJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Two callback interfaces split the replies: the id-tagged one handles list pages and merchant
 * lookups, and the untagged one handles only delete requests.
 */
public class FavoriteMerchantsFragment extends BaseFragment implements
		VolleyManager.HttpIDRequestLisenter, LoadMoreListView.OnLoadMoreListener, AdapterView.OnItemClickListener,
		VolleyManager.HttpRequestLisenter {
	private LoadMoreListView listView;
	private MerchantAdapter adapter;
	private PageIndicator pageIndicator;
	private Button btnDelete;
	/**
	 * Favorites still waiting to be deleted, rebuilt on every delete click and emptied from the
	 * front by deleteNext.
	 */
	private List<FavoriteMerchant> deleteList;
	/**
	 * The favorite whose delete request is in flight; the untagged callback removes exactly this
	 * object from the queue and from the adapter's list.
	 */
	private FavoriteMerchant deleting;

	@Override
	public int getContentViewLayoutId() {
		return R.layout.fragment_favorite_merchants;
	}

	@Override
	protected void initHeader() {
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Must exist before loadData, which reads its current page and page size.
		pageIndicator = new PageIndicator();
		btnDelete = (Button)findViewById(R.id.favorite_btn_delete);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new list on each click, so items left from an earlier run that stopped are
				// dropped and only the current selection is queued.
				deleteList = new ArrayList<FavoriteMerchant>();
				for(FavoriteMerchant dto : adapter.getList()){
					if(dto.selected){
						deleteList.add(dto);
					}
				}
				if(deleteList.size() > 0){
					deleteNext();
				}else{
					ToastHelper.showShortToast(getActivity(), "请至少选择一项");
				}
			}
		});
		listView = (LoadMoreListView) findViewById(R.id.favorite_list);
		listView.setOnLoadMoreListener(this);
		listView.setOnItemClickListener(this);
		adapter = new MerchantAdapter(getActivity());
		listView.setAdapter(adapter);
		loadData();
	}

	/**
	 * Starts over from the first page: a new indicator and a new empty adapter replace the old
	 * ones, so loaded rows and selection flags are discarded before loadData fetches again.
	 */
	public void refresh() {
		pageIndicator = new PageIndicator();
		adapter = new MerchantAdapter(getActivity());
		listView.setAdapter(adapter);
		loadData();
	}

	@Override
	public void onLoadMore() {
		// When nextPage reports no further page, no request is sent and the list's load-more state
		// is simply ended.
		if (pageIndicator.nextPage()) {
			loadData();
		} else {
			listView.onLoadMoreComplete();
		}

	}

	// Deletes the selected favorites one request at a time
	private void deleteNext() {
		DebugTools.log("deleteList = " + deleteList.size());
		// An empty queue means every selected item was deleted; the rows were already taken out of
		// the adapter's list one by one, so this redraw just shows the result.
		if(deleteList.size() == 0){
			ToastHelper.showShortToast(getActivity(), "删除成功");
			adapter.notifyDataSetChanged();
		}else {
			// Always takes the head; the success callback removes it, so the next call moves on.
			// Example: three selected items produce three posts in sequence, then the success
			// toast.
			deleting = deleteList.get(0);
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("id",String.valueOf(deleting.Id));
			// Sent without an action id, so the reply reaches onHttpFinished(boolean, String)
			// rather than the tagged callback.
			VolleyManager.getInstance().postWithCookie("https://api.shop.example/Favorite/Delete", data, this);
		}
	}

	private void loadData() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("pageindex", String.valueOf(pageIndicator.getCurrentPage()));
		data.put("pagesize", String.valueOf(pageIndicator.getPageSize()));
		// The type field selects merchant favorites; the same list endpoint serves the products
		// fragment with a different type.
		data.put("type", String.valueOf(Formater.FAVORITE_TYPE_MERCHANT));
		VolleyManager.getInstance().postWithCookie("https://api.shop.example/Favorite/GetList", data,
				this, ACTION_ID_GETLIST);
	}

	/**
	 * Rows come from one growing list: pages are appended, never replaced, and each item's
	 * selected flag lives on the item, so it survives view recycling.
	 */
	class MerchantAdapter extends BaseAdapter{
		private List<FavoriteMerchant> list;
		
		public List<FavoriteMerchant> getList() {
			return list;
		}
		private Context context;
		public MerchantAdapter(Context context){
			this.context = context;
			list = new ArrayList<FavoriteMerchant>();
		}
		public void addList(List<FavoriteMerchant> list){
			this.list.addAll(list);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public FavoriteMerchant getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MerchantViewHoler holder;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_merchant_edit, null);
				holder = new MerchantViewHoler();
				holder.tvName = (TextView)convertView.findViewById(R.id.merchant_item_txt_name);
				holder.imgIcon = (ImageView)convertView.findViewById(R.id.merchant_item_img_icon);
				holder.tvProductCount = (TextView)convertView.findViewById(R.id.merchant_item_txt_goods_count);
				holder.selected = (ImageView)convertView.findViewById(R.id.item_img_select);
				convertView.setTag(holder);
			}else{
				holder = (MerchantViewHoler)convertView.getTag();
			}
			final FavoriteMerchant dto = list.get(position);
			PicassoLoader.load(context, dto.Merchant.Perfect, holder.imgIcon, R.drawable.merchant_default_bg);
			// Rebound on every getView because a recycled row may now show a different item;
			// toggles only in edit mode, then redraws so the icon matches the flag.
			holder.selected.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isEdit){
						dto.selected = !dto.selected;
						adapter.notifyDataSetChanged();
					}
					
				}
			});
			holder.selected.setVisibility(isEdit ? View.VISIBLE : View.GONE);
			holder.selected.setImageResource(dto.selected ? R.drawable.common_selected : R.drawable.common_unselected);
			holder.tvProductCount.setText(String.format(context.getString(R.string.merchant_goods_count), dto.InventoryCount));
			holder.tvName.setText(dto.Merchant.Name);
			return convertView;
		}
		
	}

	@Override
	public void onHttpFinished(boolean success, String response, int actionId) {
		if (actionId == ACTION_ID_GETLIST) {
			// Ends the load-more state before parsing, so the list can request again even if the
			// reply is empty or unreadable.
			listView.onLoadMoreComplete();
			if (success) {
				ListFavoriteMerchant result = GsonUtils.jsonDeserializer(
						response, ListFavoriteMerchant.class);
				if(result != null){
					// Total is stored only from the first page, while there is no previous page;
					// later pages leave it unchanged.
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
				ToastHelper.showShortToast(getActivity(), "获取数据失败");
			}
		} else if (actionId == ACTION_ID_GETMERCHANT) {
			if (success) {
				SimpleMerchantJson result = GsonUtils.jsonDeserializer(
						response, SimpleMerchantJson.class);
				// A missing result or Data ends silently, with nothing opened.
				if(result != null && result.Data != null){
					MerchantsDto merchantsDto = result.Data.toMerchantDto(new MerchantsDto());
					DebugTools.log("merchantsDto = " + merchantsDto);
					MainActivity.openMerchant(merchantsDto, getActivity());
				}
			}
		}
	}

	/**
	 * Read by getView and by the selection listeners; changed only through onEditClicked.
	 */
	boolean isEdit = false;
	public void onEditClicked(boolean isEdit) {
		this.isEdit = isEdit;
		btnDelete.setVisibility(this.isEdit ? View.VISIBLE : View.GONE);
		// Redraw makes rows show or hide their selection icons at once.
		adapter.notifyDataSetChanged();
	}

	private static final int ACTION_ID_GETLIST = 0x0098;
	private static final int ACTION_ID_GETMERCHANT = 0x0099;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FavoriteMerchant data = adapter.getItem(position);
		// Offline merchants only get a toast; online ones are fetched with the current location,
		// and the reply comes back under ACTION_ID_GETMERCHANT.
		if(!data.Merchant.Online){
			ToastHelper.showShortToast(getActivity(), "该商家已下线");
		}else{
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("id", String.valueOf(data.Merchant.Id));
			values.put("longitude", String.valueOf(MyApplication.longitude));
			values.put("latitude", String.valueOf(MyApplication.latitude));
			VolleyManager.getInstance().postWithCookie("https://api.shop.example/Merchant/Get", values, this, ACTION_ID_GETMERCHANT);

		}
	}
	@Override
	public void onHttpFinished(boolean success, String response) {
		if(success){
			// Both removals use the same object taken from the adapter's list, so List.remove
			// finds it through equals in both collections.
			boolean removedFromQueue = deleteList.remove(deleting);
			boolean removedFromList = adapter.getList().remove(deleting);
			DebugTools.log("removedFromQueue = " + removedFromQueue + "; removedFromList = " + removedFromList);
			deleteNext();
		}else{
			// On failure the chain stops: the remaining items stay in deleteList, no further
			// request is sent, and the list is not redrawn.
			ToastHelper.showShortToast(getActivity(), "删除失败");
		}
	}
}
