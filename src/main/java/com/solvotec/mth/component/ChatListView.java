/*
 * Turns a downward drag, made while the list is scrolled to its very top, into a single request
 * for older messages. Touch down is caught in both onInterceptTouchEvent and onTouchEvent to reset
 * the start point and the per-touch flag. Move handling in onTouchEvent measures the pull and
 * fires onPreviou at most once per touch, and not again until previousComplete clears loading.
 * dispatchTouchEvent reports every touch down before any child sees it.
 */
package com.solvotec.mth.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.solvotec.mth.utils.DensityUtils;

/**
 * Message list that asks for older messages when it is pulled down while already at its top. One
 * pull gives one onPreviou call; previousComplete allows the next one. Every touch down is also
 * reported, e.g. to hide the keyboard.
 */
public class ChatListView extends ListView {

    public interface OnPreviouListener {
        void onPreviou();
    }

    public interface OnTouchDownListenter {
        void onTouchDown();
    }

    private OnPreviouListener onPreviouListener;
    private OnTouchDownListenter onTouchDownListenter;
    /**
     * Set when a request fires and cleared only by previousComplete; while it is true, pulls are
     * ignored across touches.
     */
    private boolean loading;
    /**
     * Limits requests to one per touch, even if loading is cleared during the same drag.
     */
    private boolean firedThisTouch;
    private float downY;
    /**
     * Pull threshold in pixels, taken from 40 dp.
     */
    private int pullDistance;

    public ChatListView(Context context) {
        super(context);
        pullDistance = DensityUtils.dp2px(context, 40);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = DensityUtils.dp2px(context, 40);
    }

    public void setOnPreviouListener(OnPreviouListener listener) {
        this.onPreviouListener = listener;
    }

    public void setOnTouchDownListenter(OnTouchDownListenter listener) {
        this.onTouchDownListenter = listener;
    }

    /**
     * Ends the current load, so the next pull at the top asks again.
     */
    public void previousComplete() {
        loading = false;
    }

    /**
     * At top means the first item is shown and its top has not scrolled above the list's top
     * padding; an empty list counts as at top.
     */
    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && onTouchDownListenter != null) {
            onTouchDownListenter.onTouchDown();
        }
        // The event is always passed on; the listener cannot consume it.
        return super.dispatchTouchEvent(ev);
    }

    /** A touch that a message takes first still starts the pull here. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            firedThisTouch = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                firedThisTouch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isAtTop()) {
                    // The pull is measured from where the list reached its top.
                    downY = ev.getY();
                } else if (!firedThisTouch && !loading && onPreviouListener != null
                        && ev.getY() - downY > pullDistance) {
                    // With a 100 px threshold, a move from y 300 to 401 fires and a move to 400
                    // does not, because the test is strictly greater.
                    firedThisTouch = true;
                    loading = true;
                    onPreviouListener.onPreviou();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
