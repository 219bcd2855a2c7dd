/*
 * Constant names for request parameters and a helper that turns server-relative picture paths into
 * full URLs on PIC_HOST.
 */
package com.dralatec.xunhe.client;

import android.text.TextUtils;

/**
 * Server-wide settings: the picture host and the request parameter names shared by several
 * screens.
 */
public class CommonConfig
{

	/**
	 * Host that serves pictures, advert pages and update packages by relative path.
	 */
	private static final String	PIC_HOST			= "http://api.shop.example";

	/** freight request: longitude of the user */
	public static final String	PARAM_Degreenone	= "Degreenone";
	/** freight request: latitude of the user */
	public static final String	PARAM_Degreentwo	= "Degreentwo";
	/** freight request: merchant id */
	public static final String	PARAM_MerChantsId	= "MerChantsId";
	/** freight request: whether the order reaches the merchant's minimum amount */
	public static final String	PARAM_Isminim		= "Isminim";
	/** panic buying: id of the bought product */
	public static final String	PARAM_BUYING_ID		= "BuyingProductID";

	/**
	 * Full URL of a server path: "/upload/a.png" and "upload/a.png" both give
	 * "http://api.shop.example/upload/a.png". A URL with a scheme (http, https, file...) is kept as
	 * it is; null or empty gives null.
	 */
	public static String getPicUrl(String path)
	{
		if (TextUtils.isEmpty(path))
		{
			return null;
		}
		// Any string containing a scheme separator is treated as already complete.
		if (path.contains("://"))
		{
			return path;
		}
		// A leading slash is checked so the host and path are joined with exactly one slash.
		if (path.startsWith("/"))
		{
			return PIC_HOST + path;
		}
		return PIC_HOST + "/" + path;
	}
}
