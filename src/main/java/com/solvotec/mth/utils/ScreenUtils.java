/*
 * Reads the screen's width, height and status bar height in pixels from the context's resources.
 */
package com.solvotec.mth.utils;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        // The display metrics follow the current orientation, so width and height swap on
        // rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** @return the height of the status bar in pixels, 0 when the system names none */
    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform defines no such dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
