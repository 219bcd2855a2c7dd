/*
 * Stand-in for the LoadControler of the com.android.http request helper library (a small
 * wrapper around Volley that no registry serves). Only the members this app calls are here.
 */
package com.android.http;

import com.android.volley.Request;

/**
 * Handle of one request sent by RequestManager.
 */
public class LoadControler {

	private final Request<?> request;

	LoadControler(Request<?> request) {
		this.request = request;
	}

	/** Cancels the Volley request; its listener is then not called. */
	public void cancel() {
		request.cancel();
	}
}
