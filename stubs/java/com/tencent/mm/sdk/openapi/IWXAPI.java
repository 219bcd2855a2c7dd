/*
 * Stand-in for IWXAPI of the WeChat open SDK (com.tencent.mm.sdk, not served by any registry).
 * Only the members this app uses are here.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The app's handle on WeChat, made by WXAPIFactory.
 */
public interface IWXAPI {

	/** Registers the app id with WeChat; false for an empty id. */
	boolean registerApp(String appId);

	/**
	 * Hands a request to WeChat; false when it is not sent (incomplete request, or a kind WeChat
	 * does not take). WeChat answers later by starting the app's entry activity.
	 */
	boolean sendReq(BaseReq req);

	/**
	 * Reads a WeChat answer from an Intent that started the entry activity and passes it to the
	 * handler. False when the Intent carries no answer.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
