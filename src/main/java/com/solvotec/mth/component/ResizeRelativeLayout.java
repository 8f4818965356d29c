/*
 * Forwards every onSizeChanged call to one optional listener, after RelativeLayout's own handling.
 * The first call after layout has oldw and oldh of 0, so a listener that compares heights should
 * skip it.
 */
package com.solvotec.mth.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports its size changes, e.g. when the soft keyboard shrinks the window.
 */
public class ResizeRelativeLayout extends RelativeLayout {

    public interface OnLayoutSizeChangeListener {
        void onLayoutSizeChange(int w, int h, int oldw, int oldh);
    }

    private OnLayoutSizeChangeListener onLayoutSizeChangeListener;

    public ResizeRelativeLayout(Context context) {
        super(context);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one listener is kept; setting another replaces it, and null stops the reports.
     */
    public void setOnLayoutSizeChangeListener(OnLayoutSizeChangeListener listener) {
        this.onLayoutSizeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onLayoutSizeChangeListener != null) {
            onLayoutSizeChangeListener.onLayoutSizeChange(w, h, oldw, oldh);
        }
    }
}
