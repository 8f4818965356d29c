/*
 * Starts the system crop screen for a picture and asks for the cropped bitmap back in the result.
 */
package com.solvotec.mth.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PictureUtil {

    /**
     * Opens the system crop screen on the picture for a square 300 x 300 crop; the bitmap comes
     * back in the "data" extra under request code 20.
     */
    public static void startPhotoZoom(Activity activity, Uri uri) {
        Intent intent = AppTools.cropIntent(uri, 1, 1, 300, 300);
        // "return-data" asks the crop screen to put the bitmap itself into the result intent.
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, AppTools.REQUEST_CROP);
    }
}
