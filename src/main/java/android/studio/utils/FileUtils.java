/*
 * Deletes a file or a whole tree depth first, children before their directory, because only an
 * empty directory can be deleted.
 */
package android.studio.utils;

import java.io.File;

/**
 * 文件操作。
 */
public class FileUtils {

	/**
	 * 删除文件;目录连同其中的全部内容一起删除。全部删掉时返回 true。
	 */
	public static boolean deleteFile(File file) {
		// A missing file counts as already deleted.
		if (file == null || !file.exists()) {
			return true;
		}
		boolean succ = true;
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					succ &= deleteFile(child);
				}
			}
		}
		// A failed child does not stop its siblings from being tried.
		return file.delete() && succ;
	}
}
