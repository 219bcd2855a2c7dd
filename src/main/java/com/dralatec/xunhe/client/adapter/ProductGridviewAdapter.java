/*
 * Supplies merchant rows to a pull-to-refresh grid with no section headers, using the same row
 * layout and binding as the sticky-header adapter. The adapter keeps the caller's list object and
 * re-sorts it after every load, using a MerchantsDto instance as the Comparator. addList replaces
 * the contents, while addListDiscout appends new items to the current ones. Both loading methods
 * sort the list and then notify the grid.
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
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.beans.MerchantsDto;

import java.util.Collections;
import java.util.List;

public class ProductGridviewAdapter extends BaseAdapter
{

	/**
	 * The caller's own list, not a copy; sorting and clearing here also change the caller's list.
	 */
	private List<MerchantsDto>	list;
	private LayoutInflater		mInflater;
	private PullToRefreshGridView			mGridView;
	private Context context;

	public ProductGridviewAdapter(Context context, List<MerchantsDto> list, PullToRefreshGridView mGridView)
	{
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.mGridView = mGridView;
		this.context = context;
	}
	public void addList(List<MerchantsDto> list)
	{
		if(this.list != null)
		{
			this.list.clear(); 
			this.list.addAll(list);
			
			// A fresh MerchantsDto serves as the Comparator, so row order is whatever its compare
			// method defines.
			MerchantsDto comparator = new MerchantsDto();
			Collections.sort(this.list,comparator);
			
			notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Empties the list without notifying, so the caller must trigger a redraw itself before the
	 * grid reflects the change.
	 */
	public void clearList()
	{
		if(list != null)
		{
			list.clear();
		}
	}
	
	/**
	 * Appends to the current items and re-sorts the whole list, so new items are mixed in among
	 * the existing ones by comparator order rather than placed at the end.
	 */
	public void addListDiscout(List<MerchantsDto> list)
	{
		if(this.list != null)
		{
			this.list.addAll(list);
			MerchantsDto comparator = new MerchantsDto();
			Collections.sort(this.list,comparator);
			notifyDataSetChanged();
		}
		
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public MerchantsDto getItem(int position)
	{
		return list.get(position);
	}

	/**
	 * Returns the section of the index-th run of equal adjacent sections. For [3,3,5] and index 1
	 * it gives 5; an index past the last run gives the first section, and an empty list throws.
	 */
	public int getHeaderSection(int index){
		int j = 0;
		int section = list.get(0).section;
		if(index != 0){
			for (int i = 0; i < list.size(); i++) {
				if(section != list.get(i).section){
					section = list.get(i).section;
					j++;
					if(j == index){
					    return list.get(i).section;
					}
				}
			}
			return list.get(0).section;
		}else {
			return list.get(0).section;
		}
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder mViewHolder;
		// Rows are inflated only when no recycled view is passed in; otherwise the holder saved in
		// the tag is reused.
		if (convertView == null)
		{
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_catagory_merchants, parent, false);

			mViewHolder.mImageShopHead = (ImageView) convertView.findViewById(R.id.merchantshead);
			mViewHolder.mMerchantsAddress = (TextView) convertView.findViewById(R.id.address);
			mViewHolder.mMerchantsBusiness = (TextView) convertView.findViewById(R.id.businesshour);
			mViewHolder.mMerchantsDilivercash = (TextView) convertView.findViewById(R.id.dilivercash);
			convertView.setTag(mViewHolder);

		}
		else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		PicassoLoader.load(context, list.get(position).Perfect, mViewHolder.mImageShopHead);
		mViewHolder.mMerchantsAddress.setText(list.get(position).Address);
		mViewHolder.mMerchantsBusiness.setText(new StringBuilder().append(list.get(position).DoBusinessStartTime).append("-").append(list.get(position).DoBusinessEndTime).toString());
		// The delivery fee is shown with the 元 currency suffix appended.
		mViewHolder.mMerchantsDilivercash.setText(new StringBuilder().append(list.get(position).DeliverCahs).append("元").toString());
		return convertView;
	}


	public static class ViewHolder
	{
		public ImageView	mImageShopHead;
		public TextView		mMerchantsAddress;
		public TextView		mMerchantsBusiness;
		public TextView		mMerchantsDilivercash;
	}



	
}
