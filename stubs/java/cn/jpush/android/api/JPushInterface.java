/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api), which no package registry serves.
 * Only the members this app uses are here. There is no push server: a pushed custom message
 * reaches the app as the broadcast the SDK sends (ACTION_MESSAGE_RECEIVED with the EXTRA_*
 * extras, under the app's <package>.permission.JPUSH_MESSAGE).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";

	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/**
	 * The JPush SDK's init starts its push service; this stub only logs, and only in debug mode.
	 */
	public static void init(Context context) {
		if (debugMode) {
			Log.d("JPush", "init " + context.getPackageName());
		}
	}
}
