/*
 * Full-screen viewer for a single product picture whose URL arrives in the PARAM_URL intent extra.
 * The image is loaded scaled to the screen width, with a height that keeps the product image's
 * aspect ratio. Any touch closes the screen.
 */
package com.dralatec.xunhe.client;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.common.http.PicassoLoader;
import com.common.utils.ToastHelper;

public class ProductImageActivity extends BaseActivity{

    public static final String PARAM_URL = "PARAM_URL";

    private String url;
    private ImageView imageView;

    @Override
    protected void initHeader() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null){
            url = intent.getStringExtra(PARAM_URL);
        }
        // Without a URL the activity shows a toast and finishes; the return keeps it from
        // inflating the layout or loading anything.
        if(url == null){
            ToastHelper.showShortToast(thiz,"出错，没有图片路径");
            finish();
            return;
        }
        setContentView(R.layout.activity_product_img);
        imageView = (ImageView) findViewById(R.id.product_image);
        final    DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        int pro_w = getResources().getDimensionPixelSize(R.dimen.img_product_width);
        int pro_h = getResources().getDimensionPixelSize(R.dimen.img_product_height);
        // Keeps the width-to-height ratio of the img_product dimensions; for example, a 1080-pixel
        // screen with a 300×200 product size gives 1080 × 200 / 300 = 720 pixels high.
        int height = screenWidth * pro_h / pro_w ;
        PicassoLoader.load(getBaseContext(), url, imageView,screenWidth,height);
    }

    /**
     * The screen closes on the first touch event of any kind, including the initial press.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }
}
