/*
 * Keeps strings in one private SharedPreferences file named app_config, and writes each
 * Serializable object to its own file, key plus .ser, in the app's files directory. Both paths go
 * through the application context, so every caller reaches the same storage.
 */
package com.solvotec.mth.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Small local store: string values in a preferences file, objects serialized one file per key.
 */
public class AppConfig {

    private static final String PREFS_NAME = "app_config";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** @return the value stored under key, or def when there is none */
    public static String get(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void put(Context context, String key, String value) {
        // commit() writes synchronously, so the value is on disk when put returns.
        prefs(context).edit().putString(key, value).commit();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }

    /** Stores object under key, replacing what was there; null removes it. */
    public static void saveObject(Context context, String key, Serializable object) {
        File file = objectFile(context, key);
        // A null object deletes the file, so a later readObject answers null.
        if (object == null) {
            file.delete();
            return;
        }
        // Write errors are only printed; the caller is not told.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** @return the object stored under key, or null when there is none or it cannot be read */
    public static Object readObject(Context context, String key) {
        File file = objectFile(context, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static File objectFile(Context context, String key) {
        // Key "user" maps to user.ser in the files directory; the key is used exactly as given.
        return new File(context.getApplicationContext().getFilesDir(), key + ".ser");
    }
}
