/*
 * Subclass of PhotoView that only forwards both constructors, so layouts can name it while the
 * library's zoom behaviour stays unchanged.
 */
package com.solvotec.mth.component;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen image that zooms by pinch and double tap (PhotoView).
 */
public class MyPhotoView extends PhotoView {

    public MyPhotoView(Context context) {
        super(context);
    }

    public MyPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
