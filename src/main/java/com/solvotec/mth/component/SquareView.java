/*
 * Makes a WebImageView square by measuring it against the width spec on both axes and then setting
 * the measured height to the measured width.
 */
package com.solvotec.mth.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A WebImageView as tall as it is wide, for image grids.
 */
public class SquareView extends WebImageView {

    public SquareView(Context context) {
        super(context);
    }

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both axes; the next call still forces the height to the
        // width, whatever the superclass picked.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
