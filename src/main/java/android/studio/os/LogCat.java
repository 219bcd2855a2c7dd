/*
 * Writes error-level lines under one fixed tag, built with String.format.
 */
package android.studio.os;

import android.util.Log;

/**
 * 带格式化参数的日志。
 */
public class LogCat {
	private static final String TAG = "LogCat";

	public static void e(String format, Object... args) {
		Log.e(TAG, String.format(format, args));
	}
}
