/*
 * Sends HTTP requests through the shared HttpEngine instance. Each sendRequest overload fills in
 * defaults and ends in the six-argument form, which wraps the arguments and this client in a
 * Request. The listener field carries over from one call to the next.
 */
package com.solvotec.frame.action;

import com.solvotec.frame.net.http.HttpEngine;
import com.solvotec.frame.net.http.Request;
import com.solvotec.frame.net.http.RequestType;

import java.util.Map;

public class AsyncHttpClient {
	/**
	 * Connection id used when the caller gives none. It is a non-final static, so changing it
	 * affects every client.
	 */
	public static int DEFAULT_CONNECTIN_ID = -1;

	private HttpResponseListener listener;
	private RequestType defaultRequestType = new RequestType(2);

	private HttpEngine mHttpEngin;

	public AsyncHttpClient() {
		mHttpEngin = HttpEngine.getInstance();
	}

	public AsyncHttpClient(HttpResponseListener l) {
		listener = l;
		mHttpEngin = HttpEngine.getInstance();
	}

	public void sendRequest(int type, Map<String, String> params) {
		sendRequest(type, params, DEFAULT_CONNECTIN_ID);
	}

	public void sendRequest(int type, Map<String, String> params,
			HttpResponseListener l) {
		// Keeping the listener means later overloads that take none also report to it.
		listener = l;
		sendRequest(type, params, DEFAULT_CONNECTIN_ID, defaultRequestType, l);
	}

	public void sendRequest(int type, Map<String, String> params, int id) {
		sendRequest(type, params, id, defaultRequestType);
	}

	public void sendRequest(int type, Map<String, String> params,
			RequestType responseType) {
		sendRequest(type, params, -1, responseType);
	}

	public void sendRequest(int type, Map<String, String> params, int id,
			RequestType responseType) {
		sendRequest(type, params, id, responseType, listener);
	}

	public void sendRequest(int type, Map<String, String> params, int id,
			RequestType responseType, HttpResponseListener l) {
		// With the no-argument constructor and no listener passed in, the listener here is null.
		Request r = new Request(type, params, id, responseType, l, this);
		mHttpEngin.sendRequest(r);
	}

 
}
