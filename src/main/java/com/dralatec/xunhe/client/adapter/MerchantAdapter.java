/*
 * Binds merchants to list rows showing picture, name and address. Each row's views are reused
 * through a ViewHolder kept in the row's tag. The list is held by reference, so changes its owner
 * makes show after notifyDataSetChanged.
 */
package com.dralatec.xunhe.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.PicassoLoader;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.beans.MerchantsDto;

import java.util.List;

/** 商家列表：图标、名称、地址 */
public class MerchantAdapter extends BaseAdapter {

	private Context context;
	private List<MerchantsDto> list;

	public MerchantAdapter(Context context, List<MerchantsDto> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty, and getItem then returns null instead of throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public MerchantsDto getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows get their holder
		// back from the tag. For this reason every field below is set on every call, or a reused
		// row would keep another merchant's values.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_merchant, parent, false);
			holder = new ViewHolder();
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.merchant_item_img_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.merchant_item_txt_name);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MerchantsDto dto = list.get(position);
		// merchant_default_bg is handed to the loader together with the merchant's picture path.
		PicassoLoader.load(context, dto.Perfect, holder.imgIcon, R.drawable.merchant_default_bg);
		holder.tvName.setText(dto.Name);
		holder.tvAddress.setText(dto.Address);
		return convertView;
	}

	class ViewHolder {
		ImageView imgIcon;
		TextView tvName;
		TextView tvAddress;
	}
}
