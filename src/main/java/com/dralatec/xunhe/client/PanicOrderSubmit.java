/*
 * Confirms a one-item purchase of the product passed in the intent. The user picks an address
 * through a separate activity and one of two mutually exclusive payment options. Then an order
 * holding a single detail of quantity 1 is posted as JSON. onActivityResult fills in the address,
 * onSelected keeps the payment choice exclusive, and submitOrder checks both before createOrder
 * runs. A successful response with a bill id opens PanicOrderDetailActivity for that bill and
 * closes this screen.
 */
package com.dralatec.xunhe.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.NetworkClient;
import com.common.http.PicassoLoader;
import com.common.izy.GsonUtils;
import com.common.utils.Formater;
import com.common.utils.ToastHelper;
import com.common.widget.ProductImageView;
import com.dralatec.xunhe.client.adapter.OrderProductAdapter;
import com.dralatec.xunhe.client.beans.AddressDto;
import com.dralatec.xunhe.client.beans.OrderDetailDto;
import com.dralatec.xunhe.client.beans.OrderDto;
import com.dralatec.xunhe.client.beans.ProductDto;
import com.dralatec.xunhe.client.beans.json.StringJsonResult;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.shoppingcart.ShoppingcartManager;
import com.dralatec.xunhe.client.widget.SelectImageView;

import java.util.ArrayList;
import java.util.List;

