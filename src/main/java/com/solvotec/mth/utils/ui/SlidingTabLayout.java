/*
 * Builds one TextView tab per pager page inside an inner TabStrip and keeps the strip in step with
 * the pager. setViewPager makes the tabs and registers a page-change listener that calls
 * TabStrip.moveTo while scrolling and on selection. moveTo stores the current position and offset,
 * recolours the tabs and invalidates. onDraw then paints the orange underline from that shared
 * state, sliding it between neighbouring tabs.
 */
package com.solvotec.mth.utils.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.mth.R;

/**
 * A row of tabs, one per page of a ViewPager (the adapter's page titles), with a line under the
 * current one. Tapping a tab turns to its page; turning pages moves the line and scrolls the row.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip strip;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to at least the view's width, so a few tabs share it
        // evenly instead of bunching at the left.
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        strip.removeAllViews();
        // The pager needs its adapter set first; tabs are built only here, so pages added later
        // get no tab.
        PagerAdapter adapter = pager.getAdapter();
        int padding = dp(12);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, padding, padding, padding);
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title != null ? title : "");
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 gives every tab an equal share of the strip.
            strip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                strip.moveTo(position, offset);
                View tab = strip.getChildAt(position);
                if (tab != null) {
                    // Scrolls so that the point between the current tab and the next sits a third
                    // in from the left: tab left 300, width 200, offset 0.5 and view width 900
                    // give 300 + 100 - 300 = 100.
                    smoothScrollTo(tab.getLeft() + Math.round(offset * tab.getWidth()) - getWidth() / 3, 0);
                }
            }

            @Override
            public void onPageSelected(int position) {
                strip.moveTo(position, 0f);
            }
        });
        // Colours and underlines the starting page at once, before any page event arrives.
        strip.moveTo(pager.getCurrentItem(), 0f);
    }

    private int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    private class TabStrip extends LinearLayout {
        private final Paint linePaint = new Paint();
        private final int selectedColor;
        private final int lineHeight = dp(2);
        private int position;
        private float offset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this call the underline would never be
            // painted.
            setWillNotDraw(false);
            selectedColor = context.getResources().getColor(R.color.main_orange);
            linePaint.setColor(selectedColor);
        }

        void moveTo(int position, float offset) {
            this.position = position;
            this.offset = offset;
            for (int i = 0; i < getChildCount(); i++) {
                ((TextView) getChildAt(i)).setTextColor(i == position ? selectedColor : Color.DKGRAY);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(position);
            if (tab == null) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(position + 1);
            if (next != null && offset > 0f) {
                // The line slides toward the next tab by offset: moving from 0–200 toward 200–400
                // at offset 0.25, it spans 50 to 250.
                left += offset * (next.getLeft() - left);
                right += offset * (next.getRight() - right);
            }
            // The line is lineHeight (2 dp) tall and runs along the strip's bottom edge.
            canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), linePaint);
        }
    }
}
