/*
 * Builds a single-part multipart body by hand: an opening boundary line, the part headers, a blank
 * line, the raw file bytes, then the closing boundary. It reads the response only when the status
 * is 200. Every failure along the way, including a missing file, ends in null.
 */
package com.common.utils;

import com.dralatec.xunhe.client.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 以 multipart/form-data 上传文件(表单字段 "file"),带登录的会话 cookie(MyApplication.cookie)。阻塞调用,须在工作线程中执行。
 */
public class UploadUtil {
	/**
	 * Used for both the connect timeout and the read timeout, in milliseconds.
	 */
	private static final int TIME_OUT = 10 * 1000;
	private static final String CHARSET = "utf-8";
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * 上传成功(HTTP 200)时返回服务器的应答正文,否则返回 null。
	 */
	public static String uploadFile(File file, String requestURL) {
		if (file == null || !file.exists()) {
			return null;
		}
		// A random boundary is very unlikely to appear inside the file bytes, where it would end
		// the part early.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			URL url = new URL(requestURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			// the session of the login, so the server knows whose file it is
			if (MyApplication.cookie != null) {
				conn.setRequestProperty("Cookie", MyApplication.cookie);
			}

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			StringBuilder sb = new StringBuilder();
			// The empty line appended after the part headers separates them from the file data.
			sb.append(PREFIX).append(boundary).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: application/octet-stream; charset=").append(CHARSET).append(LINE_END);
			sb.append(LINE_END);
			dos.write(sb.toString().getBytes(CHARSET));

			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int len;
			while ((len = is.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
			}
			is.close();
			// This CRLF belongs to the closing delimiter "--boundary--", not to the file data.
			dos.write(LINE_END.getBytes(CHARSET));
			dos.write((PREFIX + boundary + PREFIX + LINE_END).getBytes(CHARSET));
			dos.flush();
			dos.close();

			// getResponseCode sends the request and waits for the status; any status other than
			// 200 gives null without reading the body.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream input = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while ((len = input.read(bytes)) != -1) {
				out.write(bytes, 0, len);
			}
			input.close();
			return new String(out.toByteArray(), CHARSET);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The connection is released on every path, including after an early return.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
