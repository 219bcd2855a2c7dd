/*
 * Shows a shopping cart summary bar with the item count, total price and a delivery line. It keeps
 * its own running count and total, which resume() reloads from the shared ShoppingcartManager and
 * the add and remove methods adjust in step with their manager calls. Each add also posts a
 * freight query for the current merchant; the answer comes back in onHttpFinished, is stored on
 * that merchant object, and the bar is redrawn. It also handles a select-all toggle, which it
 * reports to a listener, and a settle button that opens the cart or the login screen.
 */
package com.dralatec.xunhe.client.fovorites;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.common.http.VolleyManager;
import com.common.izy.GsonUtils;
import com.dralatec.xunhe.client.CommonConfig;
import com.dralatec.xunhe.client.MyApplication;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.account.LoginActivity;
import com.dralatec.xunhe.client.beans.DeliverDto;
import com.dralatec.xunhe.client.beans.MerchantsDto;
import com.dralatec.xunhe.client.beans.ProductDto;
import com.dralatec.xunhe.client.beans.json.DeliverCashDto;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.shoppingcart.ShoppingcartActivity;
import com.dralatec.xunhe.client.shoppingcart.ShoppingcartManager;

import java.util.HashMap;

/**
 * Serves as the click listener for its own buttons and as the HTTP callback for the freight
 * request.
 */
public class FavoriteShoppingcartBar implements View.OnClickListener,VolleyManager.HttpIDRequestLisenter{
	public interface SelectAllStateChangeLisenter {
		void onChange(boolean selectAll);
	}

	private Activity mActivity;
	private View layout;
	private TextView txtTotalPrice;
	private TextView txtSettleAccount;
	private TextView txtSelectAll;

	/**
	 * Shared cart store; totalMoney and num are local copies of its totals and must be changed
	 * alongside it.
	 */
	private ShoppingcartManager manager;
	private double totalMoney = 0;
	private int num = 0;
	/**
	 * Starts true, so the first tap on select-all turns it off.
	 */
	private boolean selectAll = true;
	private SelectAllStateChangeLisenter selectAllListener;
	private TextView txtDeliverCash;
	/**
	 * Must be set before any add, since addProductDto reads AmountLimit and getDeliverCash reads
	 * Id from it.
	 */
	private MerchantsDto merchantsDto;
	private String diliverCash;
	/**
	 * Request id passed to post and matched in onHttpFinished to route the response.
	 */
	static final int ACTION_GET_DELIVERCASH = 789;

	public MerchantsDto getMerchantsDto() {
		return merchantsDto;
	}

	public void setMerchantsDto(MerchantsDto merchantsDto) {
		this.merchantsDto = merchantsDto;
	}

	/**
	 * The text views are looked up before resume() because updateUI writes to them at once.
	 */
	public FavoriteShoppingcartBar(Activity activity, View root) {
		this.mActivity = activity;
		layout = root.findViewById(R.id.shoppingcartBar);
		txtTotalPrice = (TextView) root.findViewById(R.id.txt_summation_price);

		txtSettleAccount = (TextView) root.findViewById(R.id.txt_goods_count);

		txtDeliverCash = (TextView) root.findViewById(R.id.DeliverCash);
		txtSettleAccount.setOnClickListener(this);

		txtSelectAll = (TextView) root.findViewById(R.id.txt_select_all);
		txtSelectAll.setOnClickListener(this);

		manager = ShoppingcartManager.getInstance();
		resume();
	}

	/**
	 * Sends the device longitude and latitude, the merchant Id and the flag as string form fields;
	 * the result arrives asynchronously in onHttpFinished.
	 */
	private void getDeliverCash(boolean isMinimm) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(CommonConfig.PARAM_Degreenone, String.valueOf(MyApplication.longitude));
		map.put(CommonConfig.PARAM_Degreentwo, String.valueOf(MyApplication.latitude));
		map.put(CommonConfig.PARAM_MerChantsId,
				String.valueOf(merchantsDto.Id));
		map.put(CommonConfig.PARAM_Isminim, String.valueOf(isMinimm));	

