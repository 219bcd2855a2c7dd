/*
 * Stand-in for PayReq of the WeChat open SDK (com.tencent.mm.sdk, not served by any registry).
 * Only the members this app uses are here.
 */
package com.tencent.mm.sdk.modelpay;

import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * A pay request: the prepay order the merchant server made with WeChat, signed by that server.
 */
public class PayReq extends BaseReq {

	/** Command type of WeChat pay. */
	public static final int COMMAND_PAY_BY_WX = 5;

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;

	@Override
	public int getType() {
		return COMMAND_PAY_BY_WX;
	}

	@Override
	public boolean checkArgs() {
		return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(partnerId) && !TextUtils.isEmpty(prepayId)
				&& !TextUtils.isEmpty(nonceStr) && !TextUtils.isEmpty(timeStamp)
				&& !TextUtils.isEmpty(packageValue) && !TextUtils.isEmpty(sign);
	}
}
