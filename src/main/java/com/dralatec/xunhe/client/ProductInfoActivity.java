/*
 * Detail screen for one product sold by one merchant; both arrive as parcelables placed in the
 * intent by startSelft. onCreate fills the views and sets the quantity picker to the count already
 * in ShoppingcartManager. Confirming replaces the cart entry with the picked count and closes the
 * screen. The favorite button posts a JSON favorite through NetworkClient, and onResponse reports
 * the result. finish is overridden so that every exit, including the error exits in onCreate,
 * plays the close animation.
 */
package com.dralatec.xunhe.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.http.NetworkClient;
import com.common.http.PicassoLoader;
import com.common.izy.GsonUtils;
import com.common.utils.Formater;
import com.common.utils.ToastHelper;
import com.common.widget.LineTextView;
import com.common.widget.ProductImageView;
import com.dralatec.xunhe.client.beans.FavoriteDto;
import com.dralatec.xunhe.client.beans.JsonResult;
import com.dralatec.xunhe.client.beans.MerchantsDto;
import com.dralatec.xunhe.client.beans.ProductDto;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.shoppingcart.ShoppingcartManager;
import com.dralatec.xunhe.client.widget.AddMinusNobgView;

/**
 * 商品信息
 */
public class ProductInfoActivity extends BaseActivity implements View.OnClickListener, NetworkClient.VisitListener {

    public static final String PARAM_PRODUCT = "param_product";
    public static final String PARAM_MERCHANT = "param_merchant";

    private ProductDto productDto;
    private MerchantsDto merchantsDto;

    private ProductImageView imgProduct;
    private TextView tvName;
    private TextView tvPrice;
    private TextView tvSpec;
    private TextView tvBrand;
    private TextView tvMerchantName;
    private TextView tvRapid;
    private LineTextView tvTagPrice;
    private AddMinusNobgView addMinusView;
    private EditText edtDesc;

    @Override
    protected void initHeader() {

    }


