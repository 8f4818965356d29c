/*
 * Turns the system connectivity-change broadcast into a NetEvent posted on the default EventBus,
 * so subscribers there learn whether a network can be used. On each connectivity broadcast the
 * receiver asks ConnectivityManager for the active network and posts one event: enabled when a
 * network exists and is available, disabled otherwise. Both fields are overwritten on every
 * broadcast, so they only ever hold the result of the latest check.
 */
package com.solvotec.mth.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.event.NetEvent;

import de.greenrobot.event.EventBus;

/**
 * 监听网络状态的变化情况，通过EventBus将消息发送给各个界面
 *
 */
public class NetReceiver extends BroadcastReceiver {

    public static final String TAG = NetReceiver.class.getSimpleName();

    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored, and no event is posted for them.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            netInfo = mConnectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no default network; that case and an
            // unavailable network both take the disconnected branch below.
            if (netInfo != null && netInfo.isAvailable()) {
                // 如果有网络连接，发送网络连接成功消息
                NetEvent ne = new NetEvent();
                ne.setEnable(true);
                EventBus.getDefault().post(ne);
                LOG.i(TAG, "发布网络联通事件");
                String name = netInfo.getTypeName();
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {

                } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                }
            }
            else {
                // 没有网络连接，发送网络断开消息
                NetEvent ne = new NetEvent();
                ne.setEnable(false);
                EventBus.getDefault().post(ne);
                LOG.i(TAG, "发布网络断开事件");
            }
        }
    }

}