		DebugTools.log("paraments: "
				+ String.valueOf(MyApplication.longitude)
				+ "seconde: "
				+ String.valueOf(MyApplication.latitude)
				+ "three: " + String.valueOf(merchantsDto.Id)
				+ "four: " + String.valueOf(isMinimm));
		VolleyManager.getInstance().post("https://api.shop.example/Merchant/GetFreight",
				map, this, ACTION_GET_DELIVERCASH);
	}

	public void setVisible(boolean visible) {
		layout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Overwrites the running totals with the manager's values, undoing any drift from cart changes
	 * made elsewhere.
	 */
	public void resume() {
		totalMoney = manager.getTotalPrice();
		num = manager.getTotalCount();
		updateUI();
	}

	public void setSelectAllVisble(boolean visible) {
		if (txtSelectAll != null)
			txtSelectAll.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setSelectAllListener(SelectAllStateChangeLisenter selectAllListener) {
		this.selectAllListener = selectAllListener;
	}

	/**
	 * Changes only the icon and does not call selectAllListener, unlike a tap.
	 */
	public void setSelectAllState(boolean selectAll) {
		this.selectAll = selectAll;
		if (txtSelectAll != null)
			refreshSelectAllUI();
	}

	public void addProductDto(ProductDto goods,MerchantsDto merchantsDto) {
		addProductDto(goods, 1,merchantsDto);
	}

	/**
	 * Example: SalePrice 12.5, number 2 and a prior total of 0 give totalMoney 25; with
	 * AmountLimit 30 that is below the limit, so freight is requested with false.
	 */
	public void addProductDto(ProductDto productDto, int number,MerchantsDto merchantStoreDto) {
		manager.addProductDto(productDto, number,merchantStoreDto);
		num += number;
		totalMoney += productDto.SalePrice * number;

		if (totalMoney < this.merchantsDto.AmountLimit) {
			getDeliverCash(false);
		} else {
			getDeliverCash(true);
		}
		updateUI();
	}

	public void removeProductDtoAll(ProductDto goods) {
		// The count is read before removal, because afterwards the manager no longer holds it.
		int number = manager.getProductDtoCount(goods);
		manager.removeProductDtoAll(goods);

		num -= number;
		totalMoney -= goods.SalePrice * number;
		updateUI();
	}

	public void removeProductDto(ProductDto goods) {
		manager.removeProductDto(goods);

		num--;
		totalMoney -= goods.SalePrice;

		updateUI();
	}

	/**
	 * The delivery line shows the merchant's AmountLimit, and it is only written when a merchant
	 * is set.
	 */
	private void updateUI() {
		txtSettleAccount.setText(String.format(mActivity
				.getString(R.string.shopping_cart_settle_account), num));
		if (merchantsDto != null) {
			txtTotalPrice.setText(String.format(mActivity
					.getString(R.string.shopping_cart_total_money), totalMoney));
			txtDeliverCash.setText(mActivity.getString(R.string.deliver_cash,
					merchantsDto.AmountLimit));
		} else {
			txtTotalPrice.setText(String.format(mActivity
					.getString(R.string.shopping_cart_total_money), totalMoney));
		}
	}

	private void refreshSelectAllUI() {
		if (txtSelectAll != null) {
			Drawable drawable;
			if (selectAll) {
				drawable = mActivity.getResources().getDrawable(
						R.drawable.common_selected);
			} else {
				drawable = mActivity.getResources().getDrawable(
						R.drawable.common_unselected);
			}

			// setCompoundDrawables draws only within explicit bounds, so the drawable is sized to
			// its minimum dimensions first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			txtSelectAll.setCompoundDrawables(drawable, null, null, null);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_select_all:
			selectAll = !selectAll;
			refreshSelectAllUI();
			if (selectAllListener != null)
				selectAllListener.onChange(selectAll);
			break;

		case R.id.txt_goods_count:
			// Without a login the cart is not opened and the login screen starts instead.
			if (MyApplication.logined == false) {
				LoginActivity.startSelf(mActivity, null);
				break;
			} else {
				Intent intent = new Intent(mActivity, ShoppingcartActivity.class);
				mActivity.startActivity(intent);
			}
			
			break;
		}
		
	}

	@Override
	public void onHttpFinished(boolean success, String response, int id) {
		switch (id) {
		case ACTION_GET_DELIVERCASH:
			if (success) {
				// The response is an escaped, quoted JSON string whose brackets are turned into braces
				String temp = response.replace("\\", "").replace("[", "{")
						.replace("]", "}");
				temp =temp.substring(1, temp.length() - 1);
				DebugTools.log("DeliverCash: " + temp);
				DeliverCashDto result = GsonUtils.jsonDeserializer(temp, DeliverCashDto.class);
				DeliverDto deliverDto = result.Data;
				DebugTools.log("DeliverCash: " + deliverDto.Freight);
				// Parses the freight text as a double and stores it on the shared merchant object,
				// which callers of setMerchantsDto also hold.
				merchantsDto.DeliverCahs = Double.valueOf(deliverDto.Freight);
				updateUI();
			}
		}

	}
}
