/*
 * Asks the window service's default display to fill a fresh DisplayMetrics, so the caller reads
 * pixel sizes and density from the returned object.
 */
package android.studio.os;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 运行环境信息。
 */
public class EnvironmentUtils {

	/**
	 * 屏幕分辨率(像素)。
	 */
	public static DisplayMetrics getResolution(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
}
