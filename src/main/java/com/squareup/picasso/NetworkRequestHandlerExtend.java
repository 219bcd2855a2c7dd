/*
 * Declared in Picasso's own package so it can subclass NetworkRequestHandler and reach the
 * package-level members it uses, such as Stats and calculateInSampleSize. Network loads behave as
 * in the parent. decodeFile is a separate static two-pass decode of a local path.
 */
package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/**
 * Loads http(s) images through the dispatcher's Downloader (Picasso's network handler), and
 * decodes local files within a size bound for FileRequestHandlerExtend.
 */
public class NetworkRequestHandlerExtend extends NetworkRequestHandler {

	/**
	 * The context is not needed by the network load; it is taken like the other handlers of
	 * PicassoWapper take it.
	 */
	NetworkRequestHandlerExtend(Context context, Downloader downloader, Stats stats) {
		super(downloader, stats);
	}

	/**
	 * Decodes the file at path, sub-sampled so that it is not much larger than maxWidth x
	 * maxHeight (both sides for centerInside requests, the smaller ratio otherwise), in the
	 * request's bitmap config.
	 *
	 * @throws IOException when the file cannot be decoded as an image
	 */
	static Bitmap decodeFile(Request request, String path, int maxWidth, int maxHeight) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The config is set before the bounds pass because the same options object is reused for
		// the real decode.
		if (request.config != null) {
			options.inPreferredConfig = request.config;
		}
		// The bounds-only pass fills outWidth and outHeight without allocating pixels. A file that
		// is not an image leaves them non-positive, which the next check rejects.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("Cannot decode image: " + path);
		}
		// Sets inSampleSize and turns inJustDecodeBounds off.
		calculateInSampleSize(maxWidth, maxHeight, options.outWidth, options.outHeight, options, request);
		// Example: a 4000x3000 file with bounds 1000x1000 has ratios 4 and 3, so a centerInside
		// request decodes with a sample size of 4 and any other request with 3.
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// The full decode can still fail after the bounds pass succeeded, so null is checked
		// again.
		if (bitmap == null) {
			throw new IOException("Cannot decode image: " + path);
		}
		return bitmap;
	}
}
