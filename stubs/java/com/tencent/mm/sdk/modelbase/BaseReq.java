/*
 * Stand-in for BaseReq of the WeChat open SDK (com.tencent.mm.sdk, not served by any registry).
 * Only the members this app uses are here.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * A request the app sends to WeChat.
 */
public abstract class BaseReq {

	/** Command type, e.g. 5 for a pay request. */
	public abstract int getType();

	/** True when every field the command needs is set. */
	public abstract boolean checkArgs();
}
