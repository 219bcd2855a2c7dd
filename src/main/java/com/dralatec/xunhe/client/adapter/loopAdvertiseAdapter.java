/*
 * Builds the pages of a looping view pager from a list of advertisements. Each page is a new
 * full-size ImageView that loads the advertisement's image, and tapping it opens the
 * advertisement's link through an ACTION_VIEW intent. instantiateItem adds the view to the
 * container and returns it as the page key, and destroyItem casts that key back to a View and
 * removes it, so the two must stay in step. The bitmap hooks keep nothing and report no cached
 * bitmap.
 */
package com.dralatec.xunhe.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.http.PicassoLoader;
import com.common.widget.ExtendViewPager;
import com.dralatec.xunhe.client.CommonConfig;
import com.dralatec.xunhe.client.beans.AdvertiseDto;
import com.dralatec.xunhe.client.debug.DebugTools;

import java.util.List;

public class loopAdvertiseAdapter extends ExtendViewPager.LoopPagerAdapter
{

	private List<AdvertiseDto>	advertises;
	private Context				context;

	public loopAdvertiseAdapter(List<AdvertiseDto> advertises, Context context)
	{
		this.context = context;
		this.advertises = advertises;
	}

	@Override
	public int getCount()
	{
		return advertises.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position)
	{
		final AdvertiseDto advertise = advertises.get(position);
		// Each page gets a new ImageView; views are not reused between pages.
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		imageView.setLayoutParams(layoutParams);
		// FIT_XY stretches the image to fill the page and ignores its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		

		DebugTools.log("postion = " + position + "; "+advertise.Image);
		PicassoLoader.load(context, advertise.Image, imageView);
		imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The link is passed through CommonConfig.getPicUrl before parsing, so the URI
				// that opens is that method's result rather than the raw Link.
				Uri uri = Uri.parse(CommonConfig.getPicUrl(advertise.Link));
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(it);
			}
		});
		container.addView(imageView);
		// The view is returned as the page key, which destroyItem depends on when it removes the
		// page.
		return imageView;
	}

	protected void saveImageUrlBitmap(String imageUrl, Bitmap bitmap)
	{

	}

	protected Bitmap getImageUrlBitmap(String imageUrl)
	{
		return null;
	}

}
