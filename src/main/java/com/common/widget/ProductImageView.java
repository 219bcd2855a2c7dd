/*
 * ImageView that becomes clickable once setUrl is called and then opens ProductImageActivity with
 * that URL.
 */
package com.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dralatec.xunhe.client.ProductImageActivity;

/**
 * 商品图片。设置了图片地址后,点击打开大图页 ProductImageActivity。
 */
public class ProductImageView extends ImageView implements View.OnClickListener {
	private String url;

	public ProductImageView(Context context) {
		super(context);
	}

	public ProductImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUrl(String url) {
		this.url = url;
		// The click listener is only installed here, so before setUrl a tap does nothing.
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(), ProductImageActivity.class);
		intent.putExtra(ProductImageActivity.PARAM_URL, url);
		if (!(getContext() instanceof Activity)) {
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
			// Android refuses the start.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		getContext().startActivity(intent);
	}
}
