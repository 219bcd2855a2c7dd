/*
 * Shows one order fetched from the server and lets the user pay, cancel, call the merchant or
 * complain. onCreate takes the bill id from the Intent, binds the views and posts the load
 * request. Both server calls come back through onHttpFinished, which tells them apart by their
 * action id. A loaded order is stored in orderDto and drawn by updateUiInfo, which also decides
 * which action buttons show and wires their clicks. A successful WeChat payment, reported through
 * onActivityResult, triggers a fresh load so the new status is drawn.
 */
package com.dralatec.xunhe.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.VolleyManager;
import com.common.http.VolleyManager.HttpIDRequestLisenter;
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

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements OnClickListener, HttpIDRequestLisenter {

    private TextView txtVerfiyCode;

    private TextView txtStatus;

    private TextView txtNumber;

    private TextView txtTime;

    private TextView txtTransTime;

    private TextView txtTransMoney;

    private TextView txtPayType;

    private TextView txtTotalMoney;

    private ListView mListView;

    private MyOrderProductAdapter adapter;

    /**
     * Passed with each request and handed back as actionId in onHttpFinished, where it selects
     * between the load and cancel handling, so the two values must stay distinct.
     */
    private static final int ACTION_ID_ORDER_LOAD = 1926;

    private static final int ACTION_ID_ORDER_CANCLE = 1927;

    /**
     * Taken in onCreate from the Intent's billId extra, so a screen the system re-creates shows its
     * own order.
     */
    private static String billId;

    private TextView txtAddressName;

    private TextView txtAddressMobile;

    private TextView txtAddressStr;

    private TextView txtMerchantName;

    private TextView txtComplain;

    private Button btnCancle;

    private Button btnPay;

    private VolleyManager volleyManager;

    private MerchantsDto merchantsDto;

    private Button btnCallMerchant;
    private static boolean isPanicShoping = false;//是否是抢购

    @Override
    protected void initHeader() {

        setTitle("订单详情");
    }

    /**
     * Passes the bill id in the Intent, because onCreate finishes at once when billId is null.
     */
    public static void startSelf(Context context, String billId) {
        context.startActivity(new Intent(context, OrderDetailActivity.class).putExtra("billId", billId));
    }

    /**
     * Stores the flag in a static field before launching; the two-argument overload does not touch
     * it, so a value set here stays in place for later launches in the same process.
     */
    public static void startSelf(Context context, String billId, boolean flag) {
        isPanicShoping = flag;
        context.startActivity(new Intent(context, OrderDetailActivity.class).putExtra("billId", billId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        billId = getIntent().getStringExtra("billId");
        // A missing id means nothing can be loaded, so the screen shows an error toast and closes
        // without binding any views.
        if (billId == null) {
            ToastHelper.showShortToast(thiz, "出错");
            finish();
        } else {
            volleyManager = VolleyManager.getInstance();
            txtVerfiyCode = (TextView) findViewById(R.id.order_detail_edt_verifycode);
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
            txtComplain = (TextView) findViewById(R.id.order_detail_complain);

            btnCallMerchant.setOnClickListener(this);
            loadOrderDto();
        }
    }

    /**
     * Posts the bill id with the session cookie, and the reply arrives in onHttpFinished under
     * ACTION_ID_ORDER_LOAD. It is called again after a successful payment to redraw the order.
     */
    private void loadOrderDto() {

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("billId", billId);
        volleyManager.postWithCookie("https://api.shop-service.example/Order/Get", data, this, ACTION_ID_ORDER_LOAD);

    }

    private MyOrderDto orderDto;

    /**
     * Sums quantity times sale price over the order's detail lines, without freight; for example,
     * lines of 2 at 3.5 and 1 at 4.0 give 11.0. Requires orderDto to be loaded.
     */
    private double getMoney() {
        double sum = 0;
        for (MyOrderDetailDto det : orderDto.Detials) {
            sum += det.Onhand * det.SalePrice;
        }
        return sum;
    }

    private Timer cancleBillTimer;

    private Long timerExecutorTime = 0l;



    /**
     * Asks the server to cancel the current bill. On success onHttpFinished closes the screen; on
     * failure it only shows a toast and the order stays on screen.
     */
    public void CancleBillid() {

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("billId", billId);
        volleyManager.postWithCookie("https://api.shop-service.example/Order/Cancel", data, this, ACTION_ID_ORDER_CANCLE);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.order_detail_contact_merchant:
            CallMerchantDialog callDialog = new CallMerchantDialog(thiz, orderDto.MerchantMobile);
            callDialog.show();
            callDialog.setOkText("取消");
            callDialog.setContent("确定拨打商家电话吗?");
            break;

        case R.id.order_detail_btn_cancle:
            CancleBillid();
            break;
        // The complaint dialog uses a fixed hotline rather than the merchant's number, and labels
        // its cancel-side button as the dial action and its ok-side button as cancel.
        case R.id.order_detail_complain:
            CallMerchantDialog complainDialog = new CallMerchantDialog(thiz, "4001234567");
            complainDialog.show();
            complainDialog.setCancleText("拨打");
            complainDialog.setOkText("取消");
            complainDialog.setContent("确定拨打投诉电话:4001-234-567吗?");
            break;
        case R.id.order_detail_btn_pay:
            // Payment starts only for unpaid orders; any other status just reports that the order
            // is already paid.
            if (orderDto.Status == Formater.OrderStatus_unPayed) {
                pay();
            } else {
                ToastHelper.showShortToast(thiz, "订单已支付");
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugTools.log("requestCode = " + requestCode + "; resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // 20 is the request code pay() uses for the WeChat payment screen. A missing result Intent
        // counts as failure, and pay_result defaults to false, so only an explicit true is
        // reported as success and reloads the order.
        if (requestCode == 20) {
            if (data == null) {
                ToastHelper.showShortToast(thiz, "支付失败");
            } else {
                boolean succ = data.getBooleanExtra("pay_result", false);
                ToastHelper.showShortToast(thiz, succ ? "支付成功" : "支付失败");
                if (succ) {
                    loadOrderDto();
                }
            }
        }
    }

    private void pay() {
        // Only WeChat payment launches anything; any other pay type leaves the click without
        // effect. The bill id sent is the one from the loaded order rather than the Intent extra.
        switch (orderDto.PayType) {
        case Formater.PAYTYPE_WEIXIN:
            Intent pay = new Intent(thiz, WXPayEntryActivity.class);
            pay.putExtra("billId", orderDto.BillId);
            startActivityForResult(pay, 20);// 跳转微信支付
            break;
        default:
            break;
        }
    }

    private void updateUiInfo() {
        // Nothing is drawn until an order has been loaded, and a load whose Data is null leaves
        // the screen as it was.
        if (orderDto != null) {
            // The view updates are posted to the UI thread so they run there whichever thread
            // delivers the HTTP callback.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    txtVerfiyCode.setText(orderDto.ExtractCode);
                    txtStatus.setText(Formater.getOrderStatus(orderDto.Status));
                    txtNumber.setText(orderDto.BillId);
                    txtTime.setText(orderDto.CreatedTime);
                    txtTransMoney.setText(orderDto.FreightMoney + "");
                    txtPayType.setText(Formater.getPayType(orderDto.PayType));
                    txtTotalMoney.setText(String.format(getString(R.string.order_money), orderDto.TotleMoney));

                    // A new adapter is built on each load, and the list height is then recomputed
                    // from its rows.
                    adapter = new MyOrderProductAdapter(thiz, orderDto.Detials);
                    mListView.setAdapter(adapter);
                    ListViewUtils.setListViewHeightBasedOnChildren(mListView);

                    txtMerchantName.setText(orderDto.MerchantName);

                    // Transit time is filled only when merchantsDto is set, and the address fields
                    // only when the order carries an address; otherwise those views keep their
                    // previous text.
                    if (merchantsDto != null) {
                        txtTransTime.setText(Formater.getTime(merchantsDto.Distance));
                    }
                    if (orderDto.Address != null) {
                        txtAddressName.setText(orderDto.Address.Name);
                        txtAddressMobile.setText(orderDto.Address.Mobile);
                        txtAddressStr.setText(orderDto.Address.Address);
                    }
                    // An unpaid order with any pay type other than cash on delivery shows cancel
                    // and pay. An unpaid cash-on-delivery order, and every order past unpaid,
                    // shows only the complaint link. The listeners are attached here, so these
                    // views ignore clicks until a load has run this.
                    if (orderDto.Status == Formater.OrderStatus_unPayed) {// 已下单
                        if (orderDto.PayType == Formater.PAYTYPE_DELIVERY) {// 货到付款
                            btnCancle.setVisibility(View.GONE);
                            btnPay.setVisibility(View.GONE);
                            txtComplain.setVisibility(View.VISIBLE);
                            txtComplain.setOnClickListener(OrderDetailActivity.this);
                        } else {
                            txtComplain.setVisibility(View.GONE);
                            btnCancle.setVisibility(View.VISIBLE);
                            btnPay.setVisibility(View.VISIBLE);
                            btnCancle.setOnClickListener(OrderDetailActivity.this);
                            btnPay.setOnClickListener(OrderDetailActivity.this);
                        }
                    } else {

                        btnCancle.setVisibility(View.GONE);
                        btnPay.setVisibility(View.GONE);
                        txtComplain.setVisibility(View.VISIBLE);
                        txtComplain.setOnClickListener(OrderDetailActivity.this);
                    }
                }
            });
        }
    }

    private Handler refreshHand = new Handler() {

        public void handleMessage(Message msg) {
        }
    };

    @Override
    public void onHttpFinished(boolean succeess, String response, int actionId) {
        // A cancelled order closes the screen. A failed load also closes it, since there is
        // nothing to show, while a failed cancel keeps the screen open for another try.
        if (succeess) {
            if (actionId == ACTION_ID_ORDER_CANCLE) {
                ToastHelper.showShortToast(thiz, "订单已取消");
                thiz.finish();
            } else if (actionId == ACTION_ID_ORDER_LOAD) {
                // The response JSON is mapped to MyOrderJsonDto, and its Data becomes the shown
                // order, replacing any earlier one.
                MyOrderJsonDto result = GsonUtils.jsonDeserializer(response, MyOrderJsonDto.class);

                orderDto = result.Data;
                updateUiInfo();
            }
        } else {
            if (actionId == ACTION_ID_ORDER_CANCLE) {
                ToastHelper.showShortToast(thiz, "订单取消失败");
            } else if (actionId == ACTION_ID_ORDER_LOAD) {
                ToastHelper.showShortToast(thiz, "获取订单详情失败");
                finish();
            }
        }

    }

}
