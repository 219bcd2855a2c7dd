/*
 * Sets up the app at start and holds static state shared with other classes: login session, user,
 * cache directories and last known coordinates. onCreate pins font scale to 0.9, restores the
 * stored location, creates the shared loading dialog and main-thread handler, installs a Picasso
 * singleton, creates the icon cache folder and starts JPush. showDialog and dismissDialog post to
 * that handler, so they can be called from any thread, but only after onCreate has created dialog
 * and handler.
 */
package com.dralatec.xunhe.client;

import android.content.res.Configuration;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.common.widget.LoadingDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoWapper;
import com.dralatec.xunhe.client.beans.AddressUI;
import com.dralatec.xunhe.client.beans.UserDto;
import com.dralatec.xunhe.client.debug.DebugTools;

import java.io.File;

import lib.common.base.BaseApplication;
import lib.common.base.PreferencesUtils;

public class MyApplication extends BaseApplication {
	private static final String TAG = "MyApplication";
	public static boolean logined = false;
	public static String cookie;
	public static UserDto userInfo;
	public static File cacheRootDir;
	public static File cacheIconDir;
	public static AddressUI addressUI;
	private static final String DEFAULT_CACHE_DIR = "icon";
	private static LoadingDialog dialog;
	private static Handler handler;

	public static double longitude;
	public static double latitude;

	@Override
	public void onCreate() {
		float fontScale = getResources().getConfiguration().fontScale;

		// Applied before super.onCreate so text size ignores the system font setting from the
		// first screen on.
		if (fontScale != 0.9f) {
			Configuration confg = getResources().getConfiguration();
			confg.fontScale = 0.9f;
			getResources().updateConfiguration(confg, getResources().getDisplayMetrics());
		}

		super.onCreate();
		// Stored as "longitude-latitude": "113.2-23.1" gives longitude 113.2 and latitude 23.1. If
		// parsing fails, only the stack trace is printed and the coordinates keep their values.
		String locationGeo = PreferencesUtils.getString("location_geo", "0-0");

		try {

			String[] vals = locationGeo.split("-");
			longitude = Double.parseDouble(vals[0]);
			latitude = Double.parseDouble(vals[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		dialog = new LoadingDialog(this);
		handler = new Handler();
		try {
			// A failure to install the custom Picasso is logged and startup continues.
			Picasso.setSingletonInstance(PicassoWapper.newExtendPicasso(this));
		} catch (Throwable e) {
			Log.w(TAG, e.getMessage());
		}
		boolean hasSDCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		// Uses external cache when storage is mounted, otherwise internal cache; icons go in its
		// "icon" subfolder.
		cacheRootDir = hasSDCard ? getExternalCacheDir() : getCacheDir();
		DebugTools.log("cacheRootDir = " + cacheRootDir);
		cacheIconDir = new File(cacheRootDir, DEFAULT_CACHE_DIR);
		if (!cacheIconDir.exists()) {
			cacheIconDir.mkdirs();
		}
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-pins 0.9 when the system font changes and passes the adjusted configuration on.
		if (newConfig.fontScale != 0.9f) {
			Configuration confg = getResources().getConfiguration();
			confg.fontScale = 0.9f;
			getResources().updateConfiguration(confg, getResources().getDisplayMetrics());
			super.onConfigurationChanged(confg);
		} else {
			super.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onTerminate() {
		// Clears the session so no login state outlives the process.
		logined = false;
		cookie = null;
		userInfo = null;
		super.onTerminate();
	}

	public static void showDialog() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// The isShowing checks make repeated show or dismiss calls harmless.
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
		});

	}

	public static void dismissDialog() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

	}

}
