/*
 * Replaces the height spec with AT_MOST and a size of Integer.MAX_VALUE >> 2, the largest value
 * the spec's size bits hold, so GridView measures all of its rows instead of fitting the parent's
 * height.
 */
package com.solvotec.mth.wedget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView for use inside a list row or scroll view: it does not scroll itself but is measured
 * tall enough for all its cells.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
