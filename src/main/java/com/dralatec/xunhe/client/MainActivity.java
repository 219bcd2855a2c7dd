/*
 * Hosts the bottom tab bar (home, cart, my-center) and switches fragments into itself. onCreate
 * first tries parseIntent: if the launching intent carries a merchant, it opens that merchant's
 * product list and skips the home page, the cart listener and the update check; otherwise it shows
 * HomePageNewFragment and passes on any isPanicFail flag. openMerchant builds such a merchant
 * intent, onNewIntent runs the same parse again, and the cart count is refreshed on resume and
 * whenever ShoppingcartManager reports a change.
 */
package com.dralatec.xunhe.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.widget.BadgeView;
import com.dralatec.xunhe.client.account.LoginActivity;
import com.dralatec.xunhe.client.beans.MerchantsDto;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.shoppingcart.ShoppingcartActivity;
import com.dralatec.xunhe.client.shoppingcart.ShoppingcartManager;
import com.dralatec.xunhe.client.update.UpdateMananger;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		ShoppingcartManager.OnShoppingcartChangeListener
{
	/**
	 * Compared with resultCode, not requestCode, in onActivityResult.
	 */
	public static final int CODE_MAP = 3324;
	public static final String PARAM_MAP = "location";
	public static final int CODE_REQUEST_DISCOUNT = 35;
	public static final int CODE_REQUEST_SHOPPINGCART = 36;
	public static final int CODE_REQUEST_PRODUCT = 37;
	public static final int CODE_RESULT_OPEN_MERCHAT = 68;
	public static final String PARAM_MERCHANT = "open_merchant";

	private UpdateMananger updateMananger;
	ImageView rbHome;
	ImageView rbShooppingcart;

	ImageView rbMycenter;
	BadgeView badge;

	private TextView tvRemind;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_new);
		
		rbHome = (ImageView) findViewById(R.id.main_rdo_home);
		rbShooppingcart = (ImageView) findViewById(R.id.main_rdo_shoppingcart);
		rbMycenter = (ImageView) findViewById(R.id.main_rdo_mycenter);
		tvRemind = (TextView) findViewById(R.id.main_txt_remind);

		rbHome.setOnClickListener(this);
		rbShooppingcart.setOnClickListener(this);
		rbMycenter.setOnClickListener(this);

		if (!parseIntent(getIntent()))
		{
			if(getIntent().getBooleanExtra("isPanicFail", false))
			{
				Bundle b = new Bundle();
				b.putBoolean("isPanicFail", true);
				switchToFragment(HomePageNewFragment.class,b);
			}
			else
			{			
				switchToFragment(HomePageNewFragment.class);	
			}
		
			manager = ShoppingcartManager.getInstance();
			manager.setOnShoppingcartChangeListener(this);

			updateMananger = new UpdateMananger(this);
			updateMananger.checkUpdate(false);
		}
	}

	@Override
	protected void initHeader()
	{

	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
	}

	private boolean parseIntent(Intent intent)
	{
		boolean result = false;
		// Returns true only when the extras hold a non-null merchant under PARAM_MERCHANT; that
		// merchant is then forwarded to the product list.
		if (intent.getExtras() != null)
		{
			MerchantsDto merchantDto = intent.getExtras().getParcelable(
					PARAM_MERCHANT);
			if (merchantDto != null)
			{
				Bundle b = new Bundle();
				b.putString("param_key",
						ProductListFragment.EnumType.AreaMerchat.name());
				b.putParcelable(PARAM_MERCHAT, merchantDto);
				switchToFragmentOnNewForce(ProductListFragment.class, b);
				result = true;
			}

		}
		return result;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the new intent. The parse result is ignored,
		// so an intent without a merchant leaves the current fragment in place.
		setIntent(intent);
		parseIntent(intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		refreshRemind();
	}

	private ShoppingcartManager manager;

	private void refreshRemind()
	{
		// A count of 0 makes the label INVISIBLE, which keeps its layout space; 3 items show "3".
		int num = ShoppingcartManager.getInstance().getTotalCount();
		if (num == 0)
		{
			tvRemind.setVisibility(View.INVISIBLE);
		}
		else
		{
			tvRemind.setVisibility(View.VISIBLE);
			tvRemind.setText(num + "");
		}
	}

	/**
	 * The merchant travels under PARAM_MERCHANT and is picked up by parseIntent, in onCreate or in
	 * onNewIntent when an existing instance receives the intent.
	 */
	public static void openMerchant(MerchantsDto dto, Context context)
	{
		Bundle b = new Bundle();
		b.putParcelable(PARAM_MERCHANT, dto);
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtras(b);
		context.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		DebugTools.log("MainActivity onActivityResult requestCode = " + requestCode + "; resultCode = " + resultCode);
		if(resultCode == CODE_MAP) {
			data.getExtras().getString(PARAM_MAP);
		}
		super.onActivityResult(requestCode, resultCode, data);
		// The returned extras are passed unchanged as the product list's arguments.
		if (resultCode == CODE_RESULT_OPEN_MERCHAT)
		{
			switchToFragmentOnNewForce(ProductListFragment.class,
					data.getExtras());
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.main_rdo_home:
			// The home fragment is switched in before the other fragments are cleared.
			switchToFragment(HomePageNewFragment.class);
			clearAllfragment();
			break;
		case R.id.main_rdo_mycenter:
			// When the user is not logged in, LoginActivity opens and is given MycenterActivity as
			// the screen to continue to.
			if(MyApplication.logined) {
				startActivity(new Intent(this, MycenterActivity.class));
			} else {
				LoginActivity.startSelf(thiz, MycenterActivity.class);
			}
			break;
		case R.id.main_rdo_shoppingcart:
			startActivity(new Intent(this, ShoppingcartActivity.class));
			break;
		default:
			break;
		}
	}

	private void remind(int number)
	{
		// The badge is created on the first call and reused afterwards; a count of 0 hides it
		// instead of showing "0".
		if (badge == null)
		{
			badge = new BadgeView(this, rbShooppingcart);
			badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			badge.setTextColor(Color.WHITE);
			badge.setBackgroundResource(R.drawable.shoppingcart_count_bg);
			badge.setTextSize(14);
			badge.setGravity(Gravity.CENTER);
		}
		if (number == 0)
		{

			badge.hide(true);
		} else
		{
			badge.setText(""+number);
			badge.show(true);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Null when onCreate took the merchant path and never created the updater or set the cart
		// listener.
		if (updateMananger != null)
		{
			updateMananger.cancleUpdate();
		}
		if (manager != null)
		{
			manager.setOnShoppingcartChangeListener(null);
		}
		super.onDestroy();
	}

	@Override
	public void onChange()
	{
		// refreshRemind changes tvRemind, so it is posted to the UI thread, where views must be
		// changed.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				refreshRemind();
			}
		});
	}

}
