/*
 * Stand-in for PayResp of the WeChat open SDK (com.tencent.mm.sdk, not served by any registry).
 * Only the members this app uses are here.
 */
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * WeChat's answer to a PayReq: errCode ERR_OK when paid.
 */
public class PayResp extends BaseResp {

	public PayResp() {
	}

	public PayResp(Bundle bundle) {
		// Unlike the SDK, prepayId and extData aren't read.
		fromBundle(bundle);
	}

	@Override
	public int getType() {
		return PayReq.COMMAND_PAY_BY_WX;
	}
}
