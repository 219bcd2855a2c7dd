/*
 * Shows one order fetched by a bill id and counts down 600 seconds, after which it cancels the
 * order unless the loaded order turns out to be paid or cash-on-delivery. startSelf puts the bill
 * id in a static field before launching. onCreate then starts a one-second Timer and posts the
 * load request. onHttpFinished dispatches each response by action id: a loaded order goes to
 * orderDto and is drawn by updateUiInfo, which picks the visible buttons and may stop the timer.
 * Cancelling sends two requests, and the product-cancel response closes the screen. WeChat payment
 * returns through onActivityResult, which reloads the order on success.
 */
package com.dralatec.xunhe.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.VolleyManager;
import com.common.izy.GsonUtils;
import com.common.utils.Formater;
import com.common.utils.ListViewUtils;
import com.common.utils.ToastHelper;
import com.common.widget.CallMerchantDialog;
import com.dralatec.xunhe.client.adapter.MyOrderProductAdapter;
import com.dralatec.xunhe.client.beans.MerchantsDto;
import com.dralatec.xunhe.client.beans.MyOrderDetailDto;
import com.dralatec.xunhe.client.beans.MyOrderDto;
import com.dralatec.xunhe.client.beans.json.MyOrderJsonDto;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.wxapi.WXPayEntryActivity;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PanicOrderDetailActivity extends BaseActivity implements View.OnClickListener, VolleyManager.HttpIDRequestLisenter{
	private TextView txtVerfiyCode,txtStatus,txtNumber,txtTime,
	txtTransTime,txtTransMoney,txtPayType,txtTotalMoney,txtAddressName,txtAddressMobile,txtAddressStr,txtMerchantName,txtComplain;
	private Button btnCancle ,btnPay,btnCallMerchant;
	
	private ListView mListView;
	
	/**
	 * Static, so startSelf can set it before the activity exists; each later startSelf call
	 * overwrites it, and onCreate closes the screen with a toast when it is still null.
	 */
	private static  String billId;
	private MyOrderDto orderDto;
	
	private VolleyManager volleyManager;
	private static final int ACTION_ID_ORDER_LOAD = 1926;
	private static final int ACTION_ID_ORDER_CANCLE = 1927;
	private static final int ACTION_PRODUCT_ORDER_CANCLE=1928;
	private MyOrderProductAdapter adapter;
	
	
	private MerchantsDto merchantsDto;
	private Timer cancleBillTimer ;
	/**
	 * Elapsed milliseconds, raised by 1000 on each tick of the timer thread and read by
	 * refreshHand to build the title.
	 */
	private Long timerExecutorTime = 0l;// 计时器执行时间
	
	private static boolean isPanicShoping=false;
	
	@Override
	protected void initHeader() {
		setTitle("订单详情");
	}
	
	/**
	 * Leaves isPanicShoping at whatever value an earlier call set.
	 */
	public static void startSelf(Context context,String billId) {
		PanicOrderDetailActivity.billId = billId;
		Intent intent = new Intent(context,PanicOrderDetailActivity.class);
		context.startActivity(intent);
	}
	
	public static void startSelf(Context context,String billId,boolean isPanic){
		isPanicShoping=isPanic;
		PanicOrderDetailActivity.billId = billId;
		Intent intent = new Intent(context,PanicOrderDetailActivity.class);
		context.startActivity(intent);	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_panicorder_detail);
		
		if(billId == null) {
			ToastHelper.showShortToast(thiz,"出错");
			finish();
		}else {
			volleyManager = VolleyManager.getInstance();
			
			// 计时器执行时间，满 10 分钟自动取消订单
			cancleBillTimer = new Timer();
			// The first tick fires after one second and then every second; each tick posts message
			// 1 so the title changes on the main thread.
			cancleBillTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					timerExecutorTime += 1000l;
					refreshHand.sendEmptyMessage(1);
					// Integer division: tick 600 gives 600000/1000/60 = 10, so the cancel fires at
					// tick 600. The timer is cancelled there, so the check never sees 10 twice.
					if ((timerExecutorTime / 1000l / 60l) == 10l) {
						cancleBillTimer.cancel();
						// Runs on the timer thread and reads orderDto.Detials.get(0), so it needs
						// the order loaded with at least one detail by then.
						CancleBillid();
					}
				}
			}, 1000l, 1000l);
			txtVerfiyCode =(TextView) findViewById(R.id.order_detail_edt_verifycode);
			txtStatus = (TextView) findViewById(R.id.order_detail_txt_status);
			txtNumber = (TextView) findViewById(R.id.order_detail_txt_number);
			txtTime = (TextView) findViewById(R.id.order_detail_txt_time);
			txtTransTime = (TextView) findViewById(R.id.order_detail_txt_freight_time);
			txtTransMoney = (TextView) findViewById(R.id.order_detail_txt_freight);
			txtPayType = (TextView) findViewById(R.id.order_detail_txt_paytype);
			txtTotalMoney = (TextView) findViewById(R.id.order_detail_txt_totalmoney);
			mListView = (ListView) findViewById(R.id.order_detail_product_list);
			txtAddressName = (TextView) findViewById(R.id.order_detail_address_name);
			txtAddressMobile = (TextView) findViewById(R.id.order_detail_address_mobile);
			txtAddressStr = (TextView) findViewById(R.id.order_detail_address_addr);
			btnCancle = (Button) findViewById(R.id.order_detail_btn_cancle);
			btnPay = (Button) findViewById(R.id.order_detail_btn_pay);
			txtMerchantName = (TextView) findViewById(R.id.order_detail_merchant_name);
			btnCallMerchant = (Button) findViewById(R.id.order_detail_contact_merchant);
			txtComplain= (TextView) findViewById(R.id.order_detail_complain);
			btnCallMerchant.setOnClickListener(this);
			btnCancle.setOnClickListener(this);
			btnPay.setOnClickListener(this);
			// Requested last, after the listeners are set; onClick ignores clicks until this
			// response fills orderDto.
			loadOrderDto();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the ticks so no title update or auto-cancel runs after the screen is gone.
		if(cancleBillTimer != null) {
			cancleBillTimer.cancel();
		}
		super.onDestroy();
	}
	
	private void loadOrderDto(){
		HashMap<String,String> data = new HashMap<String,String>();
		data.put("billId", billId);
		volleyManager.postWithCookie("https://api.shop.example/Order/Get",data,this,ACTION_ID_ORDER_LOAD);
	}
	private double getMoney() {
		double money = 0;
		
		for(MyOrderDetailDto order : orderDto.Detials) {
			money += order.Onhand * order.SalePrice;
		}
		
		return money;
	}
	/**
	 * Sends two independent requests with no order between their responses: the order cancel (with
	 * cookie) and a cancel check for the first detail's Code. Only the second response closes the
	 * screen, on success or failure; the first only shows a toast.
	 */
	public void CancleBillid(){
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("billId", billId);
		volleyManager.postWithCookie("https://api.shop.example/Order/Cancel", data, this,
				ACTION_ID_ORDER_CANCLE);
		HashMap<String, String> dataBill = new HashMap<String, String>();
		dataBill.put(CommonConfig.PARAM_BUYING_ID, orderDto.Detials.get(0).Code);
		volleyManager.post("https://api.shop.example/BuyingProduct/BuyingProductCancelCheck", dataBill, this,
				ACTION_PRODUCT_ORDER_CANCLE);
	}
	@Override
	public void onClick(View v) {
		// Every button does nothing until the order has loaded.
		if(orderDto == null) {
			return;
		}
		switch(v.getId()) {
		case R.id.order_detail_contact_merchant:
			CallMerchantDialog dialog = new CallMerchantDialog(thiz,orderDto.MerchantMobile);
			dialog.show();
			dialog.setOkText("取消");
			dialog.setContent("确定拨打商家电话吗?");
			break;
		case R.id.order_detail_btn_cancle:
			CancleBillid();
			break;
		case R.id.order_detail_complain:
			CallMerchantDialog complainDialog = new CallMerchantDialog(thiz,"4000000000");
			complainDialog.show();
			complainDialog.setCancleText("拨打");
			complainDialog.setOkText("取消");
			complainDialog.setContent("确定拨打投诉电话:4000-000-000吗?");
			break;
		case R.id.order_detail_btn_pay:
			// Payment starts only for an unpaid order; any other status just shows a toast.
			if(orderDto.Status == Formater.OrderStatus_unPayed) {
				pay();
			}else {
				ToastHelper.showShortToast(thiz,"订单已支付");
			}
			
			break;
		}
	}
	
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there. For
	 * example, after 45 ticks the title shows 600 - 45 = 555 seconds left.
	 */
	private Handler refreshHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PanicOrderDetailActivity.this.setTitle((600 - timerExecutorTime
					/ 1000)
					+ "秒之后订单即将被取消");
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugTools.log("requestCode = " + requestCode + "; resultCode = " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// 20 is the request code pay() uses. Missing data counts as failure, and a missing
		// "pay_result" extra reads as false. On success the order is reloaded, so updateUiInfo can
		// switch to the paid layout and stop the timer.
		if(requestCode == 20) {
			if (data == null) {
				ToastHelper.showShortToast(thiz,"支付失败");
			} else {
				boolean succ = data.getBooleanExtra(
						"pay_result", false);
				ToastHelper.showShortToast(thiz,succ ? "支付成功" : "支付失败");
				if(succ) {
					loadOrderDto();
				}
			}
		}
	}
	private void pay() {
		// Only the WeChat pay type launches a payment screen; other types do nothing.
		switch(orderDto.PayType) {
		case Formater.PAYTYPE_WEIXIN:
			Intent intent = new Intent(thiz, WXPayEntryActivity.class);
			intent.putExtra("billId", orderDto.BillId);
			startActivityForResult(intent,20);
			break;
		}
	}
	private void updateUiInfo(){
		if(orderDto!=null){
			// runOnUiThread keeps the view updates on the main thread whichever thread calls this
			// method.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					txtVerfiyCode.setText(orderDto.ExtractCode);
					txtStatus.setText(Formater.getOrderStatus(orderDto.Status));
					txtNumber.setText(orderDto.BillId);
					txtTime.setText(orderDto.CreatedTime);
					txtTransMoney.setText(orderDto.FreightMoney+"");
					txtPayType.setText(Formater.getPayType(orderDto.PayType));
					txtTotalMoney.setText(String.format(getString(R.string.order_money),orderDto.TotleMoney));
					// A new adapter is built on each load, and the list height is then set to fit
					// all of its rows.
					adapter = new MyOrderProductAdapter(thiz,orderDto.Detials);
					mListView.setAdapter(adapter);
					ListViewUtils.setListViewHeightBasedOnChildren(mListView);
	
					txtMerchantName.setText(orderDto.MerchantName);
					// Transit time is filled only when merchantsDto has been set.
					if(merchantsDto != null){
						txtTransTime.setText(Formater.getTime(merchantsDto.Distance));
					}
					if(orderDto.Address != null) {
						txtAddressName.setText(orderDto.Address.Name);
						txtAddressMobile.setText(orderDto.Address.Mobile);
						txtAddressStr.setText(orderDto.Address.Address);
					}
					
					//设置状态
					if(orderDto.Status==Formater.OrderStatus_unPayed){
						if(orderDto.PayType==Formater.PAYTYPE_DELIVERY){
							btnCancle.setVisibility(View.GONE);
							btnPay.setVisibility(View.GONE);
							txtComplain.setVisibility(View.VISIBLE);
							txtComplain.setOnClickListener(PanicOrderDetailActivity.this);
							cancleBillTimer.cancel();
						}else{
							txtComplain.setVisibility(View.GONE);
							btnCancle.setVisibility(View.VISIBLE);
							btnPay.setVisibility(View.VISIBLE);
							btnCancle.setOnClickListener(PanicOrderDetailActivity.this);
							btnPay.setOnClickListener(PanicOrderDetailActivity.this);
						}
					}else{
						btnCancle.setVisibility(View.GONE);
						btnPay.setVisibility(View.GONE);
						txtComplain.setVisibility(View.VISIBLE);
						cancleBillTimer.cancel();
						// The timer is cancelled first, so no further tick replaces this title.
						setTitle("已支付成功");
						txtComplain.setOnClickListener(PanicOrderDetailActivity.this);
					}
				}
			});
		}
	}
	@Override
	public void onHttpFinished(boolean success, String response, int actionId) {
		if(success) {
			if (actionId == ACTION_ID_ORDER_CANCLE) {
				ToastHelper.showShortToast(thiz, "订单已取消");
			} else if (actionId == ACTION_ID_ORDER_LOAD) {
				// The parsed Data replaces orderDto on each reload before the screen is redrawn.
				MyOrderJsonDto result = GsonUtils.jsonDeserializer(response,
						MyOrderJsonDto.class);
				orderDto = result.Data;
				updateUiInfo();
			}else if(actionId==ACTION_PRODUCT_ORDER_CANCLE){
				finish();
			}
		}else {
			if (actionId == ACTION_ID_ORDER_CANCLE) {
				ToastHelper.showShortToast(thiz, "订单取消失败");
			} else if (actionId == ACTION_ID_ORDER_LOAD) {
				ToastHelper.showShortToast(thiz,"获取订单详情失败");
				finish();
			}else if(actionId==ACTION_PRODUCT_ORDER_CANCLE){
				finish();
			}
		}
	}
}
