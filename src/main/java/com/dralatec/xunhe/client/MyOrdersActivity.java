/*
 * Shows the signed-in user's orders as a paged list. Each resume, and each successful payment,
 * clears the rows and posts a first-page request. Scrolling to the bottom asks PageIndicator for
 * the next page and posts again. Every response lands in onHttpFinished, which stops the load-more
 * spinner, takes the total from a first page and appends rows through OrderAdapter. Each row shows
 * a strip of product images from OrderPicAdapter and a status-dependent button. Clicks open the
 * order detail, or start payment with request code 20, whose result onActivityResult reads.
 */
package com.dralatec.xunhe.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.PicassoLoader;
import com.common.http.VolleyManager;
import com.common.izy.GsonUtils;
import com.common.utils.Formater;
import com.common.utils.ToastHelper;
import com.common.widget.HorizontalListView;
import com.common.widget.LoadMoreListView;
import com.dralatec.xunhe.client.beans.MyOrderDetailDto;
import com.dralatec.xunhe.client.beans.MyOrderDto;
import com.dralatec.xunhe.client.beans.json.ListMyOrderDto;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.engin.PageIndicator;
import com.dralatec.xunhe.client.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyOrdersActivity extends BaseActivity implements VolleyManager.HttpRequestLisenter, LoadMoreListView.OnLoadMoreListener {
	private VolleyManager volleyManager;
	private PageIndicator pageIndicator;
	private LoadMoreListView listView;
	/**
	 * Filled and emptied only through OrderAdapter, which holds this same list instance, so the
	 * adapter's changes are the activity's data.
	 */
	private List<MyOrderDto> orderList = new ArrayList<>();
	private OrderAdapter adapter;
	@Override
	protected void initHeader() {
		setTitle("我的订单");		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorders);
		volleyManager = VolleyManager.getInstance();
		pageIndicator = new PageIndicator();
		listView = (LoadMoreListView) findViewById(R.id.myorders_list);
		adapter = new OrderAdapter(thiz, orderList);
		listView.setAdapter(adapter);
		listView.setOnLoadMoreListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading from page one on every resume keeps order statuses current after returning
		// from the detail or payment screens, and clearing first drops rows from the previous
		// visit.
		adapter.clear();
		pageIndicator.moveToFristPage();
		loadData();
	}

	/**
	 * Posts the current page index and page size with the session cookie, and the response arrives
	 * in onHttpFinished. For example, page 2 with size 10 sends pageindex=2 and pagesize=10.
	 */
	private void loadData(){
		HashMap<String,String> data=new HashMap<String, String>();
		data.put("pageindex", String.valueOf(pageIndicator.getCurrentPage()));
		data.put("pagesize", String.valueOf(pageIndicator.getPageSize()));
		volleyManager.postWithCookie("https://api.orders.example/Order/GetList", data,this);
	}
	@Override
	public void onHttpFinished(boolean succ, String result) {
		// Runs first on every outcome, so the footer spinner stops even when parsing yields null.
		listView.onLoadMoreComplete();
		if(succ){
			ListMyOrderDto myorderlist=GsonUtils.jsonDeserializer(result, ListMyOrderDto.class);
			if(myorderlist!=null){
				// The total count is taken only from the first page's response, which also replaces
				// the rows, so two first-page requests (a reload after payment, then onResume) list
				// the orders once.
				if(!pageIndicator.hasPrevPage()){
					pageIndicator.setTotalCount(myorderlist.Total);
					adapter.clear();
				}
				if(myorderlist.Data!=null){
					// An empty or missing Data list only shows the no-more-data toast, and the
					// page counter is not rolled back.
					if(myorderlist.Data.size()==0){
						ToastHelper.showShortToast(thiz, "没有更多数据");
					}else{
						adapter.addList(myorderlist.Data);
					}
				}else{
					ToastHelper.showShortToast(thiz, "没有更多数据");
				}				
			}
		}else{
			// A failed page is asked for again by the next load-more.
			pageIndicator.prevPage();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		DebugTools.log("requestCode = "+requestCode+"; resultCode = "+resultCode+"; data = "+data);
		super.onActivityResult(requestCode, resultCode, data);
        // Only request code 20 is handled, which is the code the pay button uses to start
        // WXPayEntryActivity, and a null result intent counts as a failed payment.
        switch (requestCode) {	
	        case 20:
	        	if(data==null){
	        		ToastHelper.showShortToast(thiz, "支付失败");
	        	}else{	        		
	        		// A missing pay_result extra defaults to false, so only an explicit true
	        		// reloads the list from page one.
	        		boolean succ=data.getBooleanExtra("pay_result", false);
	        		ToastHelper.showShortToast(thiz, succ?"支付成功":"支付失败");
	        		if(succ){
	        			adapter.clear();
	        			pageIndicator.moveToFristPage();
	        			loadData();
	        		}
	        	}	        	
	            break;	        
        }
    }
	@Override
	public void onLoadMore() {
		// When nextPage returns false no request is sent, so nothing will call onHttpFinished and
		// the spinner has to be stopped here.
		if(pageIndicator.nextPage()){
			loadData();
		}else{
			listView.onLoadMoreComplete();
		}
	}
	/**
	 * Builds the order rows and also handles clicks on each row's product area and action button,
	 * telling them apart by view id.
	 */
	class OrderAdapter extends BaseAdapter implements View.OnClickListener {
		private List<MyOrderDto> list = null;
		private Context context;
		public OrderAdapter(Context context, List<MyOrderDto> list) {
			this.list = list;
			this.context = context;
		}
		
		/**
		 * Empties the shared orderList in place, so the activity's field sees the change too.
		 */
		public void clear(){
			list.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}
		
		public void addList(List<MyOrderDto> nlist){
			list.addAll(nlist);
			notifyDataSetChanged();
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
			ViewHolder holder;
			// Row views are recycled, so the holder caches the lookups and each field below is
			// rewritten on every bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_myorder, null);
				holder = new ViewHolder();
				holder.layoutProductsInfo=convertView.findViewById(R.id.item_myorder_layout_productlist);
				holder.tvMerchantName=(TextView) convertView.findViewById(R.id.item_myorder_merchant);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.item_myorder_products_money);
				holder.tvPorductNumber = (TextView) convertView.findViewById(R.id.item_myorder_products_count);
				holder.tvStatus = (TextView) convertView.findViewById(R.id.item_myorder_status);
				holder.btnAction=(Button) convertView.findViewById(R.id.item_myorder_btn_action);
				holder.listview = (HorizontalListView) convertView.findViewById(R.id.item_myorder_productlist);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MyOrderDto dto = list.get(position);
			// A new image adapter is built on every bind, with one picture per order detail line.
			holder.listview.setAdapter(createAdaper(dto));
			holder.tvStatus.setText(Formater.getOrderStatus(dto.Status));
			holder.tvPorductNumber.setText(String.format(
					context.getString(R.string.product_count_all), getProductNumber(dto)));
			holder.tvPrice
					.setText(String.format(context.getString(R.string.format_money), dto.TotleMoney));
			// The button carries the whole order and the product area carries only its BillId, and
			// onClick reads these tags back.
			holder.btnAction.setTag(dto);
			holder.tvMerchantName.setText(dto.MerchantName);
			
			// Each handled status sets text, colour, background and listener, and the voided and
			// finished cases clear the listener so a recycled button keeps no click handler from a
			// payable row.
			switch(dto.Status){
				case Formater.OrderStatus_voided:
					holder.btnAction.setText("已作废");
					holder.btnAction.setTextColor(Color.GRAY);
					holder.btnAction.setBackgroundResource(R.drawable.order_btn_cancled);
					holder.btnAction.setOnClickListener(null);
					break;					
				case Formater.OrderStatus_unPayed://未支付					
					// Unpaid orders whose PayType is PAYTYPE_DELIVERY get the view-order button
					// instead of pay, and the break inside the if skips the pay setup.
					if(dto.PayType==Formater.PAYTYPE_DELIVERY){
						holder.btnAction.setText("查看订单");
						holder.btnAction.setTextColor(Color.RED);
						holder.btnAction.setBackgroundResource(R.drawable.order_btn_info);
						holder.btnAction.setOnClickListener(this);
						break;
					}
					holder.btnAction.setText("立即支付");
					holder.btnAction.setTextColor(Color.WHITE);
					holder.btnAction.setBackgroundResource(R.drawable.order_btn_pay);
					holder.btnAction.setOnClickListener(this);
					break;
				case Formater.OrderStatus_Payed:
					holder.btnAction.setText("查看订单");
					holder.btnAction.setTextColor(Color.RED);
					holder.btnAction.setBackgroundResource(R.drawable.order_btn_info);
					holder.btnAction.setOnClickListener(this);
					break;
				case Formater.OrderStatus_unReceipt:
					holder.btnAction.setText("查看订单");
					holder.btnAction.setTextColor(Color.RED);
					holder.btnAction.setBackgroundResource(R.drawable.order_btn_info);
					holder.btnAction.setOnClickListener(this);
					break;
				case Formater.OrderStatus_finished:
					holder.btnAction.setText("已完成");
					holder.btnAction.setTextColor(Color.GRAY);
					holder.btnAction.setBackgroundResource(R.drawable.order_btn_rebuy);
					holder.btnAction.setOnClickListener(null);
					break;
			}
			
			// The product area opens the detail screen for every status, including voided and
			// finished orders.
			holder.layoutProductsInfo.setOnClickListener(this);
			holder.layoutProductsInfo.setTag(dto.BillId);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.item_myorder_layout_productlist:
				String billId=(String) v.getTag();
				OrderDetailActivity.startSelf(context, billId);
				break;
			case R.id.item_myorder_btn_action:
				MyOrderDto dto=(MyOrderDto) v.getTag();
				int action=dto.Status;
				// Mirrors getView: unpaid delivery orders open the detail screen, while other
				// unpaid orders start payment and report back to onActivityResult under code 20.
				if(action==Formater.OrderStatus_unPayed){
					if(dto.PayType==Formater.PAYTYPE_DELIVERY){
						OrderDetailActivity.startSelf(context, dto.BillId);
					}else{
						Intent intent = new Intent(thiz,WXPayEntryActivity.class);
				        intent.putExtra("billId", dto.BillId);
				        startActivityForResult(intent,20);
					}
				}else if(action>Formater.OrderStatus_unPayed&&action<Formater.OrderStatus_finished){
					OrderDetailActivity.startSelf(context, dto.BillId);
				}
				break;
			}
		}

		/**
		 * Sums Onhand over the order's detail lines, so lines with 2 and 3 give 5, and a null
		 * Detials list gives 0.
		 */
		private int getProductNumber(MyOrderDto orderDto) {
			int number = 0;
			if (orderDto.Detials == null) {
				return number;
			}
			for (MyOrderDetailDto dto : orderDto.Detials) {
				number += dto.Onhand;
			}
			return number;
		}

		/**
		 * Collects one Image URL per detail line, in order. The 3 is only an initial capacity, not
		 * a limit, and a null Detials list yields an empty strip.
		 */
		private OrderPicAdapter createAdaper(MyOrderDto dto) {
			List<String> list = new ArrayList<String>(3);
			if (dto.Detials != null) {
				for (MyOrderDetailDto d : dto.Detials) {
					list.add(d.Image);
				}
			}
			return new OrderPicAdapter(context, list);
		}
	}

	class OrderPicAdapter extends BaseAdapter {
		private Context context;
		private List<String> list;

		public OrderPicAdapter(Context context, List<String> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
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
			if (convertView == null) {
				convertView = LayoutInflater.from(context)
						.inflate(R.layout.item_myorder_product, null);
			}
			// The cast requires the root view of item_myorder_product to be an ImageView.
			ImageView iv = (ImageView) convertView;
			PicassoLoader.load(thiz, list.get(position), iv);			
			return convertView;
		}
	}

	/**
	 * Caches a row's child views so getView avoids repeating findViewById on recycled rows.
	 */
	class ViewHolder {
		View layoutProductsInfo;
		TextView tvMerchantName;
		TextView tvStatus;
		TextView tvPorductNumber;
		TextView tvPrice;
		Button btnAction;
		HorizontalListView listview;
	}
}
