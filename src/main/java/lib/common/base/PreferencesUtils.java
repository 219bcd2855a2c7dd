/*
 * Every call looks the preferences up again through BaseApplication, so this class keeps no
 * Context or cached preferences object.
 */
package lib.common.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the application's default SharedPreferences (<package>_preferences).
 * Needs BaseApplication.onCreate to have run.
 */
public class PreferencesUtils {

	private static SharedPreferences getPreferences() {
		BaseApplication app = BaseApplication.getInstance();
		return app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		// Returns defValue when the key is missing.
		return getPreferences().getString(key, defValue);
	}

	public static void setString(String key, String value) {
		// commit writes to disk before returning and blocks the calling thread. Each setter
		// commits its own one-key edit.
		getPreferences().edit().putString(key, value).commit();
	}

	public static void setInt(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	public static long getLong(String key, long defValue) {
		return getPreferences().getLong(key, defValue);
	}

	public static void setLong(String key, long value) {
		getPreferences().edit().putLong(key, value).commit();
	}
}
