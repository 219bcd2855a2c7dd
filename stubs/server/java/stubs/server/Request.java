package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import stubs.server.model.User;

/**
 * One request as an endpoint sees it: form parameters (query string and
 * application/x-www-form-urlencoded body, names case-insensitive as the app mixes "mobile" and
 * "VerifyCode"), a JSON body, path parameters of the route, the session cookie, and the cookie to
 * set on the reply.
 */
public class Request
{
	/** name of the session cookie */
	public static final String			SESSION_COOKIE	= "XunheSession";

	private static final Gson			GSON			= new Gson();

	private final HttpExchange			exchange;
	private Store						store;
	private final byte[]				raw;
	private final String				body;
	private final Map<String, String>	params			= new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private Map<String, String>			pathParams		= Collections.emptyMap();
	private String						setCookie;

	Request(HttpExchange exchange) throws IOException
	{
		this.exchange = exchange;
		try (InputStream in = exchange.getRequestBody())
		{
			raw = in.readAllBytes();
			body = new String(raw, StandardCharsets.UTF_8);
		}
		parseForm(exchange.getRequestURI().getRawQuery());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded"))
		{
			parseForm(body);
		}
	}

	private void parseForm(String form)
	{
		if (form == null || form.isEmpty())
		{
			return;
		}
		for (String pair : form.split("&"))
		{
			if (pair.isEmpty())
			{
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	void setPathParams(Map<String, String> pathParams)
	{
		this.pathParams = pathParams;
	}

	void setStore(Store store)
	{
		this.store = store;
	}

	public Store store()
	{
		return store;
	}

	public String method()
	{
		return exchange.getRequestMethod();
	}

	/** The request path as sent (slashes not collapsed, case kept). */
	public String path()
	{
		return Router.rawPath(exchange);
	}

	public String host()
	{
		return exchange.getRequestHeaders().getFirst("Host");
	}

	// ---- form parameters

	/** A form or query parameter, or null when absent. */
	public String param(String name)
	{
		return params.get(name);
	}

	public String param(String name, String def)
	{
		String v = params.get(name);
		return v == null ? def : v;
	}

	/** A parameter that must be present and not blank; else the request fails with message. */
	public String requireParam(String name, String message)
	{
		String v = params.get(name);
		if (v == null || v.trim().isEmpty())
		{
			throw new Reply.Fail(message);
		}
		return v.trim();
	}

	public int intParam(String name, int def)
	{
		String v = params.get(name);
		if (v == null || v.trim().isEmpty())
		{
			return def;
		}
		try
		{
			return Integer.parseInt(v.trim());
		}
		catch (NumberFormatException e)
		{
			throw new Reply.Fail("参数" + name + "不是整数");
		}
	}

	public double doubleParam(String name, double def)
	{
		String v = params.get(name);
		if (v == null || v.trim().isEmpty())
		{
			return def;
		}
		try
		{
			return Double.parseDouble(v.trim());
		}
		catch (NumberFormatException e)
		{
			throw new Reply.Fail("参数" + name + "不是数字");
		}
	}

	/** "true" (any case) is true, another value false, an absent one def. */
	public boolean boolParam(String name, boolean def)
	{
		String v = params.get(name);
		return v == null ? def : Boolean.parseBoolean(v.trim());
	}

	/** A {name} segment of the route, e.g. "id" of "Address/SingleDelete/{id}". */
	public String pathParam(String name)
	{
		return pathParams.get(name);
	}

	// ---- JSON body

	public String body()
	{
		return body;
	}

	/** The bytes of the multipart/form-data part with this field name, or null. */
	public byte[] filePart(String name)
	{
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0)
		{
			return null;
		}
		// one char per byte, so the bytes come back unchanged
		String text = new String(raw, StandardCharsets.ISO_8859_1);
		for (String part : text.split(Pattern.quote("--" + type.substring(at + 9).replace("\"", "").trim())))
		{
			int head = part.indexOf("\r\n\r\n");
			if (head > 0 && part.substring(0, head).contains("name=\"" + name + "\""))
			{
				return part.substring(head + 4, part.lastIndexOf("\r\n")).getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		return null;
	}

	/** The JSON body as type; a missing or malformed body fails the request. */
	public <T> T json(Class<T> type)
	{
		try
		{
			T value = GSON.fromJson(body, type);
			if (value == null)
			{
				throw new Reply.Fail("请求内容为空");
			}
			return value;
		}
		catch (RuntimeException e)
		{
			if (e instanceof Reply.Fail)
			{
				throw e;
			}
			throw new Reply.Fail("请求内容不是有效的JSON");
		}
	}

	/** The JSON body as a tree (JsonObject, JsonArray...). */
	public JsonElement json()
	{
		try
		{
			return JsonParser.parseString(body);
		}
		catch (RuntimeException e)
		{
			throw new Reply.Fail("请求内容不是有效的JSON");
		}
	}

	// ---- cookies and session

	/**
	 * A cookie of the request. The app sends back the whole Set-Cookie value it got ("name=value;
	 * Path=/; HttpOnly"), so every name=value pair of every Cookie header counts.
	 */
	public String cookie(String name)
	{
		List<String> headers = exchange.getRequestHeaders().get("Cookie");
		if (headers == null)
		{
			return null;
		}
		for (String header : headers)
		{
			for (String part : header.split(";"))
			{
				int eq = part.indexOf('=');
				if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(name))
				{
					return part.substring(eq + 1).trim();
				}
			}
		}
		return null;
	}

	/** The logged-in user of the session cookie, or null. */
	public User user()
	{
		return store.sessionUser(cookie(SESSION_COOKIE));
	}

	/** The logged-in user; without one the request fails with Code NOT_LOGGED_IN. */
	public User requireUser()
	{
		User u = user();
		if (u == null)
		{
			throw new Reply.Fail(Reply.NOT_LOGGED_IN, "请先登录");
		}
		return u;
	}

	/** Opens a session for the user and sets its cookie on the reply. */
	public void login(User user)
	{
		setCookie = SESSION_COOKIE + "=" + store.openSession(user) + "; Path=/; HttpOnly";
	}

	/** Ends the session of the request's cookie. */
	public void logout()
	{
		String token = cookie(SESSION_COOKIE);
		if (token != null)
		{
			store.closeSession(token);
		}
	}

	/** The Set-Cookie value for the reply, or null. */
	String setCookie()
	{
		return setCookie;
	}
}
