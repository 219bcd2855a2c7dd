/*
 * Shows a list of flash-sale products and lets a logged-in user try to buy the first one. onCreate
 * wires the list, the adapter and the buy button, then loadData posts a product-list request.
 * Every response comes back through onHttpFinished, which uses the action id to tell the list load
 * from the purchase check. A successful list fills the adapter. A successful purchase check opens
 * PanicOrderSubmit with the adapter's first product. A failed check shows a failure dialog.
 * Tapping a row opens either a product-list fragment or DiscountActivity, depending on actionType.
 */
package com.dralatec.xunhe.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.common.http.VolleyManager;
import com.common.izy.GsonUtils;
import com.common.utils.ToastHelper;
import com.common.widget.LoadMoreListView;
import com.common.widget.PanicFailDialog;
import com.dralatec.xunhe.client.account.LoginActivity;
import com.dralatec.xunhe.client.adapter.PanicProductAdapter;
import com.dralatec.xunhe.client.beans.ProductDto;
import com.dralatec.xunhe.client.beans.json.ListMerchantCatagoryDto;
import com.dralatec.xunhe.client.beans.json.ListProductDto;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.discount.DiscountActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanicShoping extends BaseActivity implements AdapterView.OnItemClickListener, VolleyManager.HttpIDRequestLisenter,
        LoadMoreListView.OnLoadMoreListener {

    /**
     * Selects which branch onItemClick takes; the actionType field starts at AreaMerchants.
     */
    public static enum EnumActionType {AreaMerchants, DiscountMerchants}

    ;

    /**
     * These ids are passed with each VolleyManager post and handed back as actionid, which is how
     * onHttpFinished tells the list load, the purchase check and the discount request apart.
     */
    static final int ACTION_GET_MERCHANTS = 234;
    static final int ACTION_GET_PANICPRODUCT = 235;
    static final int ACTION_GET_DISCOUNT = 236;

    private EnumActionType actionType = EnumActionType.AreaMerchants;

    private ListMerchantCatagoryDto merchants = new ListMerchantCatagoryDto();


    private LoadMoreListView listView;
    private Button panicProduct;

    private PanicProductAdapter adapter;
    /**
     * Backing list given to the adapter at construction; the buy button reads its first entry for
     * both the emptiness check and the product id.
     */
    List<ProductDto> list=new ArrayList<>();
    ProductDto goods;
    int merchantID;

    @Override
    protected void initHeader() {
    }

    private EnumActionType getEnumType(String typeName) {
        return EnumActionType.valueOf(typeName);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_area_panicshops);
        listView = (LoadMoreListView) findViewById(R.id.shops_list1);
        panicProduct=(Button)findViewById(R.id.panicSelect);
        panicProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to LoginActivity with MycenterActivity as
                // the follow-up screen, and nothing is posted; a logged-in user with an empty list
                // gets no dialog and no request.
                if(!MyApplication.logined){
                    LoginActivity.startSelf(thiz,MycenterActivity.class);
                }else if(!list.isEmpty()){
                    // The loading dialog opened here is closed at the top of onHttpFinished,
                    // whatever the outcome.
                    MyApplication.showDialog();
                    Map<String, String> map= new HashMap<>();
                    // The purchase check carries only the first product's Id and the user's mobile
                    // number, so any further products in the list are never sent.
                    map.put(CommonConfig.PARAM_BUYING_ID, String.valueOf(list.get(0).Id));
                    map.put("Mobile",String.valueOf(MyApplication.userInfo.Mobile));
                    VolleyManager.getInstance().post("https://api.shop-platform.example/BuyingProduct/BuyingProductCheck", map, PanicShoping.this, ACTION_GET_PANICPRODUCT);
                }



            }
        });
        adapter = new PanicProductAdapter(list, this);
        listView.setAdapter(adapter);
        loadData();
        setTitle("全城抢购");
    }


    /**
     * Always requests page 1 with 10 items; both the first load and every load-more call use this
     * same request.
     */
    private void loadData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageindex", String.valueOf(1));
        map.put("pagesize", String.valueOf(10));

        VolleyManager.getInstance().post("http://api.shop-platform.example/BuyingProduct/GetBuyingProductList", map, this, ACTION_GET_MERCHANTS);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // AreaMerchants opens ProductListFragment with the tapped product in the bundle;
        // DiscountMerchants starts DiscountActivity for a result under
        // MainActivity.CODE_REQUEST_DISCOUNT.
        switch (actionType) {
            case AreaMerchants:
                ProductDto dto = adapter.getItem(position);
                Bundle b = new Bundle();
                b.putString("param_key", ProductListFragment.EnumType.AreaMerchat.name());
                b.putParcelable(PARAM_MERCHAT, dto);
                switchToFragmentOnNewForce(ProductListFragment.class, b);
                break;

            case DiscountMerchants:
                ProductDto disDto = adapter.getItem(position);
                Bundle discount = new Bundle();
                discount.putParcelable(PARAM_MERCHAT, disDto);
                Intent intent = new Intent( this, DiscountActivity.class);
                intent.putExtras(discount);
                startActivityForResult( intent, MainActivity.CODE_REQUEST_DISCOUNT);


                break;
        }
    }

    @Override
    public void onHttpFinished(boolean success, String response, int actionid) {
        // Dismissed unconditionally because the purchase path shows the dialog and this callback
        // is the only place it is closed.
        MyApplication.dismissDialog();
        if (success) {
            if (actionid == ACTION_GET_MERCHANTS) {
                // Ends the load-more indicator before parsing, so it stops even when the response
                // cannot be deserialized; a null parse result leaves the list untouched with no
                // message.
                listView.onLoadMoreComplete();
                final ListProductDto products = GsonUtils.jsonDeserializer(response, ListProductDto.class);

                if (products != null) {
                    if (products.Data != null) {
                        // A null or empty Data array shows "no more data" and keeps the current
                        // rows; only a non-empty array replaces the adapter's list.
                        if (products.Data.size()==0){
                            ToastHelper.showShortToast(this, "没有更多数据");
                        }else{
                            adapter.setList(products.Data);
                        }
                    } else {
                        ToastHelper.showShortToast(this, "没有更多数据");
                    }
                }
            } else if (actionid == ACTION_GET_PANICPRODUCT) {
                ToastHelper.showShortToast(this, "抢购成功");
                Intent intent=new Intent(PanicShoping.this, PanicOrderSubmit.class);
                intent.putExtra("panicshoping",true);
                Bundle b = new Bundle();
                // Position 0 is the same product whose Id the purchase check sent, so the order
                // screen receives the item that was checked.
                b.putParcelable("product", adapter.getItem(0));
                intent.putExtras(b);
                startActivity(intent);
            }
        } else {
            // A failed list load is only logged, while a failed purchase check shows
            // PanicFailDialog to the user.
            if (actionid == ACTION_GET_MERCHANTS) {
                DebugTools.log("获取区域商家失败");
            } else if (actionid == ACTION_GET_PANICPRODUCT) {
                PanicFailDialog panicfail = new PanicFailDialog(thiz);
                panicfail.setTitle("抢购失败");
                panicfail.show();
            }
        }
    }

    @Override
    public void onLoadMore() {
        loadData();
    }
}
