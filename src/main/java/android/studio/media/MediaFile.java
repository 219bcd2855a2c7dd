/*
 * Maps a path's extension, without regard to case, to one of the integer video type codes, and
 * tells whether a code is a video code. The static block fills one shared map once, when the class
 * loads, with one MediaFileType per extension. After that, getFileType is a single map lookup on
 * the upper-cased text after the last dot. Every miss returns the same shared UNKNOWN instance.
 */
package android.studio.media;

import java.util.HashMap;
import java.util.Locale;

/**
 * 按文件扩展名判断媒体类型。
 */
public class MediaFile {

	public static final int FILE_TYPE_UNKNOWN = 0;

	// 视频
	public static final int FILE_TYPE_MP4 = 21;
	public static final int FILE_TYPE_M4V = 22;
	public static final int FILE_TYPE_3GPP = 23;
	public static final int FILE_TYPE_3GPP2 = 24;
	public static final int FILE_TYPE_WMV = 25;
	public static final int FILE_TYPE_ASF = 26;
	public static final int FILE_TYPE_MKV = 27;
	public static final int FILE_TYPE_MP2TS = 28;
	public static final int FILE_TYPE_AVI = 29;
	public static final int FILE_TYPE_WEBM = 30;
	public static final int FILE_TYPE_FLV = 31;
	public static final int FILE_TYPE_MOV = 32;
	/**
	 * isVideoFileType only compares against these two bounds, so a new video type needs a code
	 * from 21 to 32, or the bound must move.
	 */
	private static final int FIRST_VIDEO_FILE_TYPE = FILE_TYPE_MP4;
	private static final int LAST_VIDEO_FILE_TYPE = FILE_TYPE_MOV;

	public static class MediaFileType {
		public final int fileType;

		MediaFileType(int fileType) {
			this.fileType = fileType;
		}
	}

	private static final MediaFileType UNKNOWN = new MediaFileType(FILE_TYPE_UNKNOWN);
	private static final HashMap<String, MediaFileType> sFileTypeMap = new HashMap<String, MediaFileType>();

	private static void addFileType(String extension, int fileType) {
		sFileTypeMap.put(extension, new MediaFileType(fileType));
	}

	static {
		addFileType("MP4", FILE_TYPE_MP4);
		addFileType("M4V", FILE_TYPE_M4V);
		// Both spellings give the same fileType value, though each entry is a separate
		// MediaFileType object.
		addFileType("3GP", FILE_TYPE_3GPP);
		addFileType("3GPP", FILE_TYPE_3GPP);
		addFileType("3G2", FILE_TYPE_3GPP2);
		addFileType("3GPP2", FILE_TYPE_3GPP2);
		addFileType("WMV", FILE_TYPE_WMV);
		addFileType("ASF", FILE_TYPE_ASF);
		addFileType("MKV", FILE_TYPE_MKV);
		addFileType("TS", FILE_TYPE_MP2TS);
		addFileType("AVI", FILE_TYPE_AVI);
		addFileType("WEBM", FILE_TYPE_WEBM);
		addFileType("FLV", FILE_TYPE_FLV);
		addFileType("MOV", FILE_TYPE_MOV);
	}

	public static boolean isVideoFileType(int fileType) {
		return fileType >= FIRST_VIDEO_FILE_TYPE && fileType <= LAST_VIDEO_FILE_TYPE;
	}

	/**
	 * 扩展名未知(或没有扩展名)时返回 fileType 为 FILE_TYPE_UNKNOWN 的类型,不返回 null。
	 */
	public static MediaFileType getFileType(String path) {
		if (path == null) {
			return UNKNOWN;
		}
		int lastDot = path.lastIndexOf('.');
		// A dot before the last slash belongs to a directory, so "a.b/c" has no extension and
		// gives UNKNOWN; a trailing dot gives an empty key, which is not in the map.
		if (lastDot < 0 || lastDot < path.lastIndexOf('/')) {
			return UNKNOWN;
		}
		// Locale.ROOT makes upper-casing the same on every device language, so "clip.mp4" always
		// looks up "MP4".
		MediaFileType type = sFileTypeMap.get(path.substring(lastDot + 1).toUpperCase(Locale.ROOT));
		return type != null ? type : UNKNOWN;
	}
}
