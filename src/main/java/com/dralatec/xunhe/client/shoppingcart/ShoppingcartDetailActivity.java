/*
 * Shows the cart goods of one merchant passed in as an extra, one row per product with its count,
 * a select mark and a plus-minus control, above a ShoppingcartBar. Rows start selected.
 * Deselecting a row removes that product from the cart through the bar, but the row keeps its
 * count, so selecting it again adds the count back. Changes from the plus-minus control or the
 * select marks go through the bar, which updates both the manager and its own totals, and the
 * title is then recomputed from the manager.
 */
package com.dralatec.xunhe.client.shoppingcart;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.PicassoLoader;
import com.common.utils.ToastHelper;
import com.common.widget.ProductImageView;
import com.dralatec.xunhe.client.BaseActivity;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.beans.MerchantsDto;
import com.dralatec.xunhe.client.beans.ProductDto;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.widget.AddMinusView;

import java.util.ArrayList;
import java.util.List;

public class ShoppingcartDetailActivity extends BaseActivity implements ShoppingcartBar.SelectAllStateChangeLisenter {

	private ListView mListView;
	List<ShoopingcartProductDto> list = null;
	private MyAdapter adapter;
	private ShoppingcartBar shoppingcartBar;
	private ShoppingcartManager manager;
	private MerchantsDto merchantsDto;

	@Override
	protected void initHeader() {
		DebugTools.log("manager.getTotalCount() = " + manager.getMerchantCount(merchantsDto));
		setTitle(String.format(getString(R.string.shopping_cart_title), manager.getMerchantCount(merchantsDto)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			merchantsDto = bundle.getParcelable(PARAM_MERCHAT);
		}
		// Without a merchant there is nothing to show, so the screen closes; the return keeps the
		// rest of onCreate from using a null merchant.
		if (merchantsDto == null) {
			ToastHelper.showShortToast(this, "出错");
			finish();
			return;
		}
		manager = ShoppingcartManager.getInstance();
		setContentView(R.layout.activity_shoppingcart_detail);
		// Passing true makes the bar close this screen after it opens order submission.
		shoppingcartBar = new ShoppingcartBar(this, merchantsDto, true);
		shoppingcartBar.setSelectAllVisble(true);
		shoppingcartBar.setSelectAllListener(this);
		mListView = (ListView) findViewById(R.id.list_shoppingcart);
		// A null result leaves both list and adapter unset.
		List<ProductDto> set = manager.getPorductsByMerchant(merchantsDto);
		if (null != set) {
			DebugTools.log("manager.set = " + set.size());
			list = new ArrayList<ShoopingcartProductDto>();
			for (ProductDto dto : set) {
				ShoopingcartProductDto goodsDto = new ShoopingcartProductDto();
				goodsDto.goods = dto;
				// Each row copies the count the manager holds now; later changes update number and
				// the cart together.
				goodsDto.number = manager.getProductDtoCount(dto);
				goodsDto.selected = true;
				list.add(goodsDto);
			}
			adapter = new MyAdapter(this);
			mListView.setAdapter(adapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		shoppingcartBar.resume();
	}

	@Override
	public void onChange(boolean isAllSelected) {
		// Select all re-adds only rows not yet selected, each with its kept count, so selected
		// rows are not counted twice; clearing removes only rows that are selected.
		if (isAllSelected) {
			for (ShoopingcartProductDto dto : list) {
				if (!dto.selected) {
					dto.selected = true;
					shoppingcartBar.addProductDto(dto.goods, dto.number, merchantsDto);
				}
			}
		} else {
			for (ShoopingcartProductDto dto : list) {
				if (dto.selected) {
					dto.selected = false;
					shoppingcartBar.removeProductDtoAll(dto.goods);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	class MyAdapter extends BaseAdapter implements AddMinusView.OnValueChangedLisenter, View.OnClickListener {

		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return (list == null) ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return (list == null) ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_shoppingcart, null);
				holder = new ViewHolder();
				holder.imgSelect = (ImageView) convertView.findViewById(R.id.shoppingcart_item_img_select);
				holder.imgPic = (ProductImageView) convertView.findViewById(R.id.shoppingcart_item_img_pic);
				holder.tvDesc = (TextView) convertView.findViewById(R.id.shoppingcart_item_txt_desc);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.shoppingcart_item_txt_price);
				holder.imgbtnAdd = (AddMinusView) convertView.findViewById(R.id.shoppingcart_item_addminus);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ShoopingcartProductDto goodsDto = list.get(position);
			holder.imgSelect.setImageResource(goodsDto.selected ? R.drawable.common_selected : R.drawable.common_unselected);
			holder.imgPic.setUrl(goodsDto.goods.Image);
			PicassoLoader.load(context, goodsDto.goods.Image, holder.imgPic);
			holder.tvDesc.setText(goodsDto.goods.Name);
			holder.tvPrice.setText(String.format(context.getString(R.string.format_money), goodsDto.goods.SalePrice));
			holder.imgbtnAdd.setNumber(goodsDto.number);
			// Listeners and tags are set on every bind because a recycled row may still carry an
			// earlier position's data.
			holder.imgbtnAdd.setOnValueChangedLisenter(this);
			holder.imgbtnAdd.setTag(goodsDto);
			holder.imgSelect.setOnClickListener(this);
			holder.imgSelect.setTag(goodsDto);
			return convertView;
		}

		/**
		 * The row comes from the view's tag. Only a selected row passes the difference to the
		 * cart: going from 2 to 5 adds 3, and going from 5 to 4 adds -1. An unselected row only
		 * keeps the new number until it is selected again.
		 */
		@Override
		public void onValueChange(View view, int preNum, int currentNum) {
			ShoopingcartProductDto goodsDto = (ShoopingcartProductDto) view.getTag();
			goodsDto.number = currentNum;
			if (goodsDto.selected) {
				shoppingcartBar.addProductDto(goodsDto.goods, currentNum - preNum, merchantsDto);
			}
			setTitle(String.format(getString(R.string.shopping_cart_title), manager.getMerchantCount(merchantsDto)));
		}

		/**
		 * Toggles the tapped row: selecting adds its whole count back, and deselecting removes the
		 * product from the cart entirely.
		 */
		@Override
		public void onClick(View v) {
			ShoopingcartProductDto goodsDto = (ShoopingcartProductDto) v.getTag();
			goodsDto.selected = !goodsDto.selected;
			notifyDataSetChanged();
			if (goodsDto.selected) {
				shoppingcartBar.addProductDto(goodsDto.goods, goodsDto.number, merchantsDto);
			} else {
				shoppingcartBar.removeProductDtoAll(goodsDto.goods);
			}
			setTitle(String.format(getString(R.string.shopping_cart_title), manager.getMerchantCount(merchantsDto)));
		}
	}

	class ViewHolder {
		ImageView imgSelect;
		ProductImageView imgPic;
		TextView tvDesc;
		TextView tvPrice;
		AddMinusView imgbtnAdd;
	}

	public static class ShoopingcartProductDto {
		/** 对应商品 */
		public ProductDto goods;
		/** 商品数量 */
		public int number;
		/**
		 * Whether the row's count is currently in the cart and in the bar's totals.
		 */
		public boolean selected;
	}
}
