/*
 * Drives the bottom bar of a merchant's cart screen: it shows the item count and total price,
 * toggles a select-all state and opens order submission. The count and total are local tallies,
 * loaded from ShoppingcartManager in resume and then adjusted by the add and remove methods, which
 * also change the manager. Every UI refresh posts a freight request for the merchant, and
 * onHttpFinished parses the reply and stores the freight on the merchant. Callers pass an activity
 * whose layout already holds the bar's views.
 */
package com.dralatec.xunhe.client.shoppingcart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.http.VolleyManager;
import com.common.izy.GsonUtils;
import com.dralatec.xunhe.client.BaseActivity;
import com.dralatec.xunhe.client.CommonConfig;
import com.dralatec.xunhe.client.MyApplication;
import com.dralatec.xunhe.client.OrderSubmitActivity;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.account.LoginActivity;
import com.dralatec.xunhe.client.beans.DeliverDto;
import com.dralatec.xunhe.client.beans.MerchantsDto;
import com.dralatec.xunhe.client.beans.ProductDto;
import com.dralatec.xunhe.client.beans.json.DeliverCashDto;
import com.dralatec.xunhe.client.debug.DebugTools;

import java.util.HashMap;

public class ShoppingcartBar implements View.OnClickListener, VolleyManager.HttpIDRequestLisenter {
	/**
	 * Action id sent with the freight request and checked again on the reply.
	 */
	static final int ACTION_GET_DELIVERCASH = 789;
	private TextView txtTotalPrice;
	private TextView txtSettleAccount;
	private TextView txtSelectAll;
	private TextView txtDeliverCash;
	private Activity mActivity;
	private double totalMoney = 0;
	private double diliverMoney = 0;
	private int num = 0;
	private ShoppingcartManager manager;
	private boolean selectAll = true;
	private MerchantsDto merchantsDto;
	private SelectAllStateChangeLisenter selectAllListener;
	private boolean finish = false;
	private VolleyManager volleyManager;

	public ShoppingcartBar(Activity context, MerchantsDto dto) {
		this.mActivity = context;
		this.merchantsDto = dto;
		txtTotalPrice = (TextView) context.findViewById(R.id.txt_summation_price);
		txtSettleAccount = (TextView) context.findViewById(R.id.txt_goods_count);
		txtDeliverCash = (TextView) context.findViewById(R.id.DeliverCash);
		txtSettleAccount.setOnClickListener(this);
		txtSelectAll = (TextView) context.findViewById(R.id.txt_select_all);
		txtSelectAll.setOnClickListener(this);
		manager = ShoppingcartManager.getInstance();
		resume();
	}

	/**
	 * Same as the two-argument constructor, except that isfinish set to true closes the activity
	 * once order submission has been started.
	 */
	public ShoppingcartBar(Activity context, MerchantsDto dto, boolean isfinish) {
		this.finish = isfinish;
		this.mActivity = context;
		this.merchantsDto = dto;
		txtTotalPrice = (TextView) context.findViewById(R.id.txt_summation_price);
		txtSettleAccount = (TextView) context.findViewById(R.id.txt_goods_count);
		txtDeliverCash = (TextView) context.findViewById(R.id.DeliverCash);
		txtSettleAccount.setOnClickListener(this);
		txtSelectAll = (TextView) context.findViewById(R.id.txt_select_all);
		txtSelectAll.setOnClickListener(this);
		manager = ShoppingcartManager.getInstance();
		resume();
	}

	/** onResume()时调用此方法 */
	public void resume() {
		// Replaces the running tallies with the manager's current values for this merchant,
		// picking up changes made while another screen was shown.
		totalMoney = manager.getMerchantTotalPrice(merchantsDto);
		num = manager.getMerchantCount(merchantsDto);
		volleyManager = VolleyManager.getInstance();
		updateUI();
	}

