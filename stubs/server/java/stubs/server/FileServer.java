package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Serves the files under the server's files/ folder at /files/...: pictures, advert pages and
 * update packages, as the data file names them, and the pictures users uploaded (Store.uploads).
 * GET gives the bytes with a content type, HEAD the headers only.
 */
public class FileServer
{
	private static final Map<String, String>	TYPES	= new HashMap<String, String>();
	static
	{
		TYPES.put("png", "image/png");
		TYPES.put("jpg", "image/jpeg");
		TYPES.put("jpeg", "image/jpeg");
		TYPES.put("gif", "image/gif");
		TYPES.put("html", "text/html; charset=utf-8");
		TYPES.put("txt", "text/plain; charset=utf-8");
		TYPES.put("json", "application/json; charset=utf-8");
		TYPES.put("apk", "application/vnd.android.package-archive");
	}

	private final Path	root;

	public FileServer(File root) throws IOException
	{
		this.root = root.getCanonicalFile().toPath();
	}

	/** Sends the file at relative path (below files/) and gives the HTTP status sent. */
	int serve(HttpExchange ex, String relative) throws IOException
	{
		Path file = root.resolve(relative).normalize();
		String method = ex.getRequestMethod();
		byte[] uploaded = StubServer.store().uploads.get(relative);
		if (uploaded == null && (!file.startsWith(root) || !Files.isRegularFile(file)))
		{
			ex.sendResponseHeaders(404, -1);
			return 404;
		}
		if (!"GET".equalsIgnoreCase(method) && !"HEAD".equalsIgnoreCase(method))
		{
			ex.sendResponseHeaders(405, -1);
			return 405;
		}
		byte[] bytes = uploaded != null ? uploaded : Files.readAllBytes(file);
		ex.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
		if ("HEAD".equalsIgnoreCase(method))
		{
			ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
			ex.sendResponseHeaders(200, -1);
			return 200;
		}
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(bytes);
		}
		return 200;
	}

	static String contentType(String name)
	{
		int dot = name.lastIndexOf('.');
		String type = dot < 0 ? null : TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
		return type == null ? "application/octet-stream" : type;
	}
}
