/*
 * Immutable record of one API call, built by the caller and kept so the answer can be routed:
 * urlId and connectionId tell the listener which call answered, requestType picks the form of the
 * answer, and the stored client and params allow the same call to be sent again.
 */
package com.solvotec.frame.net.http;

import com.solvotec.frame.action.AsyncHttpClient;
import com.solvotec.frame.action.HttpResponseListener;

import java.util.Map;

/**
 * One API call: the url id, its form params, the caller's connection id, how the answer is
 * handed on, who gets it and the client that sent it (used to send it again).
 */
public class Request {

    private final int urlId;
    private final Map<String, String> params;
    /**
     * Chosen by the caller, so several calls to the same url id can be told apart.
     */
    private final int connectionId;
    private final RequestType requestType;
    private final HttpResponseListener mHttpResponseListener;
    private final AsyncHttpClient asyncHttpClient;

    public Request(int urlId, Map<String, String> params, int connectionId, RequestType requestType,
            HttpResponseListener listener, AsyncHttpClient asyncHttpClient) {
        this.urlId = urlId;
        // The map is held as passed, not copied.
        this.params = params;
        this.connectionId = connectionId;
        this.requestType = requestType;
        this.mHttpResponseListener = listener;
        this.asyncHttpClient = asyncHttpClient;
    }

    public int getUrlId() {
        return urlId;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getConnectionId() {
        return connectionId;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public HttpResponseListener getmHttpResponseListener() {
        return mHttpResponseListener;
    }

    public AsyncHttpClient getAsyncHttpClient() {
        return asyncHttpClient;
    }
}
