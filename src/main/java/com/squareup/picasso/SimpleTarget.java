package com.squareup.picasso;

import android.graphics.drawable.Drawable;

/**
 * Target with empty default callbacks for failure and preparation.
 */
public abstract class SimpleTarget implements Target {

	/**
	 * Subclasses implement only onBitmapLoaded. Failure and prepare do nothing.
	 */
	@Override
	public void onBitmapFailed(Drawable errorDrawable) {
		
	}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {
		
	}

}
