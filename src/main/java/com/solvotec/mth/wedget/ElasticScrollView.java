/*
 * Tracks the finger's Y itself and, while the scroll position is at an edge, moves the single
 * child with layout() by half of each move. ScrollView's own handling still gets every event
 * afterwards. The child's bounds are saved in normal at the first edge move of a gesture, and
 * dragging marks that they must be restored on release.
 */
package com.solvotec.mth.wedget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * ScrollView whose content can be dragged past its top or bottom edge (by half the finger's
 * travel) and springs back when released.
 */
public class ElasticScrollView extends ScrollView {

    private View inner;
    private float lastY;
    private boolean dragging;
    private Rect normal = new Rect();

    public ElasticScrollView(Context context) {
        super(context);
    }

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only for views inflated from XML, so a view built in code keeps
        // inner null and acts as a plain ScrollView.
        if (getChildCount() > 0) {
            inner = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down position is recorded here too, because ScrollView may take over the gesture
        // before onTouchEvent ever sees ACTION_DOWN.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (inner != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float y = ev.getY();
                    // The cast binds before the division: a move from y 100 to y 120 gives (int)
                    // -20.0 / 2 = -10, so the child moves down 10 px, and odd remainders are
                    // dropped.
                    int delta = (int) (lastY - y) / 2;
                    lastY = y;
                    if (isAtEdge()) {
                        if (!dragging) {
                            normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom());
                            dragging = true;
                        }
                        inner.layout(inner.getLeft(), inner.getTop() - delta, inner.getRight(), inner.getBottom() - delta);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        springBack();
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * True when the content cannot scroll further: it fits, or it is scrolled to the top or the
     * bottom.
     */
    private boolean isAtEdge() {
        int offset = inner.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        return offset <= 0 || scrollY == 0 || scrollY >= offset;
    }

    private void springBack() {
        // The layout goes back to normal at once; the animation starts drawn at the dragged
        // offset, for example 40 px below, and slides to 0 over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0, inner.getTop() - normal.top, 0);
        animation.setDuration(200);
        inner.startAnimation(animation);
        inner.layout(normal.left, normal.top, normal.right, normal.bottom);
        dragging = false;
    }
}
