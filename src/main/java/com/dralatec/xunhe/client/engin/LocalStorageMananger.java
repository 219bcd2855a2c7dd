/*
 * Writes data to device files. Icon bitmaps go into the application's icon cache directory, and
 * string content goes under a download folder on external storage when it is mounted, or under the
 * download cache directory otherwise. getIconFile builds the path that saveIcon then writes to.
 * Both write methods create the file if it is missing, overwrite its content, and close the stream
 * in finally.
 */
package com.dralatec.xunhe.client.engin;

import android.graphics.Bitmap;
import android.os.Environment;

import com.common.utils.BitmapUtils;
import com.dralatec.xunhe.client.MyApplication;
import com.dralatec.xunhe.client.debug.DebugTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LocalStorageMananger {

	public final static String downloadDir = "/xunheyigou/download";

	public static File getIconFile(String fileName) {
		File cache = null;
		String path = MyApplication.cacheIconDir.getAbsolutePath();
		if (path != null) {
			// Trims one trailing slash so the join gives a single separator: "/cache/icons/" plus
			// "a.png" becomes "/cache/icons/a.png".
			if (path.endsWith("/"))
				path = path.substring(0, path.length() - 1);

			path += File.separator + fileName;
			cache = new File(path);
		}
		return cache;
	}

	public static final void saveIcon(File file, Bitmap bm) {
		FileOutputStream fos = null;

		try {
			if (!file.exists()) {
				file.createNewFile();
			}

			fos = new FileOutputStream(file);
			fos.write(BitmapUtils.bitmap2Bytes(bm));

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != fos)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	public static boolean saveFile(String filename, String value) {
		DebugTools.log("saveFile : filename = " + filename);
		boolean succ = false;
		FileOutputStream fos = null;
		// 判断是否挂载了SD卡
		String storageState = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts as usable; any other state takes the internal branch.
		boolean SDCard_Exist = storageState.equals(Environment.MEDIA_MOUNTED);

		String fileName = null;
		String filePath = null;
		if (SDCard_Exist) {
			// 这里定义的是一个文件保存的路径
			fileName = downloadDir + File.separator + filename;
			filePath = Environment.getExternalStorageDirectory().toString()
					+ fileName;
		} else {// 如果SD卡不存在或者不可用，则保存到内部存储器。
			fileName = downloadDir + File.separator + filename;
			filePath = Environment.getDownloadCacheDirectory().toString()
					+ fileName;
		}
		DebugTools.log("saveFile : filePath = " + filePath);

		try {
			File file = new File(filePath);
			if (!file.exists()) {
				DebugTools.log("saveFile : file.getParent() = "
						+ file.getParent());
				File dir = new File(file.getParent());
				dir.mkdirs();
				succ = file.createNewFile();
			}

			fos = new FileOutputStream(file);
			fos.write(value.getBytes());
			// Set after the write, so success reflects a completed write even when the file
			// already existed and createNewFile was skipped.
			succ = true;

		} catch (Exception e) {
			e.printStackTrace();
			succ = false;
		} finally {
			if (null != fos)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					// A failing close also makes the method return false.
					succ = false;
				}
		}
		return succ;
	}
}
