/*
 * Stands in for the device around each Robolectric test. It starts the replacement servers once,
 * runs the main looper and the shadow clock while real worker threads answer, and plays the
 * system's part in starting activities and services. It also tears down what a finished test left
 * behind. Tests move from screen to screen with start, follow and waitFor, and every poll of
 * waitFor also creates any service the app asked for. HostApplication calls freshProcess and
 * endProcess around each test; the two share the ended flag, so teardown runs once per test. The
 * static services list links creation (bindIMService, startPendingServices) to destruction
 * (stopServices).
 */
package com.solvotec.mth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.solvotec.mth.service.IMService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import replacement.api.ApiServer;

/**
 * The host's part that a device gives and Robolectric does not, for the start and the tests: the
 * replacement servers, the services the app starts or binds (IMService's binder for bindService),
 * the process importance NotificationService reads, and the main looper run while the app's worker
 * threads (HTTP, IM) answer.
 */
public final class Host {
    /**
     * Shared by every test in the JVM. It is assigned only after start succeeded, so a start that
     * threw is tried again on the next call.
     */
    private static ApiServer server;
    /**
     * Every service the host created, in creation order, kept so that stopServices can destroy
     * them when the process ends.
     */
    private static final List<Service> services = new ArrayList<>();
    /**
     * True from the moment endProcess begins until the next freshProcess, so a test whose
     * application was already terminated is not torn down a second time.
     */
    private static boolean ended;

    private Host() {
    }

    /** Both replacement servers, started once per JVM on the ports the settings name. */
    public static synchronized ApiServer servers() {
        // The method is synchronized on the class, so two first calls at once still start only one
        // server.
        if (server == null) {
            ApiServer started = new ApiServer();
            try {
                started.start();
            } catch (Exception e) {
                throw new IllegalStateException("replacement servers did not start", e);
            }
            server = started;
            // No test stops the servers itself, so this hook stops them when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        return server;
    }

    public static Application app() {
        // Every call returns the application of the test now running, so callers should not keep
        // it from one test to the next.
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
        // isIdle turns true once no task is due at the current clock time; tasks posted for a
        // later time stay queued until the clock reaches them.
        while (!looper.isIdle()) {
            looper.runOneTask();
            // For example, 250 tasks in a row move the clock on by 32 ms (two frames), which can
            // bring further delayed tasks due in the same loop.
            if (++run % 100 == 0) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            }
        }
    }

