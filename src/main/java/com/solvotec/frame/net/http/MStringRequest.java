/*
 * Volley POST that sends its form fields from a caller-supplied map and hands the answer body to
 * the listener as a String; Volley calls getParams while building the body and
 * parseNetworkResponse before delivery.
 */
package com.solvotec.frame.net.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A form-encoded POST whose answer is read as UTF-8 text.
 */
public class MStringRequest extends StringRequest {

    private final Map<String, String> params;

    public MStringRequest(String url, Map<String, String> params, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(com.android.volley.Request.Method.POST, url, listener, errorListener);
        this.params = params;
    }

    /** The form fields; a null value is sent as "". */
    @Override
    protected Map<String, String> getParams() {
        // A fresh map on each call, so the caller's map is never changed and a null map sends an
        // empty form.
        Map<String, String> form = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return form;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Always decoded as UTF-8, whatever charset the Content-Type header names; the cache entry
        // still comes from the headers.
        return Response.success(new String(response.data, StandardCharsets.UTF_8),
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
