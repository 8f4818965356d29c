/*
 * Asks ListView to measure with an almost unlimited AT_MOST height, so it takes the height of all
 * its items and leaves scrolling to its container.
 */
package com.solvotec.mth.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List inside a list row (e.g. a post's replies). It does not scroll itself: it is measured tall
 * enough for all its items.
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
        // measure spec.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
