/*
 * Builds and holds a Picasso instance whose extra request handlers are FileRequestHandlerExtend
 * and NetworkRequestHandlerExtend, and whose load calls return RequestCreatorWapper.
 * newExtendPicasso must run before getSingletonPicasso or cleanCache is used, since both read the
 * static instance it sets. Failed loads are logged with their Uri.
 */
package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.studio.os.LogCat;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片框架API封装
 * 
 */
public class PicassoWapper extends Picasso {
	
	/**
	 * Set by newExtendPicasso and replaced on each call; null until the first call.
	 */
	private static Picasso instance;
	
	PicassoWapper(Context context, Dispatcher dispatcher, Cache cache,
			Listener listener, RequestTransformer requestTransformer,
			List<RequestHandler> extraRequestHandlers, Stats stats,
			Bitmap.Config defaultBitmapConfig, boolean indicatorsEnabled,
			boolean loggingEnabled) {
		super(context, dispatcher, cache, listener, requestTransformer, extraRequestHandlers, 
				stats, defaultBitmapConfig, indicatorsEnabled, loggingEnabled);
	}

	@Override
	public RequestCreator load(Uri uri) {
		// Both overloads go through RequestCreatorWapper: a Uri load passes resource id 0, and a
		// resource load passes a null Uri.
		return newRequestCreator(uri, 0);
	}
	
	@Override
	public RequestCreator load(int resourceId) {
		return newRequestCreator(null, resourceId);
	}
	
	private RequestCreator newRequestCreator(Uri uri, int resourceId) {
		return new RequestCreatorWapper(this, uri, resourceId);
	}
	
	/**
	 * 创建Picasso图片加载API
	 * 
	 * @param ctx Context对象
	 * @return Picasso
	 */
	public static Picasso newExtendPicasso(Context ctx) {
		// The application context is used, so the instance is tied to the application rather than
		// to one screen.
		final Context context = ctx.getApplicationContext();
		final LruCache memoryCache = new LruCache(context);
		// The Dispatcher gets its own LruCache, and newPicasso installs that one as the instance
		// cache through dispatcher.cache; memoryCache only goes to Stats.
		final Dispatcher dispatcher = new Dispatcher(context, new PicassoExecutorService(),
				HANDLER, Utils.createDefaultDownloader(context), new LruCache(context), new Stats(memoryCache));
		final List<RequestHandler> requestHandlers = new ArrayList<RequestHandler>();
		requestHandlers.add(new FileRequestHandlerExtend(context));
		// The network handler shares the dispatcher's downloader and stats.
		requestHandlers.add(new NetworkRequestHandlerExtend(context, 
				dispatcher.downloader, dispatcher.stats));
		instance = newPicasso(context, dispatcher, requestHandlers, Bitmap.Config.ARGB_8888);
		return instance;
	}
	
	/**
	 * 清除Picasso缓存
	 */
	public static void cleanCache() {
		// Requires newExtendPicasso to have run first; it empties the cache of the current
		// instance only.
		instance.cache.clear();
	}
	
	public static Picasso getSingletonPicasso() {
		return instance;
	}
	
	private static Picasso newPicasso(Context context, Dispatcher dispatcher, 
			List<RequestHandler> requestHandlers, Bitmap.Config defaultBitmapConfig) {
		// Indicators and logging are both off, and IDENTITY leaves requests unchanged.
		return new PicassoWapper(context, dispatcher, dispatcher.cache, newListener(),
				RequestTransformer.IDENTITY, requestHandlers, 
				dispatcher.stats, defaultBitmapConfig, false, false);
	}
	
	private static Listener newListener() {
		return new Listener() {
			@Override
			public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
				LogCat.e("Uri: %s -> %s", uri, exception);
			}
		};
	}
}
