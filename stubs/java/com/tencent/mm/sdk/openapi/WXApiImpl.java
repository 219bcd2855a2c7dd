/*
 * Part of the stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served by any registry):
 * the IWXAPI that WXAPIFactory makes.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Plays WeChat's part: a pay request is answered the way WeChat answers, by starting the app's
 * <package>.wxapi.WXPayEntryActivity with the PayResp in the Intent's extras; the activity hands
 * that Intent to handleIntent.
 */
class WXApiImpl implements IWXAPI {

	private final Context context;
	private String appId;

	WXApiImpl(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		// Just keeps the id; unlike the SDK, it never contacts WeChat.
		if (TextUtils.isEmpty(appId)) {
			return false;
		}
		this.appId = appId;
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		// The stand-in's WeChat only takes pay requests.
		if (TextUtils.isEmpty(appId) || !(req instanceof PayReq) || !req.checkArgs()) {
			return false;
		}
		PayResp resp = new PayResp();
		// Only success or user cancel, decided here at once; in the SDK the user pays inside
		// WeChat first.
		resp.errCode = WXAPIFactory.takeNextPaymentPaid() ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;

		Bundle extras = new Bundle();
		resp.toBundle(extras);
		String packageName = context.getPackageName();
		Intent intent = new Intent();
		intent.setClassName(packageName, packageName + ".wxapi.WXPayEntryActivity");
		intent.putExtras(extras);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		Bundle extras = intent == null ? null : intent.getExtras();
		if (BaseResp.getCommandType(extras) != PayReq.COMMAND_PAY_BY_WX) {
			return false;
		}
		handler.onResp(new PayResp(extras));
		return true;
	}
}
