/*
 * Singleton that sends HTTP requests through one Volley queue. sendRequest turns the request's URL
 * resource id into a full URL, queues an MStringRequest with the request's parameters, and passes
 * each result back through successResponse or errorResponse to the shared ResponseHandler.
 * setResponseHandler must be called before any response arrives, and that one handler serves every
 * request.
 */
package com.solvotec.frame.net.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.solvotec.frame.util.LOG;
import com.solvotec.frame.util.Utils;
import com.solvotec.mth.MthApplication;

import java.util.Map;

/**
 * 数据请求引擎
 */
public final class HttpEngine {
	public static final String TAG = "HttpEngine";
	/**
	 * Given in milliseconds, so 60000 is 60 seconds per attempt.
	 */
	public static final int TIMEOUT_MS = 60000; // 网络请求超时设置

	private ResponseHandler responseHandler;
	private RequestQueue mQueue;

	private Context context;

	private static HttpEngine instance = null;
	/**
	 * Built lazily on first call; MthApplication's instance serves as the Context for both the
	 * queue and the URL lookups.
	 */
	public static HttpEngine getInstance() {
		if (instance == null) {
			instance = new HttpEngine(MthApplication.getInstance());
		}
		return instance;
	}

	private HttpEngine(Context context) {
		this.context = context;
		mQueue = Volley.newRequestQueue(context);
	}

	// 设置处理请求回调的对象
	public void setResponseHandler(ResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	public void sendRequest(final Request request) {

		// A parameter map with a null key makes the method return without queuing anything, so no
		// callback fires for that request.
		Map<String, String> params = request.getParams();
		for (String key : params.keySet()) {
			if (key == null) {
				return;
			}
		}
		final int responseType = request.getRequestType().getType();
		// The request holds a resource id, not a URL; it is resolved to a string here, and the
		// host is prefixed next.
		final String urlStr = HttpHelper.getUrlStrByResId(context,
				request.getUrlId());
		String url = HttpHelper.appendHost(urlStr);
		if (LOG.isDebug) {
			LOG.i(TAG, "请求的地址： " + url);
			LOG.i(TAG, "请求的类型(1 为文本  2为JSONObject)： " + responseType);
			LOG.i(TAG, "请求的参数： " + Utils.mapToUrlString(params));
		}
		MStringRequest mStringRequest = new MStringRequest(url, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LOG.i(TAG, "正确返回: " + response);
						successResponse(request, response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LOG.e(TAG, "出现错误: " + error.toString());
						errorResponse(request, error.toString());
					}
				});
		// One retry is allowed after the first attempt, using Volley's default backoff multiplier.
		mStringRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mQueue.add(mStringRequest);
	}

	/**
	 * 错误回调
	 * 
	 * @param request
	 *            请求
	 * @param data
	 *            数据
	 */
	protected void errorResponse(Request request, String data) {
		responseHandler.errorResponseData(request, data);
	}

	/**
	 * 正确回调
	 * 
	 * @param request
	 *            请求
	 * @param data
	 *            数据
	 */
	protected void successResponse(Request request, String data) {
		responseHandler.successResponseData(request, data);
	}
}
