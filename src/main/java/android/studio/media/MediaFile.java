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
	private static final int FIRST_VIDEO_FILE_TYPE = FILE_TYPE_MP4;
	private static final int LAST_VIDEO_FILE_TYPE = FILE_TYPE_MOV;

	// 图片
	public static final int FILE_TYPE_JPEG = 41;
	public static final int FILE_TYPE_GIF = 42;
	public static final int FILE_TYPE_PNG = 43;
	public static final int FILE_TYPE_BMP = 44;
	public static final int FILE_TYPE_WEBP = 45;

	public static class MediaFileType {
		public final int fileType;
		public final String mimeType;

		MediaFileType(int fileType, String mimeType) {
			this.fileType = fileType;
			this.mimeType = mimeType;
		}
	}

	private static final MediaFileType UNKNOWN = new MediaFileType(FILE_TYPE_UNKNOWN, null);
	private static final HashMap<String, MediaFileType> sFileTypeMap = new HashMap<String, MediaFileType>();

	private static void addFileType(String extension, int fileType, String mimeType) {
		sFileTypeMap.put(extension, new MediaFileType(fileType, mimeType));
	}

	static {
		addFileType("MP4", FILE_TYPE_MP4, "video/mp4");
		addFileType("M4V", FILE_TYPE_M4V, "video/mp4");
		addFileType("3GP", FILE_TYPE_3GPP, "video/3gpp");
		addFileType("3GPP", FILE_TYPE_3GPP, "video/3gpp");
		addFileType("3G2", FILE_TYPE_3GPP2, "video/3gpp2");
		addFileType("3GPP2", FILE_TYPE_3GPP2, "video/3gpp2");
		addFileType("WMV", FILE_TYPE_WMV, "video/x-ms-wmv");
		addFileType("ASF", FILE_TYPE_ASF, "video/x-ms-asf");
		addFileType("MKV", FILE_TYPE_MKV, "video/x-matroska");
		addFileType("TS", FILE_TYPE_MP2TS, "video/mp2ts");
		addFileType("AVI", FILE_TYPE_AVI, "video/avi");
		addFileType("WEBM", FILE_TYPE_WEBM, "video/webm");
		addFileType("FLV", FILE_TYPE_FLV, "video/x-flv");
		addFileType("MOV", FILE_TYPE_MOV, "video/quicktime");

		addFileType("JPG", FILE_TYPE_JPEG, "image/jpeg");
		addFileType("JPEG", FILE_TYPE_JPEG, "image/jpeg");
		addFileType("GIF", FILE_TYPE_GIF, "image/gif");
		addFileType("PNG", FILE_TYPE_PNG, "image/png");
		addFileType("BMP", FILE_TYPE_BMP, "image/x-ms-bmp");
		addFileType("WEBP", FILE_TYPE_WEBP, "image/webp");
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
		if (lastDot < 0 || lastDot < path.lastIndexOf('/')) {
			return UNKNOWN;
		}
		MediaFileType type = sFileTypeMap.get(path.substring(lastDot + 1).toUpperCase(Locale.ROOT));
		return type != null ? type : UNKNOWN;
	}
}
