/*
 * Stand-in for the RequestManager of the com.android.http request helper library (a small
 * wrapper around Volley that no registry serves). Only the members this app calls are here;
 * the work is handed on to Volley.
 */
package com.android.http;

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
import com.dralatec.xunhe.client.MyApplication;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import lib.common.base.BaseApplication;

/**
 * Sends GET and form POST requests through one Volley queue. onSuccess gets every answer the
 * server gives with an HTTP success status (the caller reads the server's own code), onError
 * a network failure or an HTTP error status. The session cookie of the app
 * (MyApplication.cookie, stored at login) is sent with each request when there is one.
 */
public class RequestManager {

	private static RequestManager instance;

	private RequestQueue mQueue;

	private RequestManager() {
		// The library is normally given a Context; this app never does, so the stand-in takes
		// the application.
		mQueue = Volley.newRequestQueue(BaseApplication.getInstance());
	}

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	/** GET with the params as query string. */
	public LoadControler get(String url, Map<String, String> params, RequestListener listener, int actionId) {
		String fullUrl = url;
		if (params != null && !params.isEmpty()) {
			Uri.Builder builder = Uri.parse(url).buildUpon();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
			fullUrl = builder.build().toString();
		}
		return send(Request.Method.GET, fullUrl, null, listener, actionId);
	}

	/** Form POST of the params. */
	public LoadControler post(String url, Map<String, String> params, RequestListener listener, int actionId) {
		return send(Request.Method.POST, url, params, listener, actionId);
	}

	private LoadControler send(int method, final String url, final Map<String, String> params,
			final RequestListener listener, final int actionId) {
		Response.Listener<String> onResponse = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				listener.onSuccess(response, url, actionId);
			}
		};
		Response.ErrorListener onError = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				String msg = error.getMessage();
				if (error.networkResponse != null) {
					msg = "HTTP " + error.networkResponse.statusCode;
				} else if (msg == null) {
					msg = error.toString();
				}
				listener.onError(msg, url, actionId);
			}
		};
		StringRequest request = new StringRequest(method, url, onResponse, onError) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
				if (MyApplication.cookie != null) {
					headers.put("Cookie", MyApplication.cookie);
				}
				return headers;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String body;
				try {
					body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					body = new String(response.data);
				}
				return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		request.setShouldCache(false);
		listener.onRequest();
		mQueue.add(request);
		return new LoadControler(request);
	}

	/**
	 * Callbacks of one request, on the main thread. onRequest runs when the request is sent.
	 */
	public interface RequestListener {
		public void onRequest();

		public void onSuccess(String response, String url, int actionId);

		public void onError(String errorMsg, String url, int actionId);
	}
}
