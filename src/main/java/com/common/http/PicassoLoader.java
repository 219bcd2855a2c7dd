/*
 * Loads images into ImageViews with Picasso after turning the given url into a full address
 * through CommonConfig.getPicUrl. One overload resizes to w by h with a center crop. Another uses
 * the caller's drawable, instead of icon_loading, both while loading and on error.
 */
package com.common.http;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.dralatec.xunhe.client.CommonConfig;
import com.dralatec.xunhe.client.R;

public class PicassoLoader {
	public static void load(Context context, String url, ImageView imageView) {
		String imgUrl = CommonConfig.getPicUrl(url);
		Picasso.with(context).load(imgUrl).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(imageView);
	}
	
	public static void load(Context context, String url, ImageView imageView, int w, int h) {
		String imgUrl = CommonConfig.getPicUrl(url);
		Picasso.with(context).load(imgUrl).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).resize(w, h).centerCrop().into(imageView);
	}
	
	public static void load(Context context, String url, ImageView imageView, int resId) {
		String imgUrl = CommonConfig.getPicUrl(url);
		Picasso.with(context).load(imgUrl).placeholder(resId).error(resId).into(imageView);
	}
}
