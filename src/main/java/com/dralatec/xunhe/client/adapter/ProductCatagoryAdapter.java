/*
 * Supplies merchant rows to a grid with sticky section headers. Each item view shows one
 * merchant's image, address, business hours and delivery fee, and each header view shows the
 * category name of the item at the given position. Items are grouped under headers by their
 * section value, which getHeaderId returns. The adapter keeps the caller's list object itself, so
 * addList swaps its contents in place and then asks the grid to redraw. Item and header views are
 * recycled, and their child views are found once and kept in holder objects stored in each view's
 * tag.
 */
package com.dralatec.xunhe.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.PicassoLoader;
import com.sticky.gridheaders.StickyGridHeadersSimpleAdapter;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.beans.MerchantsDto;

import java.util.List;

public class ProductCatagoryAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter
{

	/**
	 * The caller's own list, not a copy; any change made here or by the caller is seen by the
	 * other.
	 */
	private List<MerchantsDto>	list;
	private LayoutInflater		mInflater;
	private GridView			mGridView;
	private Context context;

	public ProductCatagoryAdapter(Context context, List<MerchantsDto> list, GridView mGridView)
	{
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.mGridView = mGridView;
		this.context = context;
	}
	public void addList(List<MerchantsDto> list)
	{
		// If the adapter was built with a null list, nothing is copied and no redraw happens;
		// getCount would then throw.
		if(this.list != null)
		{
			this.list.clear(); 
			this.list.addAll(list);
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
	 * Returns the section value of the index-th run of equal adjacent sections. For sections
	 * [3,3,5,5,7], index 1 gives 5 and index 2 gives 7. An index past the last run falls back to
	 * the first section, and an empty list throws at the first get.
	 */
	public int getHeaderSection(int index){
		int j = 0;
		int section = list.get(0).section;
		if(index != 0){
			for (int i = 0; i < list.size(); i++) {
				// Only changes between neighbours are counted, so [3,5,3] has three runs and index
				// 2 returns 3 again.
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
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder mViewHolder;
		// A new row is inflated only when no recycled view is passed in; otherwise the holder
		// saved in the view's tag is reused.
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
		// Hours are shown as the start and end values joined by a dash.
		mViewHolder.mMerchantsBusiness.setText(new StringBuilder().append(list.get(position).DoBusinessStartTime).append("-").append(list.get(position).DoBusinessEndTime).toString());
		// The delivery fee is shown with the 元 currency suffix appended.
		mViewHolder.mMerchantsDilivercash.setText(new StringBuilder().append(list.get(position).DeliverCahs).append("元").toString());
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent){
		HeaderViewHolder mHeaderHolder;

		if (convertView == null)
		{

			mHeaderHolder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.item_catagory_merchatshead, parent, false);
			mHeaderHolder.mTextView = (TextView) convertView.findViewById(R.id.item2);
			convertView.setTag(mHeaderHolder);

		}
		else
		{
			mHeaderHolder = (HeaderViewHolder) convertView.getTag();
		}

		// The header text is the category name of the item at this position, so all items under
		// one header should share a category name.
		mHeaderHolder.mTextView.setText(list.get(position).CatagoryName);

		return convertView;
	}

	@Override
	public long getHeaderId(int position){
		// The header id is the item's section value, so the header library treats items with equal
		// section values as one group.
		return list.get(position).section;
	}

	public static class ViewHolder
	{
		public ImageView	mImageShopHead;
		public TextView		mMerchantsAddress;
		public TextView		mMerchantsBusiness;
		public TextView		mMerchantsDilivercash;
	}

	public static class HeaderViewHolder
	{
		public TextView mTextView;
		
	}

	
}
