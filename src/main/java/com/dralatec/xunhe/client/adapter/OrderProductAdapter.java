/*
 * Lists the cart items shown on ShoppingcartDetailActivity, each pairing a goods record with a
 * chosen number. Each row gets the goods image, name, quantity and line total in the
 * item_order_submit layout, which it shares with MyOrderProductAdapter. Row views are cached in a
 * ViewHolder kept in the view's tag.
 */
package com.dralatec.xunhe.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.http.PicassoLoader;
import com.common.widget.ProductImageView;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.shoppingcart.ShoppingcartDetailActivity;

import java.util.List;

/** 购物车商品列表 */
public class OrderProductAdapter extends BaseAdapter {

   private List<ShoppingcartDetailActivity.ShoopingcartProductDto> list = null;

   private Context context;

   public OrderProductAdapter(Context context, List<ShoppingcartDetailActivity.ShoopingcartProductDto> list) {
      this.list = list;
      this.context = context;
   }

   @Override
   public int getCount() {
      // A null list gives zero rows, so getView is never reached.
      return list == null ? 0 : list.size();
   }

   @Override
   public Object getItem(int position) {
      return list == null ? null : list.get(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
         // Unlike MyOrderProductAdapter, it inflates against the parent without attaching, so the
         // root's layout params apply.
         convertView = LayoutInflater.from(context).inflate(R.layout.item_order_submit, parent, false);
         holder = new ViewHolder();
         holder.imgPic = (ProductImageView) convertView.findViewById(R.id.order_product_item_img_pic);

         holder.tvName = (TextView) convertView.findViewById(R.id.order_product_item_txt_name);
         holder.tvPrice = (TextView) convertView.findViewById(R.id.order_product_item_txt_price);
         holder.tvNumber = (TextView) convertView.findViewById(R.id.order_product_item_number);
         convertView.setTag(holder);
      } else {
         holder = (ViewHolder) convertView.getTag();
      }
      // Each entry's goods has to be non-null; image, name and price all come from it.
      ShoppingcartDetailActivity.ShoopingcartProductDto cartProduct = list.get(position);
      holder.imgPic.setUrl(cartProduct.goods.Image);
      PicassoLoader.load(context, cartProduct.goods.Image, holder.imgPic);

      holder.tvName.setText(cartProduct.goods.Name);

      // number is the cart quantity the user chose.
      holder.tvNumber.setText(String.format(context.getString(R.string.product_count), cartProduct.number));

      // Line total is SalePrice times number, so 9.5 and 2 give 19.0.
      holder.tvPrice.setText(String.format(context.getString(R.string.format_money), cartProduct.goods.SalePrice * cartProduct.number));

      return convertView;
   }

   class ViewHolder {
      ProductImageView imgPic;

      TextView tvName;
      TextView tvPrice;
      TextView tvNumber;
   }
}
