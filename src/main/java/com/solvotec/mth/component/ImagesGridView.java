/*
 * Replaces the height spec with a very large AT_MOST bound, so GridView measures all its rows
 * instead of fitting the height the parent offers.
 */
package com.solvotec.mth.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of a post's images inside a list row. It does not scroll itself: it is measured tall
 * enough for all its cells, so the row shows every image.
 */
public class ImagesGridView extends GridView {

    public ImagesGridView(Context context) {
        super(context);
    }

    public ImagesGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifted right by two because the top two bits of a spec hold the mode; a larger size
        // would overwrite it.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