public class PanicOrderSubmit extends BaseActivity implements
		View.OnClickListener, SelectImageView.OnSelectedLisenter, NetworkClient.VisitListener {

	private SelectImageView selectDelivery, selectWechatPay;

	public static final String PARAM_ADDRESS = "param_address";

	/**
	 * The result code the address picker must return along with PARAM_ADDRESS; onActivityResult
	 * checks only this, not the request code.
	 */
	public static final int CODE_RESULT_PICK_ADDRESS = 79;

	/**
	 * The request code sent when launching the address picker.
	 */
	public static final int CODE_REQUEST_PICK_ADDRESS = 65;

	private TextView txtAddressName, txtAddressMobile, txtAddressStr;

	private View viewAddressPick, viewAddressInfo;

	private TextView txtTotalMoney;

	private View viewSubmit;

	private OrderProductAdapter adapter;
	private ProductDto currentProduct;
	private ListView mListView;

	private EditText edtRemark;

	/**
	 * The product's SalePrice, set once in onCreate, shown in onResume and sent as the order
	 * total.
	 */
	double totalMoney;
	private AddressDto addressDto;
	private OrderDto orderDto;
	private ShoppingcartManager shoppingcartManager;
	
	private ProductImageView orderImage;

	@Override
	protected void initHeader() {

		setTitle("确认订单");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		// The product comes from the "product" extra. onCreate, onResume and createOrder
		// dereference it, so callers must always supply it.
		Bundle b=getIntent().getExtras();
		// Without extras, currentProduct stays null and totalMoney stays 0.
		if(b!=null){
			currentProduct=b.getParcelable("product");
			totalMoney = currentProduct.SalePrice;
		}
		
		setContentView(R.layout.activity_order_submitpanic);
		shoppingcartManager = ShoppingcartManager.getInstance();
		orderImage=(ProductImageView) findViewById(R.id.order_product_item_img_pic);
		findViewById(R.id.order_submit_address_layout).setOnClickListener(this);

		viewAddressPick = findViewById(R.id.order_submit_address_pick);
		viewAddressInfo = findViewById(R.id.order_submit_address_info);
		txtAddressName = (TextView) findViewById(R.id.order_submit_address_name);
		txtAddressMobile = (TextView) findViewById(R.id.order_submit_address_mobile);
		txtAddressStr = (TextView) findViewById(R.id.order_submit_address_addr);

		edtRemark = (EditText) findViewById(R.id.order_submit_remark);

		selectWechatPay = (SelectImageView) findViewById(R.id.order_submit_wechat_selected);
		selectDelivery = (SelectImageView) findViewById(R.id.order_submit_delivery_selected);
		selectWechatPay.setOnSelectedLisenter(this);
		selectDelivery.setOnSelectedLisenter(this);
		txtTotalMoney = (TextView) findViewById(R.id.order_submit_total_money);
		findViewById(R.id.order_submit).setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.order_submit_product_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs again each time the screen returns to the front, such as after the address picker
		// closes, so the total and image are redrawn.
		txtTotalMoney.setText(String.format(getString(R.string.format_money),totalMoney));
		PicassoLoader.load(this, currentProduct.Image, orderImage);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugTools.log("OrderSubmitActivity onActivityResult requestCode = "
				+ requestCode + "; resultCode = " + resultCode);
		// Expects the returning activity to supply data with extras whenever it returns 79; a null
		// address leaves the previous choice in place.
		if (resultCode == CODE_RESULT_PICK_ADDRESS) {
			AddressDto address = data.getExtras().getParcelable(PARAM_ADDRESS);
			if (address != null) {
				addressDto = address;
				updateAddress();
			}
		}
	}

	private void updateAddress() {
		viewAddressPick.setVisibility(View.GONE);
		viewAddressInfo.setVisibility(View.VISIBLE);
		txtAddressName.setText(addressDto.Name);
		txtAddressMobile.setText(addressDto.Mobile);
		txtAddressStr.setText(addressDto.Address);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_submit_address_layout:
			// An implicit intent with MyAddressActivity.ACTION_PICK, so any activity handling that
			// action can supply the address.
			Intent intent = new Intent(MyAddressActivity.ACTION_PICK);
			startActivityForResult(intent, CODE_REQUEST_PICK_ADDRESS);
			break;

		case R.id.order_submit:
			submitOrder();
			break;
		}
	}

	/**
	 * Checks run in order: the address first, then a payment choice; only when both pass is the
	 * order built.
	 */
	private void submitOrder() {
		if (addressDto == null) {
			ToastHelper.showShortToast(thiz, "请选择收货地址");
		} else if (selectWechatPay.getSelected() || selectDelivery.getSelected()) {
			createOrder();
		} else {
			ToastHelper.showShortToast(thiz, "请选择支付方式");
		}
	}

	private void createOrder() {
		List<OrderDetailDto> orderDetailList = new ArrayList<OrderDetailDto>();
			OrderDetailDto dto = new OrderDetailDto();
			dto.Id = currentProduct.Id;
			// The quantity is always 1, so the line total equals the total sent below.
			dto.Onhand =1;
			dto.Name = currentProduct.Name;
			dto.Code = currentProduct.Code;
			dto.SalePrice = currentProduct.SalePrice;
			dto.RetailPrice = currentProduct.RetailPrice;
			orderDetailList.add(dto);

		orderDto = new OrderDto();
		orderDto.UserId = MyApplication.userInfo.Id;
		orderDto.MerchantId = 175;
		orderDto.UserAddressId = addressDto.Id;
		orderDto.CustomerMessage = edtRemark.getText().toString();
		// The merchant id and freight are fixed values here; the total is the one piece's sale
		// price.
		orderDto.TotleMoney = totalMoney;
		orderDto.OrderDetials = orderDetailList;
		// submitOrder guarantees one option is selected, so the 0 fallback in getPayType is not
		// reached from there.
		orderDto.PayType = getPayType();
		orderDto.FreightMoney = 0;
		orderDto.Status = Formater.OrderStatus_unPayed;
		NetworkClient networkClient = new NetworkClient(thiz);
		networkClient.setVisitListener(this);
		String json = GsonUtils.jsonSerializer(orderDto);
		networkClient.postJsonWithCookie("https://api.shop.example/Order/Create", json);
	}

	private int getPayType() {
		// WeChat wins if both options report selected; onSelected normally keeps only one
		// selected.
		return selectWechatPay.getSelected() ? Formater.PAYTYPE_WEIXIN
				: selectDelivery.getSelected() ? Formater.PAYTYPE_DELIVERY
						: 0;
	}

	@Override
	public void onSelected(SelectImageView view) {
		if (view == selectWechatPay) {
			selectDelivery.setSelected(false);
		} else if (view == selectDelivery) {
			selectWechatPay.setSelected(false);
		}
	}

	@Override
	public void onResponse(boolean success, String response) {
		// A null parse result counts as a missing bill id. On success the id is stored, the detail
		// screen is opened through the two-argument startSelf, and this screen finishes so Back
		// does not return to a submitted order.
		if (success) {
			StringJsonResult result = GsonUtils.jsonDeserializer(response,StringJsonResult.class);
			if (result != null) {
				orderDto.BillId = result.Data;
				PanicOrderDetailActivity.startSelf(thiz, result.Data);
				thiz.finish();
			} else {
				ToastHelper.showShortToast(thiz, "订单号返回为空");
			}
		} else {
			ToastHelper.showShortToast(thiz, "提交订单失败");
		}
	}
}
