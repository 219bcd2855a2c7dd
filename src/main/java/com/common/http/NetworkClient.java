/*
 * Builds Volley POST requests, both form-encoded and JSON, and queues them on this instance's
 * queue. Each reply becomes a success flag plus text for the registered VisitListener, and only a
 * parsed JsonResult with Code 20 counts as success. The form variants store the reply's Set-Cookie
 * header in MyApplication.cookie, and the cookie variants send that value back. A session-setting
 * form POST must therefore complete before later cookie requests can carry it.
 */
package com.common.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.izy.GsonUtils;
import com.dralatec.xunhe.client.MyApplication;
import com.dralatec.xunhe.client.beans.JsonResult;
import com.dralatec.xunhe.client.debug.DebugTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends Volley requests through one queue per instance and reports results to a single
 * VisitListener. The cookie requests send MyApplication.cookie, the session that a logout clears.
 */
public class NetworkClient {

	private RequestQueue mQueue;
	private Context contex;

	/**
	 * Holds the last Set-Cookie value read by any form POST. It is static, so all instances share
	 * it. It is copied into MyApplication.cookie, which is the value the cookie requests actually
	 * send.
	 */
	private static String cookie = null;

	/**
	 * Read when a reply arrives, not when the request is sent. Every request on this client
	 * reports to whichever listener is set at that moment.
	 */
	private VisitListener visitListener;
	
	public void setVisitListener(VisitListener visitListener){
		this.visitListener = visitListener;
	}

