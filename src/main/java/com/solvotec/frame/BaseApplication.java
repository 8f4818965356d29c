/*
 * Base Application that records itself in a static field as soon as it is attached, so framework
 * helpers such as FrameConfig and PreferenceUtils can reach a context without being handed one.
 * Subclasses own the activity tracking, and getHomePath gives the folder that other code builds
 * paths under.
 */
package com.solvotec.frame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.io.File;

/**
 * Base of the app's Application: keeps the application context for the framework's static
 * helpers and lets the app track its open activities.
 */
public abstract class BaseApplication extends Application {

    private static BaseApplication app;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here rather than in onCreate because attachBaseContext runs first, so getAppContext
        // already works during a subclass's onCreate.
        app = this;
    }

    /** The running application, for helpers that have no context of their own. */
    public static Context getAppContext() {
        return app;
    }

    public abstract void addActivity(Activity activity);

    public abstract void removeActivity(Activity activity);

    public abstract void finishAllActivity();

    /**
     * The app's own folder on external storage (internal files folder when there is none),
     * e.g. where downloaded upgrade packages are kept.
     */
    public String getHomePath() {
        File dir = getExternalFilesDir(null);
        // getExternalFilesDir gives null when shared storage is not available.
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        // No trailing slash, so callers add their own before a child name.
        return dir.getAbsolutePath();
    }
}
