/*
 * An activity that runs one WeChat payment for the bill id passed in its intent and hands the
 * outcome back to its caller. onCreate ends at once with a failed result if billId is missing.
 * Otherwise it creates the API object, lets it handle the launching intent, and starts payment
 * through WeixinPayer. A result comes either as a failure reported by WeixinPayer or as a pay-type
 * response in onResp. Both paths finish through payResult.
 */
package com.dralatec.xunhe.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.sourceforge.simcpux.WeixinPayer;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler,
		WeixinPayer.WeixinPayLisenter {

	private static final String TAG = "WXPayEntryActivity";

	private String billId;
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		billId = intent.getStringExtra("billId");
		if (billId == null) {
			Log.d(TAG, "billId is null = ");
			payResult(false);
			return;
		}
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
		payByWeiXin();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The stored intent is replaced, and the new one is passed to the SDK, which dispatches
		// any request or response it carries to onReq or onResp.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d(TAG, "onReq req = " + req.toString());
	}

	private void payResult(boolean sucess) {
		// The result code is RESULT_OK in every case, so success or failure travels only in the
		// pay_result boolean extra.
		Intent intent = new Intent();
		intent.putExtra("pay_result", sucess);
		setResult(Activity.RESULT_OK, intent);
		WXPayEntryActivity.this.finish();
	}

	private void payByWeiXin() {
		WeixinPayer payer = new WeixinPayer(this);
		payer.setWeixinPayLisenter(this);
		payer.pay(billId);
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "微信 onResp, errCode = " + resp.errCode);
		// 5: pay response
		if (resp.getType() == 5) {
			// An errCode of 0 counts as success; any other code is reported as failure.
			payResult(resp.errCode == 0);
		}
	}

	@Override
	public void onPaySuccess(boolean succ) {
		// A successful payer step does not finish the activity, which keeps waiting for the pay
		// response in onResp. Only a failure ends it here.
		if (succ) {
			return;
		}
		payResult(succ);
	}

}