    /**
     * Starts this screen for a result under MainActivity.CODE_REQUEST_PRODUCT with the product and
     * merchant in the extras, and plays the open animation over the caller.
     */
    public static void startSelft(Activity context, ProductDto dto, MerchantsDto merchant) {
        DebugTools.log("ProductInfoActivity start ProductDto = " + dto + "merchat = "+merchant);
        Bundle b = new Bundle();
        b.putParcelable(PARAM_PRODUCT, dto);
        b.putParcelable(PARAM_MERCHANT, merchant);
        Intent intent = new Intent(context, ProductInfoActivity.class);
        intent.putExtras(b);
        context.startActivityForResult(intent, MainActivity.CODE_REQUEST_PRODUCT);
        context.overridePendingTransition(R.anim.activity_open, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Bundle b = getIntent().getExtras();
        if (b != null) {
            productDto = b.getParcelable(PARAM_PRODUCT);
            merchantsDto = b.getParcelable(PARAM_MERCHANT);
            DebugTools.log("ProductInfoActivity onCreate ProductDto = " + productDto + "merchat = "+merchantsDto);

        }
        super.onCreate(savedInstanceState);
        // Both parcelables are required: if either is missing from the extras, the screen shows an
        // error toast and finishes before any view is set up.
        if (productDto == null || merchantsDto == null) {
            ToastHelper.showShortToast(thiz, "出错");
            finish();
            return;
        }

        setContentView(R.layout.activity_product_info);
        imgProduct = (ProductImageView) findViewById(R.id.product_info_img_pic);
        imgProduct.setUrl(productDto.Image);
        PicassoLoader.load(thiz, productDto.Image, imgProduct);
        tvName = (TextView) findViewById(R.id.product_info_txt_name);
        tvPrice = (TextView) findViewById(R.id.product_info_txt_price);
        tvSpec = (TextView) findViewById(R.id.product_info_txt_spec);
        tvBrand = (TextView) findViewById(R.id.product_info_txt_brand);
        tvMerchantName = (TextView) findViewById(R.id.product_info_txt_merchant);
        tvRapid = (TextView) findViewById(R.id.product_info_txt_rapid);
        tvTagPrice = (LineTextView) findViewById(R.id.product_info_txt_tagprice);
        edtDesc = (EditText) findViewById(R.id.product_info_edt_desc);
        tvName.setText(productDto.Name);
        // The spec line is filled only when both Specifications and Unit are present; otherwise it
        // keeps whatever the layout holds.
        if(productDto.Specifications != null && productDto.Unit != null){
            tvSpec.setText(productDto.Specifications+productDto.Unit);
        }

        tvPrice.setText(String.format(getString(R.string.format_money), (productDto.SalePrice)));
        // The retail price appears in the LineTextView only when the sale price is lower, so equal
        // or higher sale prices show a single price.
        if (productDto.SalePrice < productDto.RetailPrice) {
            tvTagPrice.setVisibility(View.VISIBLE);
            tvTagPrice.setText(productDto.RetailPrice + "");
        }
        // Both a null and an empty description fall back to the placeholder text.
        if(productDto.Description != null && !"".equals(productDto.Description)){
            edtDesc.setText(productDto.Description);}else{
            edtDesc.setText("暂无描述~");
        }

        if (merchantsDto != null) {
            tvRapid.setText(String.format(getString(R.string.product_info_time), (Formater.getTime(merchantsDto.Distance))));
            tvMerchantName.setText(merchantsDto.Name);
        }
        addMinusView = (AddMinusNobgView) findViewById(R.id.product_info_addminus);
        // Starts the picker at the quantity already in the cart, so reopening a product shows what
        // was chosen before.
        addMinusView.setNumber(ShoppingcartManager.getInstance().getProductDtoCount(productDto));
        findViewById(R.id.product_info_btn_confirm).setOnClickListener(this);
        findViewById(R.id.product_info_img_close).setOnClickListener(this);
        findViewById(R.id.product_info_layout_merchant).setOnClickListener(this);
        findViewById(R.id.product_info_img_favorite).setOnClickListener(this);
        findViewById(R.id.product_info_img_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_info_img_close:
                finish();
                break;
            case R.id.product_info_btn_confirm:
                // Removing this product first means the picker value becomes the cart quantity
                // instead of being added to it: with 2 in the cart and 5 picked, the result is 5,
                // not 7.
                ShoppingcartManager.getInstance().removeProductDtoAll(productDto);
                ShoppingcartManager.getInstance().addProductDto(productDto, addMinusView.getNumber(), merchantsDto );
                finish();
                break;
            case R.id.product_info_img_favorite:

                // Favoriting requires login; a guest gets a toast, and no request is built.
                if(!MyApplication.logined){
                    ToastHelper.showShortToast(thiz, "登录后才能收藏~");
                    return;
                }
                FavoriteDto dto = new FavoriteDto();
                dto.ProductId = productDto.Id;
                dto.MerchantId = merchantsDto.Id;
                dto.Type = Formater.FAVORITE_TYPE_PRODUCT;
                NetworkClient networkClient = new NetworkClient(thiz);
                networkClient.setVisitListener(this);
                String json = GsonUtils.jsonSerializer(dto);
                // The request sends the favorite as JSON together with the session cookie; its
                // result arrives asynchronously in onResponse.
                networkClient.postJsonWithCookie("https://api.shop-platform.example/Favorite/Create", json);
                break;
            case R.id.product_info_layout_merchant:
                if(merchantsDto != null){
                    MainActivity.openMerchant(merchantsDto, thiz);
                    finish();
                }
                break;
        }

    }

    @Override
    public void onResponse(boolean success, String msg) {

        if(success){
            ToastHelper.showShortToast(thiz, "收藏成功");
        }else{
            // On failure the message is parsed as a JsonResult and its Content is shown; if it
            // cannot be parsed, the raw message is shown after a fixed prefix.
            JsonResult jsonresult = GsonUtils.jsonDeserializer(msg, JsonResult.class);
            if(jsonresult == null){
                ToastHelper.showShortToast(thiz, "收藏失败:" + msg);
            }else {
                ToastHelper.showShortToast(thiz, jsonresult.Content);
            }
        }
    }


    /**
     * Adds the close animation to every finish call, including the one after a confirm and the
     * error exit in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_close, 0);
    }
}
