/*
 * Static get and put helpers over a single private preferences file reached through
 * BaseApplication's context, so callers need no context of their own; a missing key gives null for
 * strings, 0 for getLong and the given default elsewhere.
 */
package com.solvotec.frame.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvotec.frame.BaseApplication;

/**
 * The app's settings store. Writes are committed at once, so the *2 getters, which re-read the
 * file (for the IM service, which may run in another process), see what was just written.
 */
public class PreferenceUtils {

    private static final String PREFS_NAME = "mth_settings";

    private static SharedPreferences prefs() {
        // The system keeps one instance per file name, so calling this each time does not re-read
        // the file.
        return BaseApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("deprecation")
    private static SharedPreferences reloadedPrefs() {
        // MODE_MULTI_PROCESS makes this lookup check the file on disk and reload it when another
        // process has changed it.
        return BaseApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static void putString(String key, String value) {
        // commit blocks until the value is written; whether the write succeeded is not reported to
        // callers.
        prefs().edit().putString(key, value).commit();
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static String getString2(String key) {
        return reloadedPrefs().getString(key, null);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static int getInt2(String key, int defValue) {
        return reloadedPrefs().getInt(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0);
    }
}