    /** Lets the app's clock run on by the given time, a frame at a time, running what falls due. */
    public static void advance(long millis) {
        // Steps are 16 ms, with a shorter last step: advance(40) moves 16, 16, then 8 ms and runs
        // the looper after each, so delayed tasks run in time order rather than all together at
        // the end.
        for (long t = 0; t < millis; t += 16) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.min(16, millis - t)));
            idle();
        }
    }

    /** Runs the main looper while worker threads answer, until the condition holds or time is up. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        // The deadline uses wall-clock time, not the shadow clock, because the worker threads run
        // in real time.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            idle();
            // Services the app started since the last poll are created here, so a condition that
            // depends on them can come true.
            startPendingServices();
            // The condition is checked before the deadline, so even a zero timeout tests it once.
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // Sleeping 20 ms of real time lets the worker threads run and post their answers
                // to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and gives up as if time had run out.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Creates IMService as the system would on bindService, and hands its binder to binders. */
    public static void bindIMService() {
        Application app = app();
        Intent intent = new Intent(app, IMService.class);
        // Only onCreate is run here, with no start command; the instance is kept so that
        // stopServices can destroy it.
        IMService service = Robolectric.buildService(IMService.class, intent).create().get();
        services.add(service);
        IBinder binder = service.onBind(intent);
        // From now on, the app's bindService for this component is answered with this binder. The
        // call must come before the screen that binds is created.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), binder);
    }

    /** Creates and starts each service the app started (NotificationService from IMService). */
    public static void startPendingServices() {
        Intent intent;
        // getNextStartedService removes each intent from the queue, so every start is handled
        // once.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            // An intent without a component names its service only by action and is passed over.
            // IMService is skipped because bindIMService creates it through binding.
            if (intent.getComponent() == null || IMService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // Flags 0 and start id 1 are the values of a first start; the created service
                // joins the list that stopServices empties.
                Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
                services.add(service);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The app's process shows a screen, as when one of its activities is on top. */
    public static void foreground() {
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    /** The app's process no longer shows a screen, as when another app is on top. */
    public static void background() {
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
    }

    private static void setImportance(int importance) {
        // The ActivityManager is given a process list of this single entry, named by the package,
        // so the app reads exactly the importance set here, and any earlier entry is replaced.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app().getPackageName();
        process.importance = importance;
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }

    /** Starts an activity from an intent as the system does, binding IMService for the main screen. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // The main screen binds IMService, so its binder has to be registered before setup
            // creates the screen.
            if (type == com.solvotec.mth.ui.MainTabActivity.class) {
                bindIMService();
            }
            // setup takes the activity through create, start, resume and becoming visible before
            // it is returned.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            T activity = controller.get();
            // The process is marked as showing a screen only once the activity is resumed.
            foreground();
            // Services the new screen started while it was being set up are created at once.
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
        // The intent is taken off the queue, so a second call returns the next one.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits for the app to start another of its activities and starts it (other apps' intents are passed over). */
    public static Activity follow(long timeoutMillis) {
        // A one-element array lets the lambda hand the intent it found back out.
        Intent[] next = new Intent[1];
        BooleanSupplier started = () -> {
            // Intents without a component (another app's action) are taken and dropped. The loop
            // stops at the first intent that names a class; when the queue runs dry it returns
            // false, and waitFor polls again.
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
        // The intent goes through start, so IMService is bound when the next screen is the main
        // one.
        return start(next[0]);
    }

    /** Waits for the app to start an activity of this class (10 s at most) and starts it. */
    public static <T extends Activity> T follow(Class<T> type) {
        Activity next = follow(10000);
        // A null result (nothing started within 10 s) fails here too, because isInstance(null) is
        // false.
        assertTrue("expected " + type.getSimpleName() + " but got " + next, type.isInstance(next));
        return type.cast(next);
    }

    /** Closes an activity as the system does after finish or back: pause, stop, destroy. */
    public static void close(Activity a) {
        Instrumentation i = ShadowInstrumentation.getInstrumentation();
        // finish comes first, so the activity reports isFinishing during its pause, stop and
        // destroy callbacks.
        a.finish();
        i.callActivityOnPause(a);
        i.callActivityOnStop(a);
        i.callActivityOnDestroy(a);
        // Runs whatever the teardown callbacks posted.
        idle();
    }

    /** The text of the last toast, once the posted toasts have shown. */
    public static String toast() {
        // Posted toasts appear only once the looper has run them.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text a text view of the screen shows, "" when there is no such view. */
    public static String text(View root, int id) {
        // A null root, such as a screen without a decor view, gives "" instead of throwing.
        if (root == null) {
            return "";
        }
        TextView t = root.findViewById(id);
        return t == null ? "" : t.getText().toString();
    }

    /** Types into a text field of the screen. */
    public static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    public static String text(Activity a, int id) {
        // The decor view is searched, so views anywhere in the window are found, not only those in
        // the content layout.
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    /** Listens from now on for the app's IM login (its NETTY_LOGIN_SUCCESS broadcast): whether it has come. */
    public static BooleanSupplier imLogin() {
        // A one-element array lets the receiver set a flag that the returned supplier reads.
        boolean[] online = new boolean[1];
        // The receiver sees only broadcasts sent after this call, so callers register before they
        // start the login.
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                online[0] = true;
            }
        }, new IntentFilter("com.solvotec.mth.NETTY_LOGIN_SUCCESS"), Context.RECEIVER_NOT_EXPORTED);
        return () -> online[0];
    }

    /**
     * Installs the device's media store (MediaStore.AUTHORITY) as far as the app uses it: the
     * pictures it lists, and the files it is asked to scan (a camera request of an app that targets
     * API 23 has its file scanned), each answered with the file's address.
     */
    public static void mediaStore(File... pictures) {
        // Both lists are static and outlive a single test, so they are emptied before this test's
        // pictures are added.
        Media.pictures.clear();
        Media.scanned.clear();
        for (File f : pictures) {
            Media.pictures.add(f.getPath());
        }
        // From here on, the app's queries and calls for MediaStore.AUTHORITY reach a Media
        // instance.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** The media store that mediaStore installs. */
    public static class Media extends ContentProvider {
        /**
         * Paths the query returns, in the order they were given to mediaStore.
         */
        static final List<String> pictures = new ArrayList<>();
        /**
         * Every path the app asked to have scanned, newest last; tests read the last entry to
         * learn where the camera was told to write.
         */
        static final List<String> scanned = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever the uri, projection, selection or order, the cursor has the single DATA
            // column and one row per picture path; with no pictures it is empty.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String p : pictures) {
                cursor.addRow(new Object[] {p});
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned.add(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports the same JPEG type.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts, deletes and updates change nothing and report no row.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Logs a customer in through the app's own login screen (LoginActivity, LoginManager) and
     * returns the main screen it opens, with IMService bound; null when the login did not get there.
     */
    public static Activity login(String phone, String password) {
        // The servers are started before the app makes its first request.
        servers();
        // a new process on a device: no database manager of an earlier customer is still open
        com.solvotec.mth.manager.basemanager.DBManager.clearAllDBManager();
        com.solvotec.mth.ui.LoginActivity login = start(com.solvotec.mth.ui.LoginActivity.class);
        ((android.widget.EditText) login.findViewById(R.id.etPhone)).setText(phone);
        ((android.widget.EditText) login.findViewById(R.id.etPassword)).setText(password);
        // The click comes only after both fields are set, so the login request carries them.
        login.findViewById(R.id.btnLogin).performClick();
        // Returns whichever screen the app opens next, started through start (so IMService is
        // bound for the main screen), or null when nothing with a component starts within 15 s.
        return follow(15000);
    }

    /**
     * What a new process starts without, called before each test's application is created: the
     * app's singletons (managers, DAOs, the HTTP engine, the static screen and IM handles, the
     * event bus) of an earlier test, its IM link and timers, and the services the host created for it.
     */
    public static void freshProcess() {
        // If the previous test's onTerminate never ran endProcess, the teardown happens here,
        // before the new application's own start.
        if (!ended) {
            endProcess();
        }
        // Reset so that this test's own endProcess runs when it ends.
        ended = false;
    }

    /**
     * What ends with a process on a device, called when each test's application terminates (or, where
     * it did not, before the next one starts): its IM links, heartbeat and reconnect timers, the timers of
     * its singletons, its requests still in flight (no answer of them reaches a later process: the
     * next test starts with an empty main looper), the services the host created, its statics, and the
     * IM links of the test's other customers (Peer).
     */
    public static void endProcess() {
        // The flag is set first, so freshProcess skips a repeat even when a step below throws.
        ended = true;
        try {
            // The IM heartbeat is stopped before endIm closes the channels it uses.
            if (com.solvotec.mth.ui.MainTabActivity.nettyManager != null) {
                com.solvotec.mth.ui.MainTabActivity.nettyManager.stopHearAction();
            }
        } catch (Exception ignored) {
            // the earlier process's link is going anyway
        }
        endIm();
        stopServices();
        try {
            Peer.closeAll(); // the other customers of the test hang up too
        } catch (java.io.IOException ignored) {
            // closed already
        }
        // The database managers are closed before the worker pool is drained and cleared below.
        com.solvotec.mth.manager.basemanager.DBManager.clearAllDBManager();
        // Tasks still on the shared pool may run for up to 20 s before the pool is cleared.
        awaitIdle(com.solvotec.frame.util.ThreadPools.class, "pool");
        com.solvotec.frame.util.ThreadPools.clear();
        // Classes whose singleton and IM-handle statics are cleared. Every name must load;
        // otherwise the sweep stops with an IllegalStateException.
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
                "com.solvotec.mth.service.IMService", "com.solvotec.mth.natty.socket.SocketClient",
                "de.greenrobot.event.EventBus"};
        for (String name : statics) {
            try {
                // getDeclaredFields does not reach superclass fields, so a superclass that holds
                // its own statics has to be listed by name.
                for (java.lang.reflect.Field f : Class.forName(name).getDeclaredFields()) {
                    int m = f.getModifiers();
                    // A singleton field is one whose type is its declaring class (the usual
                    // instance holder), or the field named dbUtils. An IM handle is any of the
                    // three names. Only static, non-final fields are touched.
                    boolean singleton = f.getType() == f.getDeclaringClass() || f.getName().equals("dbUtils");
                    boolean imHandle = f.getName().equals("nettyManager") || f.getName().equals("socketChannel")
                            || f.getName().equals("timer");
                    if (java.lang.reflect.Modifier.isStatic(m) && !java.lang.reflect.Modifier.isFinal(m)
                            && (singleton || imHandle)) {
                        f.setAccessible(true);
                        Object old = f.get(null);
                        // Timers and Volley queues are stopped only inside singleton objects and
                        // the netty manager; a bare timer or channel field is only cleared.
                        if (old != null && (singleton || f.getName().equals("nettyManager"))) {
                            stopTimers(old);
                            stopRequests(old);
                        }
                        // The field is set to null whether or not it held a value.
                        f.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // The xUtils pool is awaited last, after the requests of the singletons' queues were
        // cancelled.
        awaitIdle(com.lidroid.xutils.HttpUtils.class, "POOL");
    }

    /** Closes every IM channel of the process (its event loops end) and stops the reconnect timer they start. */
    private static void endIm() {
        // Stops the reconnect timer that is now running, waiting for any task it is in the middle
        // of.
        stopTimer(com.solvotec.mth.natty.socket.SocketClient.timer);
        // while the channels close, their channelInactive finds a (stopped) timer and starts no
        // reconnect timer of its own: two closing at once could each start one, and one would be lost
        java.util.Timer parked = new java.util.Timer();
        parked.cancel();
        com.solvotec.mth.natty.socket.SocketClient.timer = parked;
        io.netty.bootstrap.Bootstrap old = com.solvotec.mth.natty.socket.SocketClient.bootstrap;
        // The clone keeps the bootstrap's settings on a new event loop group, so later connects
        // have a running group. The old group is then shut down with no quiet period, and the wait
        // for it is at most 5 s.
        com.solvotec.mth.natty.socket.SocketClient.bootstrap = old.clone(new io.netty.channel.nio.NioEventLoopGroup());
        old.config().group().shutdownGracefully(0, 0, java.util.concurrent.TimeUnit.MILLISECONDS).awaitUninterruptibly(5000);
        // Whatever timer the field holds once the channels are down is stopped too; then the field
        // and the channel are cleared.
        stopTimer(com.solvotec.mth.natty.socket.SocketClient.timer);
        com.solvotec.mth.natty.socket.SocketClient.timer = null;
        com.solvotec.mth.natty.socket.SocketClient.socketChannel = null;
    }

    /** Cancels a timer once the task it runs now (if any) is done, so none of its tasks runs later. */
    private static void stopTimer(java.util.Timer timer) {
        if (timer == null) {
            return;
        }
        // A Timer runs its tasks one at a time on one thread, so this zero-delay task runs only
        // after the task in progress. Cancelling inside it leaves no later task to run.
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        try {
            timer.schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    done.countDown();
                }
            }, 0);
            // The wait is at most 5 s; after that, the cancel below still keeps new tasks from
            // starting, although a running one may go on.
            done.await(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (IllegalStateException | InterruptedException e) {
            // cancelled already, or its thread ended
        }
        // Covers the timeout and the exception paths; a repeated cancel has no effect.
        timer.cancel();
    }

    /** Stops the timers a singleton holds. */
    private static void stopTimers(Object singleton) throws IllegalAccessException {
        for (java.lang.reflect.Field f : singleton.getClass().getDeclaredFields()) {
            // Only instance Timer fields are stopped here; static timers are handled by the static
            // sweep in endProcess.
            if (f.getType() == java.util.Timer.class && !java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                stopTimer((java.util.Timer) f.get(singleton));
            }
        }
    }

    /** Cancels the Volley requests of a singleton's queue (Volley drops the answer of a cancelled request) and stops it. */
    private static void stopRequests(Object singleton) throws IllegalAccessException {
        for (java.lang.reflect.Field f : singleton.getClass().getDeclaredFields()) {
            // Only fields whose declared type is exactly RequestQueue are handled.
            if (f.getType() == com.android.volley.RequestQueue.class) {
                f.setAccessible(true);
                com.android.volley.RequestQueue queue = (com.android.volley.RequestQueue) f.get(singleton);
                if (queue != null) {
                    // Every request is cancelled whatever its tag; then stop ends the queue's
                    // dispatcher threads.
                    queue.cancelAll(request -> true);
                    queue.stop();
                }
            }
        }
    }

    /** Waits until a worker pool has no task left running or queued. */
    private static void awaitIdle(Class<?> owner, String pool) {
        // The wait is at most 20 s. The field is read anew on each poll, so a pool that was
        // replaced or cleared meanwhile is seen, and null counts as idle.
        long end = System.currentTimeMillis() + 20000;
        while (busy(field(owner, pool)) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Whether a worker pool or a Volley queue has work under way. */
    private static boolean busy(Object work) {
        if (work instanceof java.util.concurrent.ThreadPoolExecutor) {
            java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) work;
            // Running tasks and queued tasks both count: 0 active and 1 queued is still busy.
            return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
        }
        if (work instanceof com.android.volley.RequestQueue) {
            // Volley's set of requests that were added and are not yet finished. It is read under
            // the set's own monitor, which the queue also locks when it changes the set.
            java.util.Set<?> current = (java.util.Set<?>) field(work, "mCurrentRequests");
            synchronized (current) {
                return !current.isEmpty();
            }
        }
        // Anything else, null included, counts as idle.
        return false;
    }

    /**
     * Runs the main looper until none of the app's HTTP requests (HttpEngine's Volley queue, the
     * xUtils requests, the shared worker threads) is under way, i.e. the screens have their answers.
     */
    public static boolean settle(long timeoutMillis) {
        return waitFor(() -> {
            // The engine is read on every poll because the singleton may be created or cleared
            // while waiting; null means there is no engine and so no queue to wait for.
            Object engine = field(com.solvotec.frame.net.http.HttpEngine.class, "instance");
            return !busy(field(com.lidroid.xutils.HttpUtils.class, "POOL"))
                    && !busy(field(com.solvotec.frame.util.ThreadPools.class, "pool"))
                    && (engine == null || !busy(field(engine, "mQueue")));
        }, timeoutMillis);
    }

    /** The value of a field (of the class itself when target is a Class: a static field), private or not. */
    public static Object field(Object target, String name) {
        // For a Class target the field is read as a static with a null receiver; otherwise it is
        // read from the object itself.
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        try {
            // The search walks from the class up through its superclasses; for example, mQueue is
            // found on the engine's own class or any ancestor.
            for (; ; type = type.getSuperclass()) {
                try {
                    java.lang.reflect.Field f = type.getDeclaredField(name);
                    f.setAccessible(true);
                    return f.get(target instanceof Class ? null : target);
                } catch (NoSuchFieldException e) {
                    // The lookup gives up only once the class without a superclass (Object) also
                    // lacks the field; the error then reaches the caller wrapped in an
                    // IllegalStateException.
                    if (type.getSuperclass() == null) {
                        throw e;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Destroys the services the host created, after a test. */
    public static void stopServices() {
        // Services are destroyed in creation order, and one that throws does not keep the rest
        // from being destroyed.
        for (Service s : services) {
            try {
                s.onDestroy();
            } catch (RuntimeException e) {
                // a service of an earlier test whose receivers went with that test's application
            }
        }
        // The list is emptied, so no service is destroyed twice.
        services.clear();
    }
}
