/*
 * Stand-in for BaseResp of the WeChat open SDK (com.tencent.mm.sdk, not served by any registry).
 * Only the members this app uses are here.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * WeChat's answer to a request, carried back to the app in an Intent's extras.
 */
public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	static final String KEY_COMMAND_TYPE = "_wxapi_command_type";
	private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";

	public int errCode;

	/** Command type of the request answered, e.g. 5 for a pay request. */
	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_COMMAND_TYPE, getType());
		// The SDK also writes errStr, transaction and openId; this stub writes only the command
		// type and errCode.
		bundle.putInt(KEY_ERR_CODE, errCode);
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt(KEY_ERR_CODE);
	}

	/** The command type written by toBundle, 0 when the bundle holds no answer. */
	public static int getCommandType(Bundle bundle) {
		return bundle == null ? 0 : bundle.getInt(KEY_COMMAND_TYPE, 0);
	}
}
