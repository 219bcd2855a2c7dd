/*
 * Fills a grid with one cell per merchant category, showing its icon and name. Cell views are
 * reused through a GroupHolder kept in the cell's tag. addList grows the same list object the
 * caller passed to the constructor, then redraws.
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
import com.dralatec.xunhe.client.beans.MerchantsCatagoryDto;

import java.util.List;

/** 商家分类格子：分类图标和名称 */
public class MerchantCatagoryAdapter extends BaseAdapter {

	private List<MerchantsCatagoryDto> list;
	private Context context;

	public MerchantCatagoryAdapter(List<MerchantsCatagoryDto> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Appends to the list given to the constructor.
	 */
	public void addList(List<MerchantsCatagoryDto> list) {
		// addAll changes the caller's list as well, since the adapter keeps that reference. The
		// argument must not be null, and the constructor's list must accept additions.
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// getCount and getItem treat a null list as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public MerchantsCatagoryDto getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_merchantscategroy_group, parent, false);
			holder = new GroupHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.category_group_item_icon);
			holder.textView = (TextView) convertView.findViewById(R.id.category_group_item_name);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		MerchantsCatagoryDto dto = list.get(position);
		// The icon is loaded on every bind, including recycled cells, so each cell is pointed at
		// its own category's picture.
		PicassoLoader.load(context, dto.Icon, holder.imageView);
		holder.textView.setText(dto.Name);
		return convertView;
	}
}
