/*
 * Sends login and logout requests through the inherited mClient and handles their asynchronous
 * replies in success, failure and loadError, which branch on the request's URL resource id. A
 * login call stores the phone and password in fields first, so saveLoginState can persist them
 * once the server accepts them. The server's reply also supplies the session, customer id, socket
 * address, experience and sign status, which are all written to SettingUtils. Registered listeners
 * hear each login or logout outcome, and a logout reply clears the stored session. hasLogin reads
 * only persisted settings and cached user info, so it needs no request in flight.
 */
package com.solvotec.mth.manager;

import android.app.Activity;
import android.os.RemoteException;
import android.text.TextUtils;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.aidl.NettyManager;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.SettingUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager extends BaseHttpManager {
    /**
     * On a failed login, this connectionId makes failure clear the stored state and open the login
     * screen. saveLoginState also tests the same value 1 as its reconnect case.
     */
    public static final int SESSIONID_INVALIDATE = 1; // sessionId失效
    public static final int LOGIN_TYPE_NORMAL = 0; // 普通登录
    /**
     * Shared instance, created the first time getInstance is called.
     */
    private static LoginManager instance;
    private NettyManager nettyManager;
    /**
     * Credentials from the latest login call, held until the reply arrives. They are overwritten
     * even when the call then returns early on empty input.
     */
    private String phone;
    private String password;
    /**
     * Both listener lists are walked by index during callbacks and changed directly by the add and
     * remove methods.
     */
    private List<OnLogoutCompleteListener> onLogoutCompleteListeners = new ArrayList<OnLogoutCompleteListener>();
    private List<OnLoginCompleteListener> onLoginCompleteListeners = new ArrayList<OnLoginCompleteListener>();

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void addOnLogoutCompleteListener(OnLogoutCompleteListener onLogoutCompleteListener) {
        onLogoutCompleteListeners.add(onLogoutCompleteListener);
    }

    public void removeOnLogoutCompleteListener(OnLogoutCompleteListener completeListener) {
        onLogoutCompleteListeners.remove(completeListener);
    }

    /**
     * Only sends the request. Clearing local state happens later, when the R.string.logout reply
     * reaches success or failure.
     */
    public void logout() {
        mClient.logout();
    }

    /**
     * If the phone or password is empty, no request is sent, so no listener is ever notified for
     * that attempt.
     */
    public void login(String phone, String password) {
        this.phone = phone;
        this.password = password;
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            return;
        }
        mClient.login(phone, password, LOGIN_TYPE_NORMAL);
    }

    /**
     * Same as the two-argument form, but forwards the caller's loginType instead of
     * LOGIN_TYPE_NORMAL.
     */
    public void login(String phone, String password, int loginType) {
        this.phone = phone;
        this.password = password;
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            return;
        }
        mClient.login(phone, password, loginType);
    }

    /**
     * Returns true only when the stored session id, password and phone are all non-empty and
     * UserInfoManager holds a UserInfo. The nested checks stop at the first missing piece.
     */
    public static boolean hasLogin() {
        boolean hasLogin = false;
        String sessionId = SettingUtils.getSessionId();
        if (!sessionId.isEmpty()) {
            String password = SettingUtils.getPassword();
            if (!password.isEmpty()) {
                String userPhone = SettingUtils.getUserPhone();
                if (!userPhone.isEmpty()) {
                    UserInfo info = UserInfoManager.getUserInfo();
                    if (info != null) {
                        hasLogin = true;
                    }
                }
            }
        }
        return hasLogin;
    }

    @Override
    protected void success(int urlId, int state, int connectionId, Object data) {
        super.success(urlId, state, connectionId, data);
        // 相应逻辑处理
        LOG.d(TAG, data.toString());
        // saveLoginState runs first, so the user-info fetch and the listeners below start only
        // after the new session id and customer id are stored.
        if (urlId == R.string.login) {
            saveLoginState(data.toString(), connectionId);
            // 清空登录类型
            SettingUtils.putLoginType("");
            UserInfoManager.getInstance().getUserInfoFromNet(0);
            if (!onLoginCompleteListeners.isEmpty()) {
                for (int i = 0; i < onLoginCompleteListeners.size(); i++) {
                    // Each listener gets the request's connectionId as its type argument.
                    onLoginCompleteListeners.get(i).onLoginComplete(connectionId, true);
                }
            }
        } else if (urlId == R.string.logout) {
            //成功。 退出登录成功了，清除登录状态信息
            clearLoginState();
            // After a successful logout, local state is cleared and listeners are told true. Then
            // the socket connection from MainTabActivity is logged out, and a RemoteException
            // there is only printed.
            logoutCallback(true);
            LOG.d(TAG, "退出登陆");

            // 执行LoginOut方法
            try {
                MainTabActivity.getNetty().loginOut();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A rejected logout is handled like a successful one: state is cleared and listeners receive
     * true, so the user ends up signed out locally either way.
     */
    @Override
    protected void failure(int urlId, int state, int connectionId, Object data) {
        super.failure(urlId, state, connectionId, data);
        //logout
        if (urlId == R.string.logout) {
            clearLoginState();
            logoutCallback(true);
        } else if (urlId == R.string.login) {
            if (!onLoginCompleteListeners.isEmpty()) {
                for (int i = 0; i < onLoginCompleteListeners.size(); i++) {
                    onLoginCompleteListeners.get(i).onLoginComplete(connectionId, false);
                }
            }
            // Listeners have already been told false by this point. Only the session-invalid code
            // also wipes the stored state and sends the user to the login screen.
            if (connectionId == SESSIONID_INVALIDATE) {
                clearLoginState();
                Indicator.goLogin(MthApplication.getInstance().getApplicationContext());
            }
        }
    }

    /**
     * Unlike failure, a logout that ends here leaves the stored state untouched and reports false
     * to listeners.
     */
    @Override
    public void loadError(int urlId, int connectionId, Object data) {
        super.loadError(urlId, connectionId, data);
        if (urlId == R.string.login) {
            if (!onLoginCompleteListeners.isEmpty()) {
                for (int i = 0; i < onLoginCompleteListeners.size(); i++) {
                    onLoginCompleteListeners.get(i).onLoginComplete(connectionId, false);
                }
            }
        }
        if (urlId == R.string.logout) {
            logoutCallback(false);
        }
    }

    private void logoutCallback(boolean isSuccess) {
        for (int i = 0; i < onLogoutCompleteListeners.size(); i++) {
            onLogoutCompleteListeners.get(i).onLogoutComplete(isSuccess);
        }
    }

    /**
     * Nulls the session id, customer id, nickname and password. The phone number and the socket
     * address stay stored.
     */
    public void clearLoginState() {
        // 清除登录状态
        SettingUtils.putSessionId(null);
        SettingUtils.putCustomerId(null);
        SettingUtils.putNikeName(null);
        SettingUtils.putPassword(null, false);
    }

    /**
     * getString throws JSONException when a key is missing, and that ends the method. For example,
     * if "ipAddress" is absent, the session id, customer id, phone and password are already saved,
     * but the socket address, experience and sign status are not.
     */
    private void saveLoginState(String data, int connectionId) {
        // 保存返回结果到本地
        try {
            JSONObject jsonObject = new JSONObject(data);
            String sessionId = jsonObject.getString("sessionId");
            String customerId = jsonObject.getString("customerId");
            SettingUtils.putSessionId(sessionId);
            SettingUtils.putCustomerId(customerId);

            SettingUtils.putUserphone(phone);
            SettingUtils.putPassword(password, false);

            // socket服务器的IP和端口
            String socketIP = jsonObject.getString("ipAddress");
            String socketPort = jsonObject.getString("port");

            signAndExpericeAction(jsonObject);

            // On connectionId 1, the socket client is rebuilt only if the IP or the port differs
            // from the stored one. If only the port changed, both values are written and the
            // client restarts. Any other connectionId just stores the address.
            String oldSocketIP = SettingUtils.getSocketIP();
            String oldSocketPort = SettingUtils.getSocketPort();

            // 断线重连 才进行NETTY重新登录
            if (1 == connectionId) {
                // 是否有变化？
                if (!TextUtils.equals(socketIP, oldSocketIP) || !TextUtils.equals(socketPort, oldSocketPort)) {

                    SettingUtils.putSocketIP(socketIP);
                    SettingUtils.putSocketPort(socketPort);
                    try {
                        nettyManager = MainTabActivity.getNetty();
                        // The heartbeat is stopped first, then the client is re-initialised with
                        // the new address, then it logs in to the socket server. Any exception is
                        // printed, and the new address stays saved.
                        nettyManager.stopHearAction();
                        // 修改IP初始化NETTY
                        nettyManager.initNatty();
                        // 登录服务器
                        nettyManager.loginSocketServer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                SettingUtils.putSocketIP(socketIP);
                SettingUtils.putSocketPort(socketPort);
            }


            String experience = jsonObject.getString("experience");
            String signStatus = jsonObject.getString("signStatus");
            SettingUtils.putIncreaseExpericeAfterLogin(experience);
            SettingUtils.putSignStatusAfterLogin(signStatus);
            // After a connectionId 1 login with a non-empty experience value, a popup is shown on
            // the last entry of aliveActivities. An empty list or a null entry skips it.
            if (1 == connectionId && !TextUtils.isEmpty(experience)) {
                if (MthApplication.getInstance().aliveActivities != null && !MthApplication.getInstance().aliveActivities.isEmpty()) {
                    int activityNum = MthApplication.getInstance().aliveActivities.size();
                    Activity currentActivity = MthApplication.getInstance().aliveActivities.get(activityNum - 1);
                    if (currentActivity != null) {
                        AlertUtils.showIncreaseExperience(0, currentActivity, experience);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void signAndExpericeAction(JSONObject jsonObject) {
        try {
            String signStatus = jsonObject.getString("signStatus");
            String experience = jsonObject.getString("experience");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addOnLoginCompleteListener(OnLoginCompleteListener listener) {
        this.onLoginCompleteListeners.add(listener);
    }

    public void removeOnLoginCompleteListener(OnLoginCompleteListener listener) {
        this.onLoginCompleteListeners.remove(listener);
    }

    /**
     * type carries the connectionId of the login request that finished.
     */
    public interface OnLoginCompleteListener {
        public void onLoginComplete(int type, boolean isSuccess);
    }

    public interface OnLogoutCompleteListener {
        public void onLogoutComplete(boolean isSuccess);
    }

}
