/*
 * Adds nothing to RequestCreator; it only passes picasso, uri and resourceId through.
 */
package com.squareup.picasso;

import android.net.Uri;

/**
 * The RequestCreator that PicassoWapper hands out for its load calls.
 */
public class RequestCreatorWapper extends RequestCreator {

	RequestCreatorWapper(Picasso picasso, Uri uri, int resourceId) {
		super(picasso, uri, resourceId);
	}
}
