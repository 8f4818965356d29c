/*
 * Interprets server replies for the framework's ResponseHandler and forwards them to each
 * request's HttpResponseListener. JSON replies are parsed into a ResponseBean: code 1000 means
 * success, 2003 means the session has expired, and any other code is passed on with its message.
 * On an expired session the request is parked and a relogin with loginWay 1 is started.
 * LoginManager then calls onLoginComplete, which either resends the parked requests with the new
 * session id or fails all of them and goes to the login screen.
 */
package com.solvotec.mth.network;

import android.text.TextUtils;

import com.solvotec.frame.action.HttpResponseListener;
import com.solvotec.frame.net.http.Request;
import com.solvotec.frame.net.http.ResponseHandler;
import com.solvotec.frame.util.LOG;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.manager.Indicator;
import com.solvotec.mth.manager.LoginManager;
import com.solvotec.mth.manager.basemanager.DBManager;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MthResponseHandler extends ResponseHandler implements LoginManager.OnLoginCompleteListener {
    public static final String TAG = "MthResponseHandler";
    /**
     * Holds the requests that are waiting for a relogin. It is guarded by this object's monitor:
     * both synchronized(this) and the synchronized method takeSessionTimeoutRequests use the same
     * lock.
     */
    private final List<Request> sessionTimeoutRequests = new ArrayList<>();
    LoginManager loginManager = LoginManager.getInstance();

    public MthResponseHandler() {
        // Every instance registers itself, so each one receives every login completion.
        loginManager.addOnLoginCompleteListener(this);
    }

    @Override
    public void handleJSONObjectData(Request request, JSONObject data) {
        try {
            HttpResponseListener listener = request.getmHttpResponseListener();
            if (data == null) {
                // The body was not JSON; ResponseHandler passes null then.
                LOG.i(TAG, "解析失败");
                listener.loadError(request.getUrlId(), request.getConnectionId(), "解析失败");
                return;
            }
            String requestUrl = MthApplication.getInstance().getResources().getString(request.getUrlId());
            LOG.i(TAG, "请求: " + requestUrl);
            LOG.i(TAG, "结果: " + data.toString());

            ResponseBean rb = null;
            try {
                // createFromJsonObject throws when responseBody is missing or is not an object, so
                // such replies end here as a parse error.
                rb = ResponseBean.createFromJsonObject(data);
            } catch (JSONException e) {
                LOG.i(TAG, "解析失败");
                e.printStackTrace();
                listener.loadError(request.getUrlId(), request.getConnectionId(), "解析失败");
                return;
            }
            String returnCode = rb.getReturnCode();
            String msg = rb.getReturnMsg();
            // A missing returnCode is still reported through loadSuccess, with code -1 and either
            // the server message or a placeholder.
            if (TextUtils.isEmpty(returnCode)) {
                if (TextUtils.isEmpty(msg)) {
                    msg = "unKnow error";
                }
                listener.loadSuccess(request.getUrlId(), -1, request.getConnectionId(), msg);
            } else {
                // A returnCode that is not a number throws NumberFormatException; the outer catch
                // only prints it, so the listener gets no call.
                int code = Integer.parseInt(returnCode);
                if (code == 1000) {
                    JSONObject responseBody = rb.getResponseBody();
                    if (responseBody != null) {
                        // An empty body {} is delivered as the message string instead of as the
                        // JSON object, so a listener can receive either a String or a JSONObject
                        // with code 1.
                        if("{}".equals(responseBody.toString())){
                            listener.loadSuccess(request.getUrlId(), 1, request.getConnectionId(), msg);
                        }else{
                            listener.loadSuccess(request.getUrlId(), 1, request.getConnectionId(), responseBody);
                        }
                    } else {
                        listener.loadSuccess(request.getUrlId(), 1, request.getConnectionId(), "responseBody 无数据");
                    }
                } else if (code == 2003) {
                    // The logout request is never retried; its listener gets code 2003 directly.
                    if (request.getUrlId() == R.string.logout) {
                        listener.loadSuccess(request.getUrlId(), code, request.getConnectionId(), msg);
                    } else {
                        synchronized (this) {
                            // The request is parked before login starts, so onLoginComplete finds
                            // it even if the login finishes quickly.
                            sessionTimeoutRequests.add(request);
                        }
                        // 获取保存在本地的账户密码并登录
                        String mUserPhone = SettingUtils.getUserPhone();
                        String mPassword = SettingUtils.getPassword();
                        // The user is sent to the login screen only when both stored values are
                        // null. Otherwise a relogin is tried, and loginWay 1 marks it as a session
                        // renewal for onLoginComplete.
                        if (mUserPhone == null && mPassword == null) {
                            goLogin();
                        } else {
                            loginManager.login(SettingUtils.getUserPhone(), SettingUtils.getPassword(), 1);
                        }
                        LOG.i(TAG, "session 失效");
                    }
                } else {
                    listener.loadSuccess(request.getUrlId(), code, request.getConnectionId(), msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleStringtData(Request request, String data) {
        // Plain-string replies are never checked for a return code and always reach loadSuccess
        // with code 1.
        HttpResponseListener listener = request.getmHttpResponseListener();
        listener.loadSuccess(request.getUrlId(), 1, request.getConnectionId(), data);
    }

    @Override
    public void onLoginComplete(int loginWay, boolean isSuceess) {
        // Logins with any other loginWay are ignored here, so ordinary logins neither resend nor
        // fail the parked requests.
        if (loginWay == 1) { // session失效情况下登陆
            if (isSuceess) { // session失效情况下登陆成功
                //重新发送该请求
                for (Request timeoutRequest : takeSessionTimeoutRequests()) {
                    String requestUrl = MthApplication.getInstance().getResources()
                            .getString(timeoutRequest.getUrlId());
                    LOG.i(TAG, "session 失效  重新访问该接口:" + requestUrl);
                    // The new session id is stored under sessionId before the request is resent
                    // through its own client, with its original url id and connection id.
                    timeoutRequest.getParams().put("sessionId", SettingUtils.getSessionId());
                    timeoutRequest.getAsyncHttpClient().sendRequest(
                            timeoutRequest.getUrlId(), timeoutRequest.getParams(),
                            timeoutRequest.getConnectionId());
                }
            } else { // session失效情况下登陆失败
                LOG.e(TAG, "session失效  重先登录失败");
                for (Request timeoutRequest : takeSessionTimeoutRequests()) {
                    HttpResponseListener listener =
                            timeoutRequest.getmHttpResponseListener();
                    //让该请求自己处理失败情况
                    listener.loadError(timeoutRequest.getUrlId(),
                            timeoutRequest.getConnectionId(), "系统异常");
                }
                //跳转登陆
                goLogin();
                AlertUtils.toast(MthApplication.getInstance(),
                        "系统异常，请重先登录");
            }
        }
    }

    /**
     * Copies and empties the list under the lock, so each parked request is handled once. Requests
     * parked while a resend is running wait for the next login.
     */
    private synchronized List<Request> takeSessionTimeoutRequests() {
        List<Request> requests = new ArrayList<>(sessionTimeoutRequests);
        sessionTimeoutRequests.clear();
        return requests;
    }

    /**
     * Clears the local databases, logs out the MainTabActivity connection, opens the login screen
     * and closes all activities; if any step throws, the application exits instead.
     */
    private void goLogin() {
        try {
            DBManager.clearAllDBManager();
            MainTabActivity.getNetty().loginOut();
            Indicator.goLogin2(MthApplication.getInstance());
            MthApplication.getInstance().finishAllActivity();
        } catch (Exception e) {
            MthApplication.getInstance().exit();
            e.printStackTrace();
        }
    }

    @Override
    public void errorResponseData(Request request, String data) {
        HttpResponseListener listener = request.getmHttpResponseListener();
        LOG.e(TAG, data.toString());
        LOG.e(TAG, "--errorResponseData--" + Utils.getStringById(request.getUrlId()));
        // For the login url only connection id 1 leads to the login screen. Other login errors and
        // topic_detail errors reach no listener, and every other url gets loadError.
        if (request.getUrlId() == R.string.login) {
            if (request.getConnectionId() == 1) {
                goLogin();
            }
        } else if (request.getUrlId() != R.string.topic_detail) {
            listener.loadError(request.getUrlId(), request.getConnectionId(), "网络异常");
        }
    }
}
