/*
 * Confirms and submits one merchant's cart as an order. onCreate takes the merchant from the
 * Intent extras and binds the views, and onResume rebuilds the total and product list from
 * ShoppingcartManager each time the screen returns. The delivery address comes back from a picker
 * screen through onActivityResult, and the two payment toggles work as a pair in which picking one
 * clears the other. submitOrder checks the input and may first show a dialog about the minimum
 * amount and delivery fee; createOrder then posts the order as JSON. onResponse clears the
 * merchant's cart and opens the order detail screen with the returned bill id.
 */
package com.dralatec.xunhe.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.NetworkClient;
import com.common.http.NetworkClient.VisitListener;
import com.common.izy.GsonUtils;
import com.common.utils.Formater;
import com.common.utils.ListViewUtils;
import com.common.utils.ToastHelper;
import com.common.widget.CallMerchantDialog;
import com.dralatec.xunhe.client.adapter.OrderProductAdapter;
import com.dralatec.xunhe.client.beans.AddressDto;
import com.dralatec.xunhe.client.beans.MerchantsDto;
import com.dralatec.xunhe.client.beans.OrderDetailDto;
import com.dralatec.xunhe.client.beans.OrderDto;
import com.dralatec.xunhe.client.beans.ProductDto;
import com.dralatec.xunhe.client.beans.json.StringJsonResult;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.shoppingcart.ShoppingcartDetailActivity.ShoopingcartProductDto;
import com.dralatec.xunhe.client.shoppingcart.ShoppingcartManager;
import com.dralatec.xunhe.client.widget.SelectImageView;
import com.dralatec.xunhe.client.widget.SelectImageView.OnSelectedLisenter;

import java.util.ArrayList;
import java.util.List;

public class OrderSubmitActivity extends BaseActivity implements OnClickListener, OnSelectedLisenter, VisitListener {

    public static final String PARAM_ADDRESS = "param_address";
    private View viewAddressPick;

    private View viewAddressInfo;

    /**
     * Request code for the address picker. onActivityResult checks only the result code, so the
     * picker must finish with CODE_RESULT_PICK_ADDRESS and put the address under PARAM_ADDRESS.
     */
    public static final int CODE_REQUEST_PICK_ADDRESS = 0x41;

    public static final int CODE_RESULT_PICK_ADDRESS = 0x4f;

    private TextView txtAddressName;

    private TextView txtAddressMobile;

    private TextView txtAddressStr;

    private TextView txtTotalMoney;

    private SelectImageView selectWechatPay;

    private SelectImageView selectDelivery;

    private View viewSubmit;

    private AddressDto addressDto;

    private MerchantsDto merchantsDto;
    private OrderDto orderDto;

    private ListView mListView;

    private OrderProductAdapter adapter;

    private List<ShoopingcartProductDto> list = null;

    private ShoppingcartManager shoppingcartManager;

    private EditText edtRemark;

    @Override
    protected void initHeader() {

        setTitle("确认订单");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            merchantsDto = b.getParcelable(PARAM_MERCHAT);
        }
        // Without a merchant there is no cart to show, so an error toast is shown and the screen
        // is closed.
        if (merchantsDto == null) {
            ToastHelper.showShortToast(thiz, "出错");
            finish();
        }
        setContentView(R.layout.activity_order_submit);
        shoppingcartManager = ShoppingcartManager.getInstance();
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

    /**
     * Price of this merchant's goods in the cart, refreshed in onResume; the delivery fee is added
     * only when the order is built.
     */
    double totalMoney;

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume so that cart changes made on other screens show here.
        totalMoney = shoppingcartManager.getMerchantTotalPrice(merchantsDto);
        txtTotalMoney.setText(String.format(getString(R.string.format_money), totalMoney));

