/*
 * Measures with an almost unlimited AT_MOST height so GridView lays out every row; the width spec
 * from the parent is used as given.
 */
package com.solvotec.mth.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of the images chosen for a new post. It does not scroll itself: it is measured tall
 * enough for all its cells, so the whole grid scrolls with the page.
 */
public class PhotoGridView extends GridView {

    public PhotoGridView(Context context) {
        super(context);
    }

    public PhotoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift leaves room for the spec's two mode bits, so the size cannot overwrite the
        // mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
