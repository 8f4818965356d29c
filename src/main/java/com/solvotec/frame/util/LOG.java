/*
 * Thin wrapper over android.util.Log that drops verbose, debug and info lines unless the public
 * isDebug flag is set; any code can flip the flag at run time.
 */
package com.solvotec.frame.util;

import android.util.Log;

/**
 * App log: debug, info and verbose lines only while isDebug is set; warnings and errors always.
 */
public class LOG {

    public static boolean isDebug = true;

    public static void v(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into the text "null" before it reaches Log;
            // every method here does the same.
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
