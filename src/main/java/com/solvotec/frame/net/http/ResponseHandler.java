/*
 * Receives results routed from HttpEngine and dispatches them by the request's type code.
 * Successes of type 1 go to handleStringtData as text, and type 2 is parsed into a JSONObject for
 * handleJSONObjectData. Errors go straight to the request's HttpResponseListener. Both handle
 * methods are empty here, so success data has an effect only where they are overridden.
 */
package com.solvotec.frame.net.http;

import com.solvotec.frame.action.HttpResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHandler {

    static final String TAG = ResponseHandler.class.getSimpleName();

    /**
     * 正确回调
     * 
     * @param request
     *            请求
     * @param data
     *            数据
     */
    public void successResponseData(Request request, String data) {
        request.getmHttpResponseListener();
        RequestType rt = request.getRequestType();
        System.out.println("successResponseData");
        // A type code other than 1 or 2 matches no case, so the data is ignored.
        switch (rt.getType()) {
        case 1: // String
            handleStringtData(request, data);
            break;
        case 2: // JSONObject
            JSONObject jsonObject = null;
            // If the text is not valid JSON, the stack trace is printed and handleJSONObjectData
            // receives null.
            try {
                jsonObject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handleJSONObjectData(request, jsonObject);
            break;
        }
    }

    public void handleJSONObjectData(Request request, JSONObject data) {

    }

    public void handleStringtData(Request request, String data) {

    }

    /**
     * 错误回调
     * 
     * @param request
     *            请求
     * @param data
     *            数据
     */
    public void errorResponseData(Request request, String data) {
        HttpResponseListener listener = request.getmHttpResponseListener();
        // The URL id and connection id tell the listener which request failed; data is Volley's
        // error text.
        listener.loadError(request.getUrlId(), request.getConnectionId(), data);
    }

}
