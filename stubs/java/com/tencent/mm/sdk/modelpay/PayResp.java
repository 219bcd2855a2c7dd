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

	private static final String KEY_PREPAY_ID = "_wxapi_payresp_prepayid";
	private static final String KEY_EXT_DATA = "_wxapi_payresp_extdata";

	public String prepayId;
	public String extData;

	public PayResp() {
	}

	public PayResp(Bundle bundle) {
		fromBundle(bundle);
	}

	@Override
	public int getType() {
		return PayReq.COMMAND_PAY_BY_WX;
	}

	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		bundle.putString(KEY_PREPAY_ID, prepayId);
		bundle.putString(KEY_EXT_DATA, extData);
	}

	@Override
	public void fromBundle(Bundle bundle) {
		super.fromBundle(bundle);
		prepayId = bundle.getString(KEY_PREPAY_ID);
		extData = bundle.getString(KEY_EXT_DATA);
	}
}
