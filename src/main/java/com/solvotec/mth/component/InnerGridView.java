/*
 * Measures as tall as all its rows and sends touches that land outside every cell to a listener.
 * For such touches the grid still runs its normal handling first, then returns the listener's
 * answer. Touches on a cell, or made with no listener or while the grid is disabled, follow the
 * normal path only.
 */
package com.solvotec.mth.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Image grid inside a feed row. It is measured tall enough for all its cells, and a touch on the
 * empty part of the grid (no cell under it) goes to OnTouchInvalidPositionListener, whose result
 * is returned as handled or not.
 */
public class InnerGridView extends GridView {

    public interface OnTouchInvalidPositionListener {
        /**
         * @param motionEvent the touch action, e.g. MotionEvent.ACTION_DOWN
         */
        boolean onTouchInvalidPosition(int motionEvent);
    }

    private OnTouchInvalidPositionListener onTouchInvalidPositionListener;

    public InnerGridView(Context context) {
        super(context);
    }

    public InnerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        this.onTouchInvalidPositionListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a spec can carry beside its two mode bits; AT_MOST lets the grid stop
        // at its content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchInvalidPositionListener != null && isEnabled()
                && pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
            // Runs first so the grid's own state still sees the event, even though the listener
            // decides the result.
            super.onTouchEvent(event);
            // Each event is tested on its own, so a drag that moves from a cell into empty space
            // switches handler partway through.
            return onTouchInvalidPositionListener.onTouchInvalidPosition(event.getActionMasked());
        }
        return super.onTouchEvent(event);
    }
}
