/*
 * Holds compile-time debug switches, all false, plus toast and log helpers whose bodies are empty,
 * so every call to them has no effect.
 */
package com.dralatec.xunhe.client.debug;

import android.content.Context;

public class DebugTools {

	public static final boolean debug = false;
	public static final boolean debugAddr = false;
	public static final boolean debugUI = false;
	public static final boolean debugPay = false;// 支付

	private static int level = 3;// 设置级别，

	/**
	 * 提示（发布版本不输出）
	 * 
	 */
	public static void shortToast(Context thiz, String text) {
	}

	/**
	 * 日志（发布版本不输出）
	 * 
	 */
	public static void log(String text) {
	}

	private static String TAG = "ClientDebug";

}
