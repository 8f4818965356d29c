package com.solvotec.mth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.solvotec.mth.service.IMService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import replacement.api.ApiServer;

/**
 * The host's part that a device gives and Robolectric does not, for the start and the tests: the
 * replacement servers, the services the app starts or binds (IMService's binder for bindService),
 * the running-task list NotificationService reads, and the main looper run while the app's worker
 * threads (HTTP, IM) answer.
 */
public final class Host {
    private static ApiServer server;
    private static final List<Service> services = new ArrayList<>();

    private Host() {
    }

    /** Both replacement servers, started once per JVM on the ports the settings name. */
    public static synchronized ApiServer servers() {
        if (server == null) {
            try {
                server = new ApiServer();
                server.start();
            } catch (Exception e) {
                throw new IllegalStateException("replacement servers did not start", e);
            }
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs what is due on the main looper. A task that posts itself again at once (a scroller of
     * the pull-to-refresh frame) would keep the app's clock still for ever, so after each hundred
     * tasks a frame's time (16 ms) passes, as it does on a device.
     */
    public static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int run = 0;
        while (!looper.isIdle()) {
            looper.runOneTask();
            if (++run % 100 == 0) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            }
        }
    }

    /** Lets the app's clock run on by the given time, a frame at a time, running what falls due. */
    public static void advance(long millis) {
        for (long t = 0; t < millis; t += 16) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.min(16, millis - t)));
            idle();
        }
    }

    /** Runs the main looper while worker threads answer, until the condition holds or time is up. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            idle();
            startPendingServices();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Creates IMService as the system would on bindService, and hands its binder to binders. */
    public static void bindIMService() {
        Application app = app();
        Intent intent = new Intent(app, IMService.class);
        IMService service = Robolectric.buildService(IMService.class, intent).create().get();
        services.add(service);
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), binder);
    }

    /** Creates and starts each service the app started (NotificationService from IMService). */
    public static void startPendingServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent() == null || IMService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
                services.add(service);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The task list that ActivityManager.getRunningTasks gives: this activity on top. */
    public static void foreground(Activity top) {
        setTopActivity(top.getComponentName());
    }

    /** The task list with another app on top, as when this app is in the background. */
    public static void background() {
        setTopActivity(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
    }

    private static void setTopActivity(ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        task.baseActivity = top;
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** Starts an activity from an intent as the system does, binding IMService for the main screen. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            if (type == com.solvotec.mth.ui.MainTabActivity.class) {
                bindIMService();
            }
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            T activity = controller.get();
            foreground(activity);
            startPendingServices();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(new Intent(app(), type));
    }

    /** The next activity the app asked to start (from any context), or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits for the app to start another of its activities and starts it (other apps' intents are passed over). */
    public static Activity follow(long timeoutMillis) {
        Intent[] next = new Intent[1];
        BooleanSupplier started = () -> {
            while ((next[0] = nextStarted()) != null) {
                if (next[0].getComponent() != null) {
                    return true;
                }
            }
            return false;
        };
        if (!waitFor(started, timeoutMillis)) {
            return null;
        }
        return start(next[0]);
    }

    /**
     * Logs a customer in through the app's own login screen (LoginActivity, LoginManager) and
     * returns the main screen it opens, with IMService bound; null when the login did not get there.
     */
    public static Activity login(String phone, String password) {
        servers();
        // a new process on a device: no database manager of an earlier customer is still open
        com.solvotec.mth.manager.basemanager.DBManager.clearAllDBManager();
        com.solvotec.mth.ui.LoginActivity login = start(com.solvotec.mth.ui.LoginActivity.class);
        ((android.widget.EditText) login.findViewById(R.id.etPhone)).setText(phone);
        ((android.widget.EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return follow(15000);
    }

    /**
     * What a new process starts without, called before each test's application is created: the
     * app's singletons (managers, DAOs, the HTTP engine, the static screen and IM handles) of an
     * earlier test, its IM link and timers, and the services the host created for it.
     */
    public static void freshProcess() {
        try {
            if (com.solvotec.mth.ui.MainTabActivity.nettyManager != null) {
                com.solvotec.mth.ui.MainTabActivity.nettyManager.stopHearAction();
            }
        } catch (Exception ignored) {
            // the earlier process's link is going anyway
        }
        if (com.solvotec.mth.natty.socket.SocketClient.timer != null) {
            com.solvotec.mth.natty.socket.SocketClient.timer.cancel();
        }
        if (com.solvotec.mth.natty.socket.SocketClient.socketChannel != null) {
            com.solvotec.mth.natty.socket.SocketClient.socketChannel.close();
        }
        stopServices();
        com.solvotec.mth.manager.basemanager.DBManager.clearAllDBManager();
        String[] statics = {"com.solvotec.frame.net.http.HttpEngine", "com.solvotec.mth.manager.LoginManager",
                "com.solvotec.mth.manager.UserInfoManager", "com.solvotec.mth.manager.AddFriendsRequestManager",
                "com.solvotec.mth.manager.GroupMemberManager", "com.solvotec.mth.manager.SystemInfoManager",
                "com.solvotec.mth.manager.SystemInfoManager2", "com.solvotec.mth.manager.UploadImageDBManager",
                "com.solvotec.mth.manager.NeighboursManager", "com.solvotec.mth.manager.AreaManager",
                "com.solvotec.mth.manager.GroupManager", "com.solvotec.mth.manager.UploadFailureImageManager",
                "com.solvotec.mth.manager.MessageManager", "com.solvotec.mth.manager.GroupManagers",
                "com.solvotec.mth.manager.AddGroupRequestManager", "com.solvotec.mth.manager.RecentManager",
                "com.solvotec.mth.manager.FriendManager", "com.solvotec.mth.db.UserInfoDao", "com.solvotec.mth.db.BaseDao",
                "com.solvotec.mth.ui.chat.MessageFragment", "com.solvotec.mth.ui.MainTabActivity",
                "com.solvotec.mth.service.IMService", "com.solvotec.mth.natty.socket.SocketClient"};
        for (String name : statics) {
            try {
                for (java.lang.reflect.Field f : Class.forName(name).getDeclaredFields()) {
                    int m = f.getModifiers();
                    boolean singleton = f.getType() == f.getDeclaringClass() || f.getName().equals("dbUtils");
                    boolean imHandle = f.getName().equals("nettyManager") || f.getName().equals("socketChannel")
                            || f.getName().equals("timer");
                    if (java.lang.reflect.Modifier.isStatic(m) && !java.lang.reflect.Modifier.isFinal(m)
                            && (singleton || imHandle)) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Destroys the services the host created, after a test. */
    public static void stopServices() {
        for (Service s : services) {
            try {
                s.onDestroy();
            } catch (RuntimeException e) {
                // a service of an earlier test whose receivers went with that test's application
            }
        }
        services.clear();
    }
}