	/** 是否显示全选按钮 */
	public void setSelectAllVisble(boolean visible) {
		if (null != txtSelectAll)
			txtSelectAll.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** 全选状态改变监听 */
	public void setSelectAllListener(SelectAllStateChangeLisenter listener) {
		this.selectAllListener = listener;
	}

	/** 设置全选状态 */
	public void setSelectAllState(boolean selectAll) {
		this.selectAll = selectAll;
		if (null != txtSelectAll)
			refreshSelectAllUI();
	}

	/** 将商品加入购物车 */
	public void addProductDto(ProductDto dto, MerchantsDto merchantsDto) {
		addProductDto(dto, 1, merchantsDto);
	}

	/** 将商品加入购物车 */
	public void addProductDto(ProductDto dto, int addCount, MerchantsDto merchantsDto) {
		manager.addProductDto(dto, addCount, merchantsDto);
		// The tallies move by the same amount as the cart: adding 3 at a price of 2.5 raises num
		// by 3 and totalMoney by 7.5, and a negative addCount lowers both.
		num += addCount;
		totalMoney += dto.SalePrice * addCount;
		updateUI();
	}

	/** 将商品从购物车中删除 */
	public void removeProductDtoAll(ProductDto dto) {
		// The count is read before the removal, so the tallies drop by what the cart held for this
		// product.
		int productCount = manager.getProductDtoCount(dto);
		manager.removeProductDtoAll(dto);
		num -= productCount;
		totalMoney -= dto.SalePrice * productCount;
		updateUI();
	}

	/** 将商品从购物车中删除 */
	public void removeProductDto(ProductDto dto) {
		manager.removeProductDto(dto);
		num--;
		totalMoney -= dto.SalePrice;
		updateUI();
	}

	private void updateUI() {
		txtSettleAccount.setText(String.format(mActivity.getString(R.string.shopping_cart_settle_account), num));
		txtTotalPrice.setText(String.format(mActivity.getString(R.string.shopping_cart_total_money), totalMoney));
		txtDeliverCash.setText(mActivity.getString(R.string.deliver_cash, merchantsDto.AmountLimit));
		// The flag sent is whether the total reaches the merchant's AmountLimit: with a limit of
		// 20, a total of 15 sends false and a total of 20 sends true.
		if (totalMoney < merchantsDto.AmountLimit) {
			getDeliverCash(false);
		} else {
			getDeliverCash(true);
		}
	}

	/**
	 * Posts longitude, latitude, merchant id and the flag as parameters, and passes this bar as
	 * the listener, whose onHttpFinished handles the reply under ACTION_GET_DELIVERCASH.
	 */
	private void getDeliverCash(boolean isMinmin) {
		HashMap<String, String> paraments = new HashMap<String, String>();
		paraments.put(CommonConfig.PARAM_Degreenone, String.valueOf(MyApplication.longitude));
		paraments.put(CommonConfig.PARAM_Degreentwo, String.valueOf(MyApplication.latitude));
		paraments.put(CommonConfig.PARAM_MerChantsId, String.valueOf(merchantsDto.Id));
		paraments.put(CommonConfig.PARAM_Isminim, String.valueOf(isMinmin));

		DebugTools.log("paraments: " + String.valueOf(MyApplication.longitude) + "seconde: " + String.valueOf(MyApplication.latitude)
				+ "three: " + String.valueOf(merchantsDto.Id) + "four: " + String.valueOf(isMinmin));
		String url = "http://api.mall.example/Merchant/GetFreight";
		volleyManager.post(url, paraments, this, ACTION_GET_DELIVERCASH);
	}

	private void refreshSelectAllUI() {
		if (null != txtSelectAll) {
			Drawable draw;
			if (selectAll) {
				draw = mActivity.getResources().getDrawable(R.drawable.common_selected);
			} else {
				draw = mActivity.getResources().getDrawable(R.drawable.common_unselected);
			}
			// setCompoundDrawables needs explicit bounds, so the drawable is sized to its minimum
			// width and height before it is set on the left.
			draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
			txtSelectAll.setCompoundDrawables(draw, null, null, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_select_all:
			// 改变状态、UI 触发监听
			selectAll = !selectAll;
			refreshSelectAllUI();
			if (null != selectAllListener)
				selectAllListener.onChange(selectAll);
			break;
		case R.id.txt_goods_count:
			// 前往商家结算
			if (!MyApplication.logined) {
				// Without login the user is sent to the login screen and no order screen opens.
				LoginActivity.startSelf(mActivity, null);
				break;
			}
			Bundle bundle = new Bundle();
			bundle.putParcelable(BaseActivity.PARAM_MERCHAT, merchantsDto);
			Intent intent = new Intent(mActivity, OrderSubmitActivity.class);
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
			if (finish) {
				mActivity.finish();
			}
			break;
		default:
			break;
		}
	}

	/** 商家购物车页面、商品购物车页面底部栏，选择按钮状态变化事件 */
	public interface SelectAllStateChangeLisenter {
		public void onChange(boolean isAllSelected);
	}

	@Override
	public void onHttpFinished(boolean success, String result, int actionId) {
		// A failed request carries no freight, only an error text.
		if (!success)
			return;
		// The reply text is reshaped before parsing: every backslash is removed, square brackets
		// become braces, and the first and last characters are cut off. After the replacements, a
		// 12-character string gives its middle 10 to the JSON parser.
		result = result.replace("\\", "");
		result = result.replace("[", "{");
		result = result.replace("]", "}");
		String str = result.substring(1, result.length() - 1);
		DebugTools.log("DeliverCash: " + str);
		DeliverCashDto deliverCashDto = GsonUtils.jsonDeserializer(str, DeliverCashDto.class);
		DeliverDto deliverDto = deliverCashDto.Data;
		DebugTools.log("DeliverCash: " + deliverDto.Freight);
		// Only a reply for this action stores the freight. It goes on the merchant dto and is not
		// shown in any view here.
		if (actionId == ACTION_GET_DELIVERCASH) {
			diliverMoney = Double.valueOf(deliverDto.Freight);
			merchantsDto.DeliverCahs = diliverMoney;
		}
	}
}
