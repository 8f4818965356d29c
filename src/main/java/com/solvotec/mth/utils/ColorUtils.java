/*
 * Makes random opaque colours from one shared Random.
 */
package com.solvotec.mth.utils;

import android.graphics.Color;

import java.util.Random;

public class ColorUtils {

    private static final Random RANDOM = new Random();

    /** @return an opaque colour with random red, green and blue */
    public static int RandomColorRGB() {
        // Each channel is 0 to 255 inclusive, since nextInt(256) excludes 256; alpha is always
        // 255.
        return Color.rgb(RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256));
    }
}
