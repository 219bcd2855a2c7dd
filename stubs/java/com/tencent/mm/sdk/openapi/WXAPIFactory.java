/*
 * Stand-in for WXAPIFactory of the WeChat open SDK (com.tencent.mm.sdk, not served by any
 * registry). Only the members this app uses are here, plus setNextPaymentPaid for tests.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Makes the IWXAPI. WeChat pay is a billing service that cannot be reached here, so the
 * stand-in's WeChat answers every payment as not paid (cancelled by the user), unless a test has
 * called setNextPaymentPaid.
 */
public class WXAPIFactory {

	private static boolean nextPaymentPaid = false;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApiImpl(context.getApplicationContext(), appId);
	}

	/**
	 * For tests only: the next payment WeChat is asked for is answered as paid. Later ones are
	 * unpaid again.
	 */
	public static synchronized void setNextPaymentPaid() {
		nextPaymentPaid = true;
	}

	/** Whether the payment being answered now is paid; uses up a setNextPaymentPaid. */
	static synchronized boolean takeNextPaymentPaid() {
		boolean paid = nextPaymentPaid;
		nextPaymentPaid = false;
		return paid;
	}
}
