/*
 * A tabbed main screen with home, shopping cart and "my center" radio buttons, plus a text view
 * that shows the cart's item count. On create, if the launching intent carries a MerchantsDto, it
 * shows that merchant's ProductListFragment and skips the rest of setup. Otherwise it shows the
 * home fragment, registers for cart changes and starts an update check. Cart callbacks and
 * onResume both refresh the count view. openMerchant, onNewIntent and onActivityResult with
 * CODE_RESULT_OPEN_MERCHAT all lead to the same product list fragment.
 */
package com.dralatec.xunhe.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.common.widget.BadgeView;
import com.dralatec.xunhe.client.account.LoginActivity;
import com.dralatec.xunhe.client.beans.MerchantsDto;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.shoppingcart.ShoppingcartActivity;
import com.dralatec.xunhe.client.shoppingcart.ShoppingcartManager;
import com.dralatec.xunhe.client.update.UpdateMananger;

public class MainActivityBak extends BaseActivity implements View.OnClickListener,
		ShoppingcartManager.OnShoppingcartChangeListener {
	/**
	 * Extra key for a location string in result data whose result code equals CODE_MAP.
	 */
	public static final String PARAM_MAP = "location";
	public static final int CODE_MAP = 3324;
	public static final int CODE_REQUEST_DISCOUNT = 35;
	public static final int CODE_REQUEST_SHOPPINGCART = 36;
	public static final int CODE_REQUEST_PRODUCT = 37;
	/**
	 * Result code that makes onActivityResult open ProductListFragment with the returned extras.
	 */
	public static final int CODE_RESULT_OPEN_MERCHAT = 68;
	/**
	 * Extra key under which openMerchant stores the MerchantsDto that parseIntent reads back.
	 */
	public static final String PARAM_MERCHANT = "open_merchant";
	protected void initHeader() {
	}

	private RadioGroup rgs;
	RadioButton rbHome, rbShooppingcart, rbMycenter;
	/**
	 * Shows the cart's total item count; hidden while the count is zero.
	 */
	private TextView tvRemind;
	/**
	 * Set only when onCreate shows the home page; stays null when a merchant was opened at launch.
	 */
	private ShoppingcartManager manager;
	private UpdateMananger updateMananger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		rgs = (RadioGroup) findViewById(R.id.main_rdg_menu);
		rbHome = (RadioButton) findViewById(R.id.main_rdo_home);
		rbShooppingcart = (RadioButton) findViewById(R.id.main_rdo_shoppingcart);
		rbMycenter = (RadioButton) findViewById(R.id.main_rdo_mycenter);
		tvRemind = (TextView) findViewById(R.id.main_txt_remind);
		rbHome.setOnClickListener(this);
		rbShooppingcart.setOnClickListener(this);
		rbMycenter.setOnClickListener(this);

		// parseIntent returns true only when it opened a merchant; the home fragment, cart
		// listener and update check are then skipped.
		if (!parseIntent(getIntent())) {
			switchToFragment(HomePageNewFragment.class);
			manager = ShoppingcartManager.getInstance();
			manager.setOnShoppingcartChangeListener(this);
			updateMananger=new UpdateMananger(this);
			updateMananger.checkUpdate(false);
		}
	}

	/**
	 * Returns false when there are no extras or no MerchantsDto under PARAM_MERCHANT. Otherwise it
	 * builds fragment arguments with "param_key" set to the AreaMerchat enum name plus the dto,
	 * forces a new ProductListFragment, and returns true.
	 */
	private boolean parseIntent(Intent intent) {
		boolean isOpen = false;
		if (intent.getExtras() != null) {
			MerchantsDto dto = intent.getExtras().getParcelable(PARAM_MERCHANT);
			if (dto != null) {
				Bundle bundle = new Bundle();
				bundle.putString("param_key",
						ProductListFragment.EnumType.AreaMerchat.name());
				bundle.putParcelable(PARAM_MERCHAT, dto);
				super.switchToFragmentOnNewForce(ProductListFragment.class,
						bundle);
				isOpen = true;
			}
		}
		return isOpen;
	}

	// Instance state is deliberately not saved.
	protected void onSaveInstanceState(Bundle outState) {
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it instead of the one that first
		// launched the activity.
		setIntent(intent);
		// The return value is ignored: an intent without a merchant leaves the current fragment in
		// place.
		parseIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Picks up cart changes made while this screen was not in the foreground.
		refreshRemind();
	}

	/**
	 * Reads the singleton cart's total. For example, 0 hides the view and 3 shows it with the text
	 * "3".
	 */
	private void refreshRemind() {
		int num = ShoppingcartManager.getInstance().getTotalCount();
		if (num == 0) {
			tvRemind.setVisibility(View.GONE);
		} else {
			tvRemind.setVisibility(View.VISIBLE);
			tvRemind.setText(num + "");
		}
	}

	/**
	 * Starts this activity carrying the dto. It is read by parseIntent in onCreate, or in
	 * onNewIntent when an existing instance receives the intent.
	 */
	public static void openMerchant(MerchantsDto dto, Context context) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(PARAM_MERCHANT, dto);
		Intent intent = new Intent(context, MainActivityBak.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugTools.log("MainActivity onActivityResult requestCode = "
				+ requestCode + "; resultCode = " + resultCode);
		if (resultCode == CODE_MAP) {
			String loc = data.getExtras().getString(PARAM_MAP);
		}
		super.onActivityResult(requestCode, resultCode, data);
		// The result's extras are handed unchanged to ProductListFragment as its arguments.
		if (resultCode == CODE_RESULT_OPEN_MERCHAT) {
			super.switchToFragmentOnNewForce(ProductListFragment.class,
					data.getExtras());
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tab button's id; the home button triggers no action here.
		switch (v.getId()) {
		case R.id.main_rdo_home:
			
			break;
		case R.id.main_rdo_shoppingcart: {
			startActivity(new Intent(this, ShoppingcartActivity.class));
		}
			break;
		case R.id.main_rdo_mycenter: {
			// My center opens directly only when MyApplication.logined is true. Otherwise
			// LoginActivity.startSelf is called with MycenterActivity.class as its target
			// argument.
			if(MyApplication.logined){
				startActivity(new Intent(this, MycenterActivity.class));
			}else{
				LoginActivity.startSelf(thiz,MycenterActivity.class);
			}
		}
			break;
		}

	}
	
	/**
	 * Each call creates a new BadgeView anchored to the shopping cart button, showing the number
	 * as text in the top-right corner.
	 */
	private void remind(int number) {

		BadgeView badge = new BadgeView(this, rbShooppingcart);
		badge.setText(number + "");
		badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);// 这行就是设置角标位置的
		badge.setTextColor(Color.WHITE);
		badge.setBackgroundResource(R.drawable.shoppingcart_count_bg);
		badge.setTextSize(14);
		badge.setGravity(Gravity.CENTER);
		badge.show();
	}

	@Override
	protected void onDestroy() {
		// updateMananger and manager stay null when onCreate opened a merchant, hence the checks.
		if(updateMananger!=null){
			updateMananger.cancleUpdate();
		}
		// Clears the listener so the singleton manager no longer refers to this destroyed
		// activity.
		if(manager!=null){
			manager.setOnShoppingcartChangeListener(null);
		}
		super.onDestroy();
	}

	@Override
	public void onChange() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				refreshRemind();
			}
		});

	}
}
