/*
 * Lists the products of one merchant, with image, name, retail price and an add button per row.
 * Tapping the name opens ProductInfoActivity with the product and the merchant given to the
 * constructor. The add button carries its product as its tag, and the adapter's own onClick passes
 * that product to the registered OnItemAddLisenter. setList swaps the data and refreshes the list.
 */
package com.dralatec.xunhe.client.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.common.http.PicassoLoader;
import com.common.widget.ProductImageView;
import com.dralatec.xunhe.client.ProductInfoActivity;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.beans.MerchantsDto;
import com.dralatec.xunhe.client.beans.ProductDto;

import java.util.List;

/** 商品列表 */
public class ProductAdapter extends BaseAdapter implements View.OnClickListener {

	private List<ProductDto> list;
	private Activity context;
	/**
	 * May be null, in which case add taps are ignored.
	 */
	private OnItemAddLisenter onItemAddLisenter;
   /**
    * Only passed on to ProductInfoActivity so the detail screen knows the shop.
    */
   private MerchantsDto merchant;



   public ProductAdapter(List<ProductDto> list, Activity context, MerchantsDto merchant) {
      this.list = list;
      this.context = context;
      this.merchant = merchant;
   }

	public void setOnItemAddLisenter(OnItemAddLisenter onItemAddLisenter) {
		this.onItemAddLisenter = onItemAddLisenter;
	}

	/**
	 * null is allowed and shows an empty list.
	 */
	public void setList(List<ProductDto> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
         // Inflated without a parent, so layout params on the root of item_product are not
         // applied.
         convertView = LayoutInflater.from(context).inflate(R.layout.item_product, null);
			holder = new ViewHolder();
			holder.imgPic = (ProductImageView) convertView.findViewById(R.id.product_item_pic);
			holder.tvName = (TextView) convertView.findViewById(R.id.product_item_desc);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.product_item_price);
			holder.imgbtnAdd = (ImageButton) convertView.findViewById(R.id.product_item_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
      final ProductDto goods = list.get(position);
      holder.imgPic.setUrl(goods.Image);
      PicassoLoader.load(context, goods.Image, holder.imgPic);

      holder.tvName.setText(goods.Name);
      // A new listener per bind captures the product now in this row, so recycled views open the
      // right product.
      holder.tvName.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            ProductInfoActivity.startSelft(context, goods, merchant);
         }
      });
      // Shows RetailPrice, while the cart and order adapters use SalePrice.
      holder.tvPrice.setText(String.format(context.getString(R.string.format_money), goods.RetailPrice));

      // The tag is the only link between the shared click handler below and the row's product.
      holder.imgbtnAdd.setTag(goods);
		holder.imgbtnAdd.setOnClickListener(this);

		return convertView;
	}

	class ViewHolder {
		ProductImageView imgPic;
		TextView tvName;
		TextView tvPrice;
		ImageButton imgbtnAdd;
	}

	/**
	 * Receives the product whose add button was tapped.
	 */
	public interface OnItemAddLisenter {
      public void onAdd(ProductDto product);
	}

	@Override
	public void onClick(View v) {
      // Reads back the product tagged in getView; the listener is checked only after the tag is
      // read.
      ProductDto product = (ProductDto) v.getTag();
		if (onItemAddLisenter != null) {
			onItemAddLisenter.onAdd(product);
		}
	}
}
