/*
 * Turns pages from a Runnable posted on a Handler bound to the main looper. startAutoScroll sets
 * the flag and posts it, each run turns one page and posts itself again, and touch, attach and
 * detach re-post or remove it. schedule always removes the pending post before adding one, so at
 * most one turn is ever waiting. The touching flag is shared between dispatchTouchEvent and the
 * Runnable; it skips a turn but never ends the chain.
 */
package com.solvotec.mth.wedget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that turns to the next page every interval milliseconds once startAutoScroll is
 * called, wrapping from the last page to the first. Turning pauses while a finger is on the pager
 * and while it is detached from the window. The interval is read at each turn, so it may be
 * changed after starting.
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 1500;
    private boolean autoScroll;
    private boolean touching;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The page index wraps with a modulo: with 4 pages on page 3, (3 + 1) % 4 = 0. A move to page
     * 0 is made without smooth scrolling, so the pager jumps back instead of scrolling through
     * every page. With no adapter or a single page no turn happens, but the next run is still
     * posted.
     */
    private Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (!touching && adapter != null && adapter.getCount() > 1) {
                int next = (getCurrentItem() + 1) % adapter.getCount();
                setCurrentItem(next, next != 0);
            }
            schedule();
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScroll = true;
        schedule();
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Without autoScroll this only clears the pending post, so attaching or lifting a finger
     * before startAutoScroll starts nothing.
     */
    private void schedule() {
        handler.removeCallbacks(turnPage);
        if (autoScroll) {
            handler.postDelayed(turnPage, interval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // A full interval passes after the finger lifts before the next turn.
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
