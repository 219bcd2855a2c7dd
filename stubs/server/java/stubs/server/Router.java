package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Finds the endpoint of a path and writes its Reply as JSON. Paths match whatever the host,
 * case-insensitively, with repeated slashes taken as one ("//MerchantClassification/x" is
 * "/MerchantClassification/x") and no trailing slash. A route may hold {name} segments, read with
 * Request.pathParam. Paths under /files/ are files (see FileServer). An unknown path answers
 * HTTP 404; a failure of an endpoint is still HTTP 200 with its Code and Content.
 */
public class Router implements HttpHandler
{
	private static final String			FILES	= "/files/";

	private final Map<String, Endpoint>	exact	= new HashMap<String, Endpoint>();
	private final List<Route>			routes	= new ArrayList<Route>();
	private final FileServer			files;

	public Router(FileServer files)
	{
		this.files = files;
	}

	/** Adds an endpoint for a path such as "Account/Login" or "Address/SingleDelete/{id}". */
	public Router add(String path, Endpoint endpoint)
	{
		String key = collapse(path).toLowerCase();
		if (key.contains("{"))
		{
			routes.add(new Route(segments(key), endpoint));
		}
		else
		{
			exact.put(key, endpoint);
		}
		return this;
	}

	/** "a//B/c/" as "/a/B/c": one leading slash, single slashes, no trailing slash. */
	static String collapse(String path)
	{
		String p = ("/" + path).replaceAll("/{2,}", "/");
		if (p.length() > 1 && p.endsWith("/"))
		{
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	/**
	 * The path as sent, percent-decoded. (URI.getPath would read "//Merchant/x" as host "Merchant"
	 * and path "/x".)
	 */
	static String rawPath(HttpExchange ex)
	{
		String s = ex.getRequestURI().toString();
		int cut = s.indexOf('?');
		if (cut >= 0)
		{
			s = s.substring(0, cut);
		}
		if (s.startsWith("http://") || s.startsWith("https://"))
		{
			int slash = s.indexOf('/', s.indexOf("//") + 2);
			s = slash < 0 ? "/" : s.substring(slash);
		}
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static String[] segments(String collapsed)
	{
		return collapsed.substring(1).split("/");
	}

	@Override
	public void handle(HttpExchange ex) throws IOException
	{
		String path = collapse(rawPath(ex));
		String key = path.toLowerCase();
		int status = 0;
		String outcome = null;
		try
		{
			if (key.startsWith(FILES))
			{
				status = files.serve(ex, path.substring(FILES.length()));
				return;
			}
			Map<String, String> pathParams = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			Endpoint endpoint = find(key, path, pathParams);
			if (endpoint == null)
			{
				status = 404;
				outcome = "no endpoint";
				send(ex, 404, Reply.fail("没有这个接口: " + path), null);
				return;
			}
			Request req = new Request(ex);
			req.setPathParams(pathParams);
			Reply reply;
			synchronized (StubServer.LOCK)
			{
				req.setStore(StubServer.store());
				try
				{
					reply = endpoint.handle(req);
				}
				catch (Reply.Fail f)
				{
					reply = f.reply();
				}
			}
			if (reply == null)
			{
				reply = Reply.ok(null);
			}
			status = 200;
			outcome = "Code " + reply.Code + (reply.Code == Reply.SUCCESS ? "" : " " + reply.Content);
			send(ex, 200, reply, req.setCookie());
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			status = 500;
			outcome = String.valueOf(t);
			try
			{
				send(ex, 500, Reply.fail("服务器错误: " + t), null);
			}
			catch (IOException ignored)
			{
				// the reply was already under way
			}
		}
		finally
		{
			ex.close();
			StubServer.log(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + rawPath(ex)
					+ " -> " + status + (outcome == null ? "" : " " + outcome));
		}
	}

	private Endpoint find(String key, String path, Map<String, String> pathParams)
	{
		Endpoint e = exact.get(key);
		if (e != null)
		{
			return e;
		}
		String[] keys = segments(key);
		String[] values = segments(path);
		for (Route r : routes)
		{
			if (r.matches(keys, values, pathParams))
			{
				return r.endpoint;
			}
		}
		return null;
	}

	private static void send(HttpExchange ex, int status, Reply reply, String setCookie) throws IOException
	{
		byte[] bytes = reply.toJson().getBytes(StandardCharsets.UTF_8);
		// Volley decodes with the charset named here (ISO-8859-1 without one)
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		if (setCookie != null)
		{
			ex.getResponseHeaders().set("Set-Cookie", setCookie);
		}
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(bytes);
		}
	}

	private static class Route
	{
		final String[]	pattern;
		final Endpoint	endpoint;

		Route(String[] pattern, Endpoint endpoint)
		{
			this.pattern = pattern;
			this.endpoint = endpoint;
		}

		boolean matches(String[] keys, String[] values, Map<String, String> out)
		{
			if (keys.length != pattern.length)
			{
				return false;
			}
			Map<String, String> found = new HashMap<String, String>();
			for (int i = 0; i < pattern.length; i++)
			{
				String p = pattern[i];
				if (p.startsWith("{") && p.endsWith("}"))
				{
					found.put(p.substring(1, p.length() - 1), values[i]);
				}
				else if (!p.equals(keys[i]))
				{
					return false;
				}
			}
			out.putAll(found);
			return true;
		}
	}
}
