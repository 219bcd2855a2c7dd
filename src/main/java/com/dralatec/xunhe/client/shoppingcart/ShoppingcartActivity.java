/*
 * Lists the merchants that have goods in the shopping cart, taking both the list and the
 * per-merchant counts from the ShoppingcartManager singleton. On each resume the title, which
 * shows the cart's total count, is refreshed, and the list and adapter are rebuilt so that changes
 * made on the detail screen appear. Tapping a merchant opens ShoppingcartDetailActivity with that
 * merchant as a parcelable extra, started for a result.
 */
package com.dralatec.xunhe.client.shoppingcart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.PicassoLoader;
import com.dralatec.xunhe.client.BaseActivity;
import com.dralatec.xunhe.client.MainActivity;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.adapter.MerchantViewHoler;
import com.dralatec.xunhe.client.beans.MerchantsDto;
import com.dralatec.xunhe.client.debug.DebugTools;

import java.util.List;

public class ShoppingcartActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private List<MerchantsDto> list;
	private ShoppingcartManager manager;

	@Override
	protected void initHeader() {
		DebugTools.log("manager.getTotalCount() = " + manager.getTotalCount());
		setTitle(String.format(getString(R.string.shopping_cart_title), manager.getTotalCount()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// manager is set before super.onCreate, so it is already present if the base class calls
		// initHeader, which reads it, during creation.
		manager = ShoppingcartManager.getInstance();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppingcart_merchants);

		listView = (ListView) findViewById(R.id.shops_list);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitle(String.format(getString(R.string.shopping_cart_title), manager.getTotalCount()));
		// A null list leaves the previous adapter in place; otherwise a new adapter replaces it,
		// so counts changed elsewhere are redrawn.
		list = manager.getMerchantsList();
		if (null != list) {
			MerchantAdapter adapter = new MerchantAdapter(this, list);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the same list that the current adapter was built from in onResume.
		final MerchantsDto dto = list.get(position);
		Bundle bundle = new Bundle();
		bundle.putParcelable(PARAM_MERCHAT, dto);
		Intent intent = new Intent(this, ShoppingcartDetailActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, MainActivity.CODE_REQUEST_SHOPPINGCART);
	}

	public class MerchantAdapter extends BaseAdapter {
		private Context context;
		private List<MerchantsDto> list;

		public MerchantAdapter(Context context, List<MerchantsDto> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return (null == list) ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return (list == null) ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled row is reused through the holder kept in its tag, so views are inflated and
		 * looked up only for new rows. The goods count is fetched from the manager for each
		 * merchant on every bind.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MerchantViewHoler holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_shoppingcart_merchant, null);
				holder = new MerchantViewHoler();
				holder.tvName = (TextView) convertView.findViewById(R.id.merchant_item_txt_name);
				holder.imgIcon = (ImageView) convertView.findViewById(R.id.merchant_item_img_icon);
				holder.tvProductCount = (TextView) convertView.findViewById(R.id.merchant_item_txt_goods_count);
				convertView.setTag(holder);
			} else {
				holder = (MerchantViewHoler) convertView.getTag();
			}
			MerchantsDto dto = list.get(position);
			PicassoLoader.load(context, dto.Perfect, holder.imgIcon, R.drawable.merchant_default_bg);
			holder.tvProductCount.setText(String.format(context.getString(R.string.merchant_shoppincart_count), manager.getMerchantCount(dto)));
			holder.tvName.setText(dto.Name);
			return convertView;
		}
	}
}
