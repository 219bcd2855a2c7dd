/*
 * Turns a bitmap into lossless PNG bytes, crops the centred square into a circle, and decodes a
 * Base64 string into a Bitmap. The circle is made by drawing a filled circle, then drawing the
 * source with SRC_IN, so only pixels inside the circle are kept.
 */
package com.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具:转字节、裁成圆形、由 Base64 字符串解码。
 */
public class BitmapUtils {

	/**
	 * PNG 编码后的字节。
	 */
	public static byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so compress ignores the quality of 100.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 取图片中间的正方形,裁成圆形(圆外透明)。
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// For a 200x100 bitmap, size is 100, left is 50 and top is 0, so src is (50,0,150,100) and
		// dst is (0,0,100,100).
		int size = Math.min(width, height);
		int left = (width - size) / 2;
		int top = (height - size) / 2;

		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Clearing to alpha 0 makes everything outside the circle transparent in the output.
		canvas.drawARGB(0, 0, 0, 0);
		// Only the circle's alpha matters to SRC_IN; this colour never appears in the result.
		paint.setColor(0xff424242);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps source pixels only where the destination is opaque, using the destination's
		// alpha, so the anti-aliased circle edge gives a soft edge.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect src = new Rect(left, top, left + size, top + size);
		Rect dst = new Rect(0, 0, size, size);
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * Base64 字符串解码为图片;不是合法图片时返回 null。
	 */
	public static Bitmap stringToBitmap(String string) {
		if (string == null) {
			return null;
		}
		try {
			byte[] bytes = Base64.decode(string, Base64.DEFAULT);
			// An invalid Base64 string makes decode throw IllegalArgumentException, which is
			// caught; bytes that are not an image make decodeByteArray return null.
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