        // 更新商品列表
        List<ProductDto> set = shoppingcartManager.getPorductsByMerchant(merchantsDto);
        // Only products with a count above zero are listed, and each is marked selected. If the
        // manager returns null, the list keeps its earlier value, which is null on first entry and
        // blocks submission.
        if (set != null) {
            DebugTools.log("manager.set = " + set.size());
            list = new ArrayList<ShoopingcartProductDto>();
            for (ProductDto goods : set) {
                ShoopingcartProductDto gl = new ShoopingcartProductDto();
                gl.goods = goods;
                gl.number = shoppingcartManager.getProductDtoCount(goods);
                if (gl.number > 0) {
                    gl.selected = true;
                    list.add(gl);
                }
            }

            adapter = new OrderProductAdapter(this, list);
            mListView.setAdapter(adapter);
            ListViewUtils.setListViewHeightBasedOnChildren(mListView);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugTools.log("OrderSubmitActivity onActivityResult requestCode = " + requestCode + "; resultCode = " + resultCode);
        // A picked address replaces the current one and switches the header from the pick prompt
        // to the address details; a result without an address changes nothing.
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
            // Opens the address picker by Intent action rather than by class, expecting a result.
            Intent intent = new Intent(MyAddressActivity.ACTION_PICK);
            startActivityForResult(intent, CODE_REQUEST_PICK_ADDRESS);

            break;
        case R.id.order_submit:
            submitOrder();
            break;
        default:
            break;
        }
    }

    private void submitOrder() {
        // Checks run in order: address, then payment method, then at least one listed product. The
        // first that fails shows its toast and stops the submit.
        if (addressDto == null) {
            ToastHelper.showShortToast(thiz, "请选择收货地址");
            return;
        }

        if (!selectWechatPay.getSelected() && !selectDelivery.getSelected()) {
            ToastHelper.showShortToast(thiz, "请选择支付方式");
            return;
        }
        if (list == null || list.size() < 1) {
            ToastHelper.showShortToast(thiz, "没有商品");
            return;
        }
        // The dialog appears when the goods total is under the merchant's minimum or a delivery
        // fee applies. With a minimum of 20 and a fee of 5, a total of 15 shows the minimum tip
        // and a total of 25 shows the fee tip. A total of 25 with a fee of 0 skips the dialog and
        // creates the order at once.
        if (totalMoney < merchantsDto.AmountLimit || merchantsDto.DeliverCahs > 0) {
            // The ok button sends the user back to the merchant to add more goods. The cancel-side
            // button, labelled with order_tip below, submits the order anyway.
            CallMerchantDialog callDialog = new CallMerchantDialog(thiz, merchantsDto.Mobile) {
                @Override
                protected void onOk() {
                    super.onOk();
                    MainActivity.openMerchant(merchantsDto, thiz);
                }

                @Override
                protected void onCancle() {
                    createOrder();
                }
            };
            callDialog.show();

            if (totalMoney < merchantsDto.AmountLimit) {
                callDialog.setContent(getResources().getString(R.string.order_submit_tip, merchantsDto.AmountLimit, merchantsDto.DeliverCahs));
            } else {
                if (merchantsDto.DeliverCahs > 0) {

                    callDialog.setContent(getResources().getString(R.string.order_submit_delivser, merchantsDto.DeliverCahs));
                } else {

                    callDialog.setContent(getResources().getString(R.string.order_submit_delivsernozero, merchantsDto.DeliverCahs));
                }
            }
            callDialog.setCancleText(getResources().getString(R.string.order_tip));
        } else {
            createOrder();
        }

    }

    private void createOrder() {
        // Each listed cart entry becomes one detail line carrying the product ids, name, code and
        // prices, with the cart count as Onhand.
        List<OrderDetailDto> orderDetailList = new ArrayList<OrderDetailDto>();
        for (ShoopingcartProductDto goods : list) {
            OrderDetailDto detail = new OrderDetailDto();
            detail.Id = goods.goods.Id;
            detail.Onhand = goods.number;
            detail.InventoryId = goods.goods.InventoryId;
            detail.Name = goods.goods.Name;
            detail.Code = goods.goods.Code;
            detail.SalePrice = goods.goods.SalePrice;
            detail.RetailPrice = goods.goods.RetailPrice;
            orderDetailList.add(detail);
        }

        orderDto = new OrderDto();
        orderDto.UserId = MyApplication.userInfo.Id;
        orderDto.MerchantId = merchantsDto.Id;
        orderDto.UserAddressId = addressDto.Id;
        orderDto.CustomerMessage = edtRemark.getText().toString();
        // The total sent is goods plus delivery fee, so 30 plus a fee of 5 gives 35. The fee is
        // also sent on its own as FreightMoney, and every new order starts as unpaid.
        orderDto.TotleMoney = totalMoney + merchantsDto.DeliverCahs;
        orderDto.OrderDetials = orderDetailList;
        orderDto.PayType = getPayType();
        orderDto.FreightMoney = merchantsDto.DeliverCahs;
        orderDto.Status = Formater.OrderStatus_unPayed;
        // The reply arrives in onResponse, with this activity as the visit listener.
        NetworkClient networkClient = new NetworkClient(thiz);
        networkClient.setVisitListener(this);
        String json = GsonUtils.jsonSerializer(orderDto);
        networkClient.postJsonWithCookie("https://api.shop-service.example/Order/Create", json);
    }

    // 20: 微信支付, 50: 货到付款
    private int getPayType() {
        // WeChat wins if both are selected, and 0 is returned when neither is, a case submitOrder
        // already rejects.
        return selectWechatPay.getSelected() ? Formater.PAYTYPE_WEIXIN : selectDelivery.getSelected() ? Formater.PAYTYPE_DELIVERY : 0;
    }

    @Override
    public void onSelected(SelectImageView view) {
        // Nothing here forces one toggle to stay on; submitOrder rejects the case where neither is
        // selected.
        if (view == selectWechatPay) {
            selectDelivery.setSelected(false);
        } else if (view == selectDelivery) {
            selectWechatPay.setSelected(false);
        }
    }

    @Override
    public void onResponse(boolean succeess, String response) {
        if (succeess) {
            StringJsonResult result = GsonUtils.jsonDeserializer(response, StringJsonResult.class);
            if (result != null && result.Data != null) {
                // The merchant's cart is cleared only after the server replies with the bill id, so
                // a failed submit keeps the cart for a retry.
                shoppingcartManager.removeMerchantAll(merchantsDto);

                // The returned bill id is kept on the sent order and passed to the detail screen.
                // This screen then closes, so back navigation skips the submitted form.
                orderDto.BillId = result.Data;
                OrderDetailActivity.startSelf(thiz, result.Data);
                thiz.finish();
            } else {
                // A reply without a bill id and a failed request both leave the cart and this
                // screen untouched, so the user can submit again.
                ToastHelper.showShortToast(thiz, "订单号返回为空");
            }
        } else {
            ToastHelper.showShortToast(thiz, "提交订单失败");
        }

    }

}
