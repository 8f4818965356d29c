// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry; the real one is native):
// keeps the application context that the map, marker and search stand-ins read from.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context;
    }
}
