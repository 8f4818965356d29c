/*
 * Runs as a background service that listens for the app's notification broadcast and routes each
 * carried Message depending on whether the app is in the foreground. When the app's main process
 * is in the foreground, a type 204 message is rebroadcast as a system-message action and a type
 * 200 message as an account-logged-in-elsewhere action. When it is not, PushUtil builds a system
 * notification, which is posted under an id derived from the message. The receiver is registered
 * in onCreate and unregistered in onDestroy, so it receives only while the service exists.
 */
package com.solvotec.mth.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.util.List;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.Constant;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.aidl.Message;
import com.solvotec.mth.utils.natty.PushUtil;

/**
 * 说明：app不在前台时对广播接收器发过来的消息进行通知
 */
public class NotificationService extends Service {

    private static final String TAG = NotificationService.class.getSimpleName();

    private boolean isRunning = true;
    private NotificationManager notificationManager;
    // 标志当前是否在发送通知
    private boolean isNotification = false;
    private NotificationBroadCast notificationBroadCast;
    private ActivityManager mAM;

    public NotificationService() {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBroadCast = new NotificationBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solvotec.mth.NOTIFICATION");
        // Passing Constant.BROADCAST_PERMISSION limits senders to holders of that permission. The
        // null handler makes onReceive run on the main thread.
        registerReceiver(notificationBroadCast, filter, Constant.BROADCAST_PERMISSION, null);
        mAM = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(notificationBroadCast);
        isNotification = false;
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns whatever the base Service returns; the incoming flags are replaced by
        // START_STICKY before the call.
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    private class NotificationBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.solvotec.mth.NOTIFICATION":
                    // The sender must put a Message parcelable under "message"; without it,
                    // message is null and the logging below dereferences it.
                    Message message = intent.getParcelableExtra("message");
                    LOG.i(TAG, "message.content: " + message.content);
                    LOG.i(TAG, "message.type: " + message.type);
                    LOG.i(TAG, "message: " + message);
                    createAndsendNotification(message);
                    break;
                default:
                    break;
            }
        }
    }

    private void createAndsendNotification(Message message) {
        // 获取当前运行的activity
        // The app's main process reports foreground importance only while one of its screens is
        // visible.
        boolean foreground = isAppForeground();
        LOG.i(TAG, "当前运行的应用：" + foreground);
        LOG.i(TAG, "准备发送通知：" + message);
        // 如果当前在前台的是本app
        if (foreground) {
            // Types 204 and 200 are checked separately. Any other type that arrives while the app
            // is in the foreground produces neither a broadcast nor a notification.
            if (message.type == 204) {
                Intent intent = new Intent("com.solvotec.mth.STYTEM_MESSAGE_2");
                intent.putExtra("message", message);
                this.sendBroadcast(intent);
                LOG.i(TAG, "发送type204的通知");
            }
            // 账号在其他地方登录
            if (message.type == 200) {
                Intent intent = new Intent("com.solvotec.mth.ACCOUNT_OTHER_LOGIN");
                MthApplication.getInstance().sendBroadcast(intent);
            }
        }
        // 本app不在前台时发送系统通知
        else {
            Notification notification = PushUtil.createNotificationByMessage(message, NotificationService.this);
            // createNotificationByMessage may return null, and then nothing is shown.
            if (notification != null) {
                // Messages that map to the same id replace each other's notification instead of
                // stacking.
                int notifyId = PushUtil.getNotifyIdByMessage(message);
                LOG.i(TAG, "notifyId:" + notifyId);
                notificationManager.notify(notifyId, notification);
            }
        }
    }

    private boolean isAppForeground() {
        List<ActivityManager.RunningAppProcessInfo> processes = mAM.getRunningAppProcesses();
        // getRunningAppProcesses may return null, and that case is treated as background.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process named exactly like the package counts, so other processes of the
            // app cannot mark it as foreground.
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && getPackageName().equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

}
