/*
 * Picasso request handler for local files that chooses a decoder by file kind. load turns video
 * files into a platform video thumbnail and .apk paths into the archive's application icon. Every
 * other file goes to NetworkRequestHandlerExtend.decodeFile, bounded by the screen size read once
 * in the constructor. Each result is marked as loaded from disk.
 */
package com.squareup.picasso;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.studio.media.MediaFile;
import android.studio.os.BitmapUtils;
import android.studio.os.EnvironmentUtils;
import android.util.DisplayMetrics;

import java.io.IOException;

/**
 * 扩展和拓展图片加载类型 
 * 
 */
public class FileRequestHandlerExtend extends FileRequestHandler {
	
	/**
	 * Screen resolution, used as the decode bound for ordinary image files.
	 */
	private DisplayMetrics metrics;
	
	FileRequestHandlerExtend(Context context) {
		super(context);
		metrics = EnvironmentUtils.getResolution(context);
	}

	@Override
	public Result load(Request request, int networkPolicy) throws IOException {
		String path = request.uri.getPath();
		final boolean isVideo = isVideoFile(path);
		Result result;
		if (isVideo) {
			// A FULL kind is mapped to MINI_KIND because createVideoThumbnail accepts only
			// MINI_KIND or MICRO_KIND.
			final MediaStoreRequestHandler.PicassoKind picassoKind = MediaStoreRequestHandler.getPicassoKind(
	                request.targetWidth, request.targetHeight);
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, 
					picassoKind == MediaStoreRequestHandler.PicassoKind.FULL  ? 
					MediaStore.Video.Thumbnails.MINI_KIND : picassoKind.androidKind);
			// Only the video result carries the file's EXIF rotation.
			result = new Result(bitmap, null, Picasso.LoadedFrom.DISK, getFileExifRotation(request.uri));
		} else if (path.toLowerCase().endsWith(".apk")) {
			result = new Result(getApkIcon(context, path), Picasso.LoadedFrom.DISK);
		} else {
			Bitmap bitmap = NetworkRequestHandlerExtend.decodeFile(request, 
					request.uri.getPath(), metrics.widthPixels, metrics.heightPixels);
			result = new Result(bitmap, Picasso.LoadedFrom.DISK);
		}
		return result;
	}
	
	/**
	 * 获取apk icon
	 * 
	 * @param path file path of apk
	 * @return Bitmap
	 */
	public static Bitmap getApkIcon(Context ctx, String path) {
	    PackageManager pm = ctx.getPackageManager();
	    PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
	    if (null != info) {
	        // An archive's resources are read from its own path, so the icon needs it as the source.
	        info.applicationInfo.sourceDir = path;
	        info.applicationInfo.publicSourceDir = path;
	    }
	    // Returns null when the archive info cannot be read; otherwise the icon drawable is drawn
	    // into a bitmap.
	    return null != info ? BitmapUtils.drawableToBitmapByCanvas(pm.getApplicationIcon(info.applicationInfo)) : null;
	}
	
	/**
	 * The type MediaFile finds for the path is tested with isVideoFileType.
	 */
	private boolean isVideoFile(String path) {
		MediaFile.MediaFileType fileType = MediaFile.getFileType(path);
		return MediaFile.isVideoFileType(fileType.fileType);
	}
}
