package com.dralatec.xunhe.client.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/** 商家店铺介绍 */
public class MerchantViewHoler {
   /** 名称 */
   public TextView tvName;
   /** 商品数量 */
   public TextView tvProductCount;
   /** 图标 */
   public ImageView imgIcon;
   /** 选中marker标志 */
   public ImageView selected;
}
