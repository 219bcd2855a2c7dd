/*
 * Every request goes through send. send shows the loading dialog when asked, builds a
 * StringRequest whose params, headers and body decoding are overridden, and adds it to the single
 * queue. Both Volley callbacks dismiss that dialog and then call the listener with the actionId
 * that was passed in. Overloads without an action id wrap a HttpRequestLisenter into the id form
 * and pass 0. The queue is created on first getInstance, on the context from BaseApplication.
 */
package com.common.http;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.izy.GsonUtils;
import com.dralatec.xunhe.client.MyApplication;
import com.dralatec.xunhe.client.beans.JsonResult;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import lib.common.base.BaseApplication;

/**
 * One Volley queue for the whole app. Form requests report to a listener: success is true only
 * when the server answers with Code 20, and the listener always gets the raw body (on a network
 * error the error's message), so callers can read Content from a failed answer.
 * The *WithCookie requests send the session cookie that the login stored in MyApplication.cookie
 * (see NetworkClient), so both clients use one session.
 */
public class VolleyManager {

	private static VolleyManager instance;

	private RequestQueue mQueue;

	private VolleyManager() {
		mQueue = Volley.newRequestQueue(BaseApplication.getInstance());
	}

	/**
	 * synchronized so that two threads calling it for the first time cannot create two queues.
	 */
	public static synchronized VolleyManager getInstance() {
		if (instance == null) {
			instance = new VolleyManager();
		}
		return instance;
	}

	/** Form POST with the loading dialog. */
	public void post(String url, Map<String, String> params, HttpIDRequestLisenter lisenter, int actionId) {
		send(Request.Method.POST, url, params, false, true, lisenter, actionId);
	}

	public void post(String url, Map<String, String> params, HttpRequestLisenter lisenter) {
		send(Request.Method.POST, url, params, false, true, wrap(lisenter), 0);
	}

	/** Form POST without the loading dialog. */
	public void postNoLoading(String url, Map<String, String> params, HttpRequestLisenter lisenter) {
		send(Request.Method.POST, url, params, false, false, wrap(lisenter), 0);
	}

	/** Form POST with the session cookie and the loading dialog. */
	public void postWithCookie(String url, Map<String, String> params, HttpIDRequestLisenter lisenter, int actionId) {
		send(Request.Method.POST, url, params, true, true, lisenter, actionId);
	}

	public void postWithCookie(String url, Map<String, String> params, HttpRequestLisenter lisenter) {
		send(Request.Method.POST, url, params, true, true, wrap(lisenter), 0);
	}

	/** GET with the params as query string, the session cookie and the loading dialog. */
	public void getWithCookie(String url, Map<String, String> params, HttpIDRequestLisenter lisenter, int actionId) {
		// A GET has no body, so the params go into the URL and send gets null params.
		send(Request.Method.GET, appendQuery(url, params), null, true, true, lisenter, actionId);
	}

	private void send(int method, String url, final Map<String, String> params, final boolean withCookie,
			final boolean loading, final HttpIDRequestLisenter lisenter, final int actionId) {
		// The dialog is shown before the request is queued and dismissed in whichever Volley
		// callback runs, so each show is matched by one dismiss.
		if (loading) {
			MyApplication.showDialog();
		}
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				DebugTools.log("response = " + response);
				if (loading) {
					MyApplication.dismissDialog();
				}
				lisenter.onHttpFinished(isSuccess(response), response, actionId);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DebugTools.log("error = " + error);
				if (loading) {
					MyApplication.dismissDialog();
				}
				String text;
				// An HTTP error status comes with a networkResponse. A failure with no response,
				// such as a timeout, falls back to the error's message, or to its toString when
				// the message is null.
				if (error.networkResponse != null && error.networkResponse.data != null) {
					// An HTTP error status may still carry the server's JSON answer.
					text = decode(error.networkResponse);
				} else {
					text = error.getMessage() != null ? error.getMessage() : error.toString();
				}
				lisenter.onHttpFinished(false, text, actionId);
			}
		};
		// The session the request is made in, even if the device leaves it before it is sent.
		final String cookie = withCookie ? MyApplication.cookie : null;
		StringRequest request = new StringRequest(method, url, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// The base headers may be an immutable empty map, so they are copied before Cookie
				// is added.
				Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
				if (cookie != null) {
					headers.put("Cookie", cookie);
				}
				return headers;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				// Replaces the default parsing, so successful answers are decoded the same way as
				// error bodies, including the UTF-8 fallback.
				return Response.success(decode(response), HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		// Answers depend on the session and change with it, so none is served from the cache.
		request.setShouldCache(false);
		mQueue.add(request);
	}

	/**
	 * Code 20 of the JsonResult answer. An answer that is a JSON string holding the JsonResult
	 * text (as Merchant/GetFreight answers) is read inside the string.
	 */
	private static boolean isSuccess(String response) {
		// A JSON string body cannot be read directly as a JsonResult, so jsonDeserializer gives
		// null and the string's content is parsed instead. For example, a body that is a quoted
		// string containing {"Code":20} succeeds on the second try.
		JsonResult<?> jr = GsonUtils.jsonDeserializer(response, JsonResult.class);
		if (jr == null) {
			try {
				JsonElement element = JsonParser.parseString(response);
				if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
					jr = GsonUtils.jsonDeserializer(element.getAsString(), JsonResult.class);
				}
			} catch (RuntimeException e) {
				// not JSON at all
			}
		}
		// Any other Code, a body that is not JSON, or a JSON string that does not hold a
		// JsonResult counts as failure.
		return jr != null && jr.Code == 20;
	}

	/** The body in the charset the server names, UTF-8 when it names none. */
	private static String decode(NetworkResponse response) {
		try {
			// parseCharset reads the charset parameter of the Content-Type header.
			return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset.
			return new String(response.data);
		}
	}

	private static String appendQuery(String url, Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// appendQueryParameter percent-encodes key and value, so "a b" is sent as "a%20b".
			builder.appendQueryParameter(entry.getKey(), entry.getValue());
		}
		return builder.build().toString();
	}

	/**
	 * The action id is dropped, because the plain listener has no parameter for it.
	 */
	private static HttpIDRequestLisenter wrap(final HttpRequestLisenter lisenter) {
		return new HttpIDRequestLisenter() {
			@Override
			public void onHttpFinished(boolean success, String response, int actionId) {
				lisenter.onHttpFinished(success, response);
			}
		};
	}

	/**
	 * Result of a request sent with an action id; actionId tells the caller's requests apart.
	 */
	public interface HttpIDRequestLisenter {
		public void onHttpFinished(boolean success, String response, int actionId);
	}

	public interface HttpRequestLisenter {
		public void onHttpFinished(boolean success, String response);
	}
}
