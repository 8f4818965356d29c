/*
 * Builds intents for the system crop screen, all answering under REQUEST_CROP: a square crop
 * returned in the result, or a 5:3 crop written to a given Uri. It also tests whether a touch
 * falls inside a rectangle.
 */
package com.solvotec.mth.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

public class AppTools {

    /** Request code under which the crop screen answers. */
    public static final int REQUEST_CROP = 20;

    /**
     * Opens the system crop screen on the picture for a square 200 x 200 crop; the result comes
     * back under request code 20 with the bitmap in the "data" extra.
     */
    public static void startPhotoZoom(Activity activity, Uri uri) {
        Intent intent = cropIntent(uri, 1, 1, 200, 200);
        // return-data true asks for the cropped bitmap inside the result instead of in a file.
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** Crops the picture at 5:3 into the file behind out; the result comes under request code 20. */
    public static void startPhotoZoom53(Activity activity, Uri in, Uri out) {
        activity.startActivityForResult(cropIntent53(in, out), REQUEST_CROP);
    }

    /** As {@link #startPhotoZoom53(Activity, Uri, Uri)}, answering to the fragment. */
    public static void startPhotoZoom53(Fragment fragment, Uri in, Uri out) {
        fragment.startActivityForResult(cropIntent53(in, out), REQUEST_CROP);
    }

    private static Intent cropIntent53(Uri in, Uri out) {
        // 1000 x 600 is the 5:3 aspect at full output size.
        Intent intent = cropIntent(in, 5, 3, 1000, 600);
        // No bitmap comes back in the result; the crop is written to out as JPEG instead.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputFormat", "JPEG");
        return intent;
    }

    static Intent cropIntent(Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
        // Shared base for both crops: the picture's Uri with any image type, the aspect and output
        // size, and scaling turned on.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        return intent;
    }

    /**
     * @return whether the touch, as the activity's window receives it, lies inside
     *         rect = {left, top, right, bottom} in window pixels
     */
    public static boolean contains(int[] rect, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Inclusive on all four edges, so rect {0, 0, 100, 50} contains a touch at (100, 50).
        return x >= rect[0] && x <= rect[2] && y >= rect[1] && y <= rect[3];
    }
}
