/*
 * Lists products with picture, name, sale price and crossed-out retail price. Each row's views are
 * reused through a ViewHolder kept in the row's tag. The adapter always reads the list it was
 * built with, and setList refills that same object.
 */
package com.dralatec.xunhe.client.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.PicassoLoader;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.beans.ProductDto;

import java.util.List;

/** 抢购商品列表：图片、名称、抢购价和划线的市场价 */
public class PanicProductAdapter extends BaseAdapter {

	private List<ProductDto> list;
	private Context context;

	public PanicProductAdapter(List<ProductDto> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Replaces the contents of the list given to the constructor, so its owner sees the same
	 * products as the adapter.
	 */
	public void setList(List<ProductDto> list) {
		// Passing the adapter's own list skips the copy, because clear would empty it before
		// addAll ran and leave nothing to add. Either way the view is refreshed.
		if (this.list != list) {
			this.list.clear();
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public ProductDto getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_product_panic, parent, false);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView.findViewById(R.id.product_item_pic);
			holder.tvName = (TextView) convertView.findViewById(R.id.product_item_desc);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.txt_price);
			holder.tvRealPrice = (TextView) convertView.findViewById(R.id.realprice);
			// The strike-through flag is OR-ed onto the existing paint flags once, when the row is
			// inflated. Recycled rows keep it, so it is not set again per bind.
			holder.tvRealPrice.setPaintFlags(holder.tvRealPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductDto goods = list.get(position);
		PicassoLoader.load(context, goods.Image, holder.imgPic);
		holder.tvName.setText(goods.Name);
		// Both prices go through the format_money resource, which must take a single
		// floating-point argument.
		holder.tvPrice.setText(String.format(context.getString(R.string.format_money), goods.SalePrice));
		holder.tvRealPrice.setText(String.format(context.getString(R.string.format_money), goods.RetailPrice));
		return convertView;
	}

	class ViewHolder {
		ImageView imgPic;
		TextView tvName;
		TextView tvPrice;
		TextView tvRealPrice;
	}
}
