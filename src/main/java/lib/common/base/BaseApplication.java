/*
 * Publishes the running Application through a static field that is set once in onCreate and never
 * cleared, so it lasts for the whole process.
 */
package lib.common.base;

import android.app.Application;

/**
 * Application base: keeps the running instance so helpers without a Context
 * (PreferencesUtils, VolleyManager) can reach the application context.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * Null until the application's onCreate has called super.onCreate().
	 */
	public static BaseApplication getInstance() {
		return instance;
	}
}
