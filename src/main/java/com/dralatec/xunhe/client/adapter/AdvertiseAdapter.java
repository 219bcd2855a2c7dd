/*
 * Fills a list view with advertisement images, one ImageView per ad from the list it is given.
 * Tapping an image builds a URL from the ad's Link through CommonConfig.getPicUrl and hands it to
 * the system with ACTION_VIEW.
 */
package com.dralatec.xunhe.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.common.http.PicassoLoader;
import com.dralatec.xunhe.client.CommonConfig;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.beans.AdvertiseDto;

import java.util.List;

/** 广告的adapter */
public class AdvertiseAdapter extends BaseAdapter {

   private List<AdvertiseDto> advertises;
   private Context context;

   public AdvertiseAdapter(List<AdvertiseDto> advertises, Context context) {
      super();
      this.context = context;
      this.advertises = advertises;
   }

   @Override
   public int getCount() {
      // The list has to be non-null; unlike the other adapters, nothing guards it.
      return advertises.size();
   }

   @Override
   public AdvertiseDto getItem(int position) {
      return advertises.get(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
         // Inflated against the parent without attaching, so the layout params of item_advertise
         // apply.
         convertView = LayoutInflater.from(context).inflate(R.layout.item_advertise, parent, false);
      }
      // The root view of item_advertise has to be an ImageView for this cast.
      final ImageView img = (ImageView) convertView;
      final AdvertiseDto dto = getItem(position);

      PicassoLoader.load(context, dto.Image, img);

      // The listener is set again on each bind, so a recycled view opens the ad now at this
      // position.
      img.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {

            try {
            	 // Failures, such as no activity able to open the URI, are only printed, and the
            	 // tap does nothing.
            	 Uri uri = Uri.parse(CommonConfig.getPicUrl(dto.Link));
            	 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            	 context.startActivity(intent);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      });
      return convertView;
   }

}
