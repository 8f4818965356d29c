/*
 * Converts dp and sp sizes into pixels for the current screen.
 */
package com.solvotec.mth.utils;

import android.content.Context;

public class DensityUtils {

    /** @return dp in pixels on this screen, rounded */
    public static int dp2px(Context context, float dp) {
        // For example, 16 dp at a density of 2.0 gives 32 px; sp uses scaledDensity, which also
        // includes the user's font scale.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** @return sp in pixels with the user's font scale, rounded */
    public static int sp2px(Context context, float sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }
}
