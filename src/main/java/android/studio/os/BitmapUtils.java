/*
 * Draws a Drawable into a new Bitmap of the drawable's intrinsic size, using a format with alpha
 * unless the drawable reports itself opaque.
 */
package android.studio.os;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Drawable 与 Bitmap 的转换。
 */
public class BitmapUtils {

	/**
	 * 把 drawable 按其固有大小画到一张新图上;没有固有大小时画成 1x1。
	 */
	public static Bitmap drawableToBitmapByCanvas(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// Drawables without an intrinsic size report -1, and createBitmap needs sizes of at least
		// 1.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
