/*
 * Sends GET and POST requests through xUtils HttpUtils and turns the JSON reply into a bean. Each
 * method first checks connectivity with NetUtils and reports code -2 when offline. Otherwise it
 * sends asynchronously with a 10-second cache expiry, so the method returns before any callback
 * runs. The reply body is parsed with Gson into the caller's Type and cast; a parse or cast
 * failure is reported as code 32000. A transport failure is reported as -1 in httpGet and as 32000
 * with "超时" in the two POST methods.
 */
package com.solvotec.mth.netswork;

import android.content.Context;
import android.util.Log;

import com.solvotec.mth.bean.EntityObject;
import com.solvotec.mth.bendi.bean.BaseBean;
import com.solvotec.mth.utils.NetUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Type;

/**
 * http网络请求
 */

public class HttpRequest {

    /**
     * cL must describe EntityObject or a subclass, since the parsed object is cast to it. callback
     * may be null only when offline, because the online path calls it without a check.
     */
    public void httpGet(final Context context,
                         String url, final RequestParams param,
                         final Type cL, final RequestResultCallBack callback) {


        /**
         * 先判断网络情况
         */
        if (NetUtils.isConnected(context)) {

            /**
             *
             * 开启http
             */
            HttpUtils httpUtils = new HttpUtils();

            /**
             * 设置缓存时间
             */
            httpUtils.configCurrentHttpCacheExpiry(1000 * 10);


            // Logs the URL with its query-string parameters joined like a query, so a list printed
            // as "[a=1, b=2]" becomes "?a=1&b=2". Body parameters are not logged, and the request
            // itself is unaffected.
            if (param != null) {
                Log.i("请求服务器参数 (上传数据)= >", url + "?"
                        + param.getQueryStringParams().toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(", ", "&"));
            } else {
                Log.i("请求服务器参数 (上传数据)= >", url);
            }

            // Taken before sending so the failure log can show the elapsed milliseconds.
            final long start_time = System.currentTimeMillis();

            httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, url, param,new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    Log.i("服务器返回成功 = >", "" + result);

                    EntityObject userRegInfo = null;

                    try {

                        Gson gson = new Gson();
                        // The cast sits inside the try, so a Type that is not an EntityObject is
                        // caught here and reported as a parse failure. An empty body makes Gson
                        // return null, which reaches onSucess.
                        userRegInfo = (EntityObject) gson.fromJson(result, cL);
                        Log.i("EntityObject", "已解析");

                    } catch (Exception e) {
                        // After a parse failure, only onFailure is called and onSucess is
                        // skipped.
                        callback.onFailure(32000, "GSON解析异常");
                        Log.i("服务器返回失败 = >", "GSON解析异常---");
                        return;

                    }
                    // Reached only when both parsing and the cast succeeded.
                    callback.onSucess(userRegInfo);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Transport failures keep the library message and use -1, which keeps them
                    // apart from the 32000 of parse failures.
                    callback.onFailure(-1, msg);
                    Log.i("服务器返回失败 = >", msg);
                    Log.i("服务器失败时响应时间 = >", String.valueOf(System.currentTimeMillis() - start_time));

                }
            });


        } else {


            // When offline, nothing is sent and the callback, if present, gets -2 right away.
            if (callback != null) {
                callback.onFailure(-2,
                        "请检查网络是否正常");
            }
        }

    }

    /**
     * Same flow as httpGet but with POST; there is no start_time, so failure times are not logged.
     */
    public void httpPost(final Context context,
                         String url, final RequestParams param,
                         final Type cL, final RequestResultCallBack callback) {


        /**
         * 先判断网络情况
         */
        if (NetUtils.isConnected(context)) {

            /**
             *
             * 开启http
             */
            HttpUtils httpUtils = new HttpUtils();

            /**
             * 设置缓存时间
             */
            httpUtils.configCurrentHttpCacheExpiry(1000 * 10);


            if (param != null) {
                Log.i("请求服务器参数 (上传数据)= >", url + "?"
                        + param.getQueryStringParams().toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(", ", "&"));
            } else {
                Log.i("请求服务器参数 (上传数据)= >", url);
            }

            httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, param,new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    Log.i("服务器返回成功 = >", "" + result);
                    EntityObject userRegInfo = null;

                    try {

                        Gson gson = new Gson();
                        userRegInfo = (EntityObject) gson.fromJson(result, cL);
                        Log.i("EntityObject", "已解析");

                    } catch (Exception e) {
                        callback.onFailure(32000, "GSON解析异常");
                        Log.i("服务器返回失败 = >", "GSON解析异常---");
                        return;

                    }
                    callback.onSucess(userRegInfo);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Every transport failure, whatever its cause, is reported as 32000 "超时", the
                    // same code as a parse failure, so only the text tells them apart. The library
                    // message is logged but not passed on.
                    callback.onFailure(32000, "超时");
                    Log.i("服务器返回失败 = >", msg);
                }
            });

        } else {


            if (callback != null) {
                callback.onFailure(-2,
                        "请检查网络是否正常");
            }
        }

    }

    /**
     * POST variant for BaseBean results: cL must describe BaseBean or a subclass, and results go
     * to a RequestResultLocalCallBack.
     */
    public void httpLocalPost(final Context context,
                         String url, final RequestParams param,
                         final Type cL, final RequestResultLocalCallBack callback) {


        /**
         * 先判断网络情况
         */
        if (NetUtils.isConnected(context)) {

            /**
             *
             * 开启http
             */
            HttpUtils httpUtils = new HttpUtils();

            /**
             * 设置缓存时间
             */
            httpUtils.configCurrentHttpCacheExpiry(1000 * 10);


            if (param != null) {
                Log.i("请求服务器参数 (上传数据)= >", url + "?"
                        + param.getQueryStringParams().toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(", ", "&"));
            } else {
                Log.i("请求服务器参数 (上传数据)= >", url);
            }

            httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, param,new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    Log.i("服务器返回成功 = >", "" + result);
                    BaseBean userRegInfo = null;

                    try {

                        Gson gson = new Gson();
                        userRegInfo = (BaseBean) gson.fromJson(result, cL);
                        Log.i("BaseBean", "已解析");

                    } catch (Exception e) {
                        // As in the other methods, a parse failure is reported only through
                        // onFailure.
                        callback.onFailure(32000, "GSON解析异常");
                        Log.i("服务器返回失败 = >", "GSON解析异常---");
                        return;

                    }
                    callback.onSucess(userRegInfo);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // As in httpPost, any transport failure becomes 32000 "超时".
                    callback.onFailure(32000, "超时");
                    Log.i("服务器返回失败 = >", msg);
                }
            });

        } else {


            if (callback != null) {
                callback.onFailure(-2,
                        "请检查网络是否正常");
            }
        }

    }
}