	/**
	 * Shared success handler for the StringRequest variants. A body that does not parse as
	 * JsonResult goes out as failure text. Code 20 passes the raw body as success, and any other
	 * code passes only jr.Content.
	 */
	private Response.Listener<String> listener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			DebugTools.log("response = " + response);
			MyApplication.dismissDialog();
			if(visitListener != null){
				JsonResult jr = GsonUtils.jsonDeserializer(response.toString(), JsonResult.class);
				if (jr == null){
					visitListener.onResponse(false, response);
				} else if(jr.Code == 20){
					visitListener.onResponse(true, response);
				} else {
				    visitListener.onResponse(false, jr.Content);
				}
			}
		}
	};
	
	/**
	 * Receives transport failures, timeouts and HTTP error statuses. The listener gets false and
	 * the error's message, which may be null.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			MyApplication.dismissDialog();
			DebugTools.log("error networkResponse.statusCode = "+ error.networkResponse + "; " + error);
			if(visitListener != null){
				visitListener.onResponse(false, error.getMessage());
			}			
		}
	};

	/**
	 * Volley.newRequestQueue starts a separate queue with its own dispatcher threads for each
	 * client.
	 */
	public NetworkClient(Context contex) {
		this.contex = contex;

		mQueue = Volley.newRequestQueue(contex);

	}

	/**
	 * Entries in overrides win on duplicate keys. For example, base {a=1, b=2} with overrides {b=3}
	 * gives {a=1, b=3}. If either map is null, the other is returned as is.
	 */
	private Map<String, String> coverMap(Map<String, String> overrides,
			Map<String, String> base) {
		Map<String, String> params = base;

		if (base == null) {
			params = overrides;
		} else if (overrides != null) {
			// base may be an immutable map from the base request
			params = new HashMap<String, String>(base);
			params.putAll(overrides);
		}
		return params;
	}

	/**
	 * Form POST: the caller's map is merged over the request's default params, and replies go to
	 * the shared listeners.
	 */
	public void visitWithPost(String url, final Map<String, String> map) {
		MyApplication.showDialog();
		
		StringRequest stringPostRequest = new StringRequest(Request.Method.POST, url, listener,
				errorListener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return coverMap(map, super.getParams());
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				// Runs on a Volley worker thread before delivery, so the cookie is stored before
				// the listener sees the reply. A reply without Set-Cookie sets it to null.
				cookie = response.headers.get("Set-Cookie");
				MyApplication.cookie = cookie;
				DebugTools.log("cookie received = " + (cookie != null));
				return super.parseNetworkResponse(response);
			}
			
		};
		
		mQueue.add(stringPostRequest);
	}
	
	/**
	 * Builds the same request as visitWithPost, including capturing the cookie.
	 */
	public void visitWithPostRegister(String url, final Map<String, String> map) {
		MyApplication.showDialog();
		
		StringRequest stringPostRequest = new StringRequest(Request.Method.POST, url, listener,
				errorListener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return coverMap(map, super.getParams());
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				cookie = response.headers.get("Set-Cookie");
				MyApplication.cookie = cookie;
				DebugTools.log("cookie received = " + (cookie != null));
				return super.parseNetworkResponse(response);
			}
			
		};
		
		mQueue.add(stringPostRequest);
	}
	
	/**
	 * Works like visitWithPost but never shows the dialog. The shared listeners still call
	 * dismissDialog.
	 */
	public void visitWithPostNoDialog(String url, final Map<String, String> map) {
		
		StringRequest stringPostRequest = new StringRequest(Request.Method.POST, url, listener,
				errorListener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return coverMap(map, super.getParams());
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				cookie = response.headers.get("Set-Cookie");
				MyApplication.cookie = cookie;
				DebugTools.log("cookie received = " + (cookie != null));
				return super.parseNetworkResponse(response);
			}
			
		};
		
		mQueue.add(stringPostRequest);
	}

	
	/**
	 * Sends json as the body of a JsonObjectRequest along with the stored cookie. A reply that is
	 * not a JSON object reaches errorListener as a parse error. Otherwise the listener always gets
	 * the whole reply text, with true only for Code 20.
	 */
	public void postJsonWithCookie(String url, String json){
		MyApplication.showDialog();
		DebugTools.log("postJsonWithCookie json = " + json);
		JsonObjectRequest loginRequest = new JsonObjectRequest(
				Request.Method.POST, url, json,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MyApplication.dismissDialog();
						DebugTools.log("postJsonWithCookie response = " + response.toString());
						if (visitListener != null) {
							JsonResult jr = GsonUtils.jsonDeserializer(response.toString(), JsonResult.class);
							if (jr != null && jr.Code == 20) {
								visitListener.onResponse(true, response.toString());
							} else {
								visitListener.onResponse(false, response.toString());
							}
						}
					}
				}, errorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				// These requests never read Set-Cookie; they send the app's current session cookie.
				headers.put("Cookie", MyApplication.cookie);
				return headers;
			}
		};
		
		mQueue.add(loginRequest);
	}
	
	/**
	 * Works like postJsonWithCookie without the dialog. Only the error path, through
	 * errorListener, calls dismissDialog.
	 */
	public void postJsonWithCookieNoDialog(String url, String json){
		DebugTools.log("postJsonWithCookie json = " + json);
		JsonObjectRequest loginRequest = new JsonObjectRequest(
				Request.Method.POST, url, json,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						DebugTools.log("postJsonWithCookie response = " + response.toString());
						if (visitListener != null) {
							JsonResult jr = GsonUtils.jsonDeserializer(response.toString(), JsonResult.class);
							if (jr != null && jr.Code == 20) {
								visitListener.onResponse(true, response.toString());
							} else {
								visitListener.onResponse(false, response.toString());
							}
						}
					}
				}, errorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie", MyApplication.cookie);
				return headers;
			}
		};
		
		mQueue.add(loginRequest);
	}

	/**
	 * Form POST that sends the stored cookie and never captures a new one. A reply whose Code is
	 * not 20 reaches the caller as jr.Content.
	 */
	public void visitWithCookie(String url, final Map<String, String> param) {
		MyApplication.showDialog();
		StringRequest stringPostRequest = new StringRequest(Request.Method.POST, url, listener,
				errorListener){
			@Override
			public void setRedirectUrl(String redirectUrl) {
				super.setRedirectUrl(redirectUrl);
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return coverMap(param, super.getParams());
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie", MyApplication.cookie);
				return headers;
			}

			
		};

		mQueue.add(stringPostRequest);
	}
	
	/**
	 * The caller's map is merged into the request headers, not the form params. No cookie is
	 * captured here, and none is added unless the map contains one.
	 */
	public void visitWithHeader(String url, final Map<String, String> map) {
		MyApplication.showDialog();
		StringRequest stringPostRequest = new StringRequest(Request.Method.POST, url, listener,
				errorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return coverMap(map, super.getHeaders());
			}
		};
		mQueue.add(stringPostRequest);
	}

	/**
	 * isSuccess means the reply parsed with Code 20. The text is the raw reply, jr.Content, or an
	 * error message, depending on the path taken.
	 */
	public interface VisitListener {
		public void onResponse(boolean isSuccess, String respolnse);
	}
}
