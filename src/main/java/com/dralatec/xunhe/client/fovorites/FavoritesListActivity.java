/*
 * Hosts a two-page ViewPager: favorite products at index 0 and favorite merchants at index 1. Tab
 * taps and swipes both restyle the tabs, show the add button only on the merchant page, and copy
 * that page's isEdit flag so the header label matches it. The header label toggles edit mode on
 * whichever fragment is showing. The add button opens a numeric dialog whose merchant ID is posted
 * as a favorite, and onResponse then either refreshes the merchant list or shows an error.
 */
package com.dralatec.xunhe.client.fovorites;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.common.http.NetworkClient;
import com.common.http.NetworkClient.VisitListener;
import com.common.izy.GsonUtils;
import com.common.utils.Formater;
import com.common.utils.ToastHelper;
import com.common.widget.EditDialog;
import com.dralatec.xunhe.client.BaseActivity;
import com.dralatec.xunhe.client.BaseFragment;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.adapter.MyFragmentPagerAdapter;
import com.dralatec.xunhe.client.beans.FavoriteDto;
import com.dralatec.xunhe.client.beans.JsonResult;

import java.util.ArrayList;

public class FavoritesListActivity extends BaseActivity implements
		View.OnClickListener, VisitListener {
	public static final String PARAM_KEY = "param_key";
	private ImageButton imgbtnAdd;
	private Button btnTabLeft;
	private Button btnTabRight;
	private ViewPager mPager;
	/**
	 * The insertion order sets the page indexes that the getCurrentItem checks rely on.
	 */
	private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
	FavoriteProductsFragment productsFragment;
	FavoriteMerchantsFragment merchantsFragment;
	/**
	 * Holds the edit state of the visible page and is reloaded from that fragment on every page
	 * change.
	 */
	private boolean isEdit = false;
	/**
	 * Kept in a field so onResponse can dismiss it after a successful create.
	 */
	private EditDialog dialog;

	@Override
	protected void initHeader() {
		setTitle("我的收藏");
		setRightText(true, -1, "编辑");
		setRightTextOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isEdit = !isEdit;
				refreshEditText();
				// Only the visible page's fragment is told, so each page keeps its own edit state.
				if (mPager.getCurrentItem() == 0) {
					productsFragment.onEditClicked(isEdit);
				} else {
					merchantsFragment.onEditClicked(isEdit);
				}
			}
		});
	}

	private void addMerchant() {
		dialog = new EditDialog(thiz) {

			@Override
			protected boolean getTitleVisibility() {
				return false;
			}

			@Override
			protected String setTitle() {
				return null;
			}

			@Override
			protected String setContent() {
				return null;
			}

			@Override
			protected void onOk() {
				FavoriteDto favoriteDto = new FavoriteDto();
				try {
					// Empty or non-numeric input returns early and no request is sent.
					favoriteDto.MerchantId = Integer.parseInt(getContent());
				} catch (NumberFormatException e) {
					return;
				}
				// 20 marks a merchant favorite
				favoriteDto.Type = Formater.FAVORITE_TYPE_MERCHANT;

				NetworkClient networkClient = new NetworkClient(thiz);
				// The activity is the listener, so the server result arrives in onResponse.
				networkClient.setVisitListener(FavoritesListActivity.this);
				String json = GsonUtils.jsonSerializer(favoriteDto);
				networkClient.postJsonWithCookie(
						"https://api.shop.example/Favorite/Create", json);
			}

		};

		dialog.show();
		// Sets a numeric keyboard and a hint asking for the merchant ID.
		dialog.getContentView().setInputType(InputType.TYPE_CLASS_NUMBER);
		dialog.getContentView().setHint("请输入商家ID");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_favorites_list);
		imgbtnAdd = (ImageButton) findViewById(R.id.header_imgbtn_add);
		imgbtnAdd.setOnClickListener(this);
		btnTabLeft = (Button) findViewById(R.id.favorites_btn_tab_left);
		btnTabRight = (Button) findViewById(R.id.favorites_btn_tab_right);
		btnTabLeft.setOnClickListener(this);
		btnTabRight.setOnClickListener(this);

		mPager = (ViewPager) findViewById(R.id.viewpager);
		productsFragment = new FavoriteProductsFragment();
		fragments.add(productsFragment);
		merchantsFragment = new FavoriteMerchantsFragment();
		fragments.add(merchantsFragment);
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));

		mPager.setCurrentItem(0);

		// Swiping reaches the same tab styling and edit-state sync as the tab buttons.
		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					btnTabLeft.setTextColor(Color.WHITE);
					btnTabLeft.setBackgroundResource(R.drawable.tab_left_red);
					btnTabRight.setTextColor(Color.RED);
					btnTabRight
							.setBackgroundResource(R.drawable.tab_right_white);
					imgbtnAdd.setVisibility(View.GONE);

					isEdit = productsFragment.isEdit;

				} else if (position == 1) {
					btnTabLeft.setTextColor(Color.RED);
					btnTabLeft.setBackgroundResource(R.drawable.tab_left_white);
					btnTabRight.setTextColor(Color.WHITE);
					btnTabRight.setBackgroundResource(R.drawable.tab_right_red);
					imgbtnAdd.setVisibility(View.VISIBLE);

					isEdit = merchantsFragment.isEdit;
				}

				refreshEditText();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_imgbtn_add:
			addMerchant();

			break;
		case R.id.favorites_btn_tab_left:
			btnTabLeft.setTextColor(Color.WHITE);
			btnTabLeft.setBackgroundResource(R.drawable.tab_left_red);
			btnTabRight.setTextColor(Color.RED);
			btnTabRight.setBackgroundResource(R.drawable.tab_right_white);
			imgbtnAdd.setVisibility(View.GONE);
			// onPageSelected fires only when the page actually changes, so the styling above still
			// applies when page 0 is already showing.
			mPager.setCurrentItem(0);
			isEdit = productsFragment.isEdit;
			refreshEditText();
			break;
		case R.id.favorites_btn_tab_right:
			btnTabLeft.setTextColor(Color.RED);
			btnTabLeft.setBackgroundResource(R.drawable.tab_left_white);
			btnTabRight.setTextColor(Color.WHITE);
			btnTabRight.setBackgroundResource(R.drawable.tab_right_red);
			imgbtnAdd.setVisibility(View.VISIBLE);
			mPager.setCurrentItem(1);
			isEdit = merchantsFragment.isEdit;
			refreshEditText();
			break;

		}
	}

	@Override
	public void onResponse(boolean isSuccess, String result) {
		if (isSuccess) {
			if (dialog != null) {
				dialog.dismiss();
			}
			ToastHelper.showShortToast(thiz, "收藏成功");
			// Reloads the merchant page so the new favorite appears in it.
			merchantsFragment.refresh();
		} else {
			// On failure the body is read as a JsonResult, and its Content replaces the default
			// message when parsing yields an object.
			JsonResult ret = GsonUtils.jsonDeserializer(result, JsonResult.class);

			String toast = "收藏失败";
			if (ret != null) {
				toast = ret.Content;
			}
			ToastHelper.showShortToast(thiz, toast);
		}
	}

	/**
	 * In edit mode the label offers cancel, and otherwise it offers edit.
	 */
	private void refreshEditText() {
		if (isEdit)
			setRightText("取消");
		else
			setRightText("编辑");
	}
}
