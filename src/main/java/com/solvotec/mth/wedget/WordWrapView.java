/*
 * onMeasure and onLayout walk the non-GONE children with the same wrap rule, so each child is
 * placed on the line where it was counted. spacing, 6 dp in pixels, separates both neighbours and
 * lines. onMeasure reports the widest line and the summed line heights; onLayout only places the
 * children.
 */
package com.solvotec.mth.wedget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solvotec.mth.utils.DensityUtils;

/**
 * Lays its children (e.g. tag labels) out left to right and starts a new line when the next one
 * does not fit, with a small gap between children and between lines.
 */
public class WordWrapView extends ViewGroup {

    private int spacing;

    public WordWrapView(Context context) {
        super(context);
        spacing = DensityUtils.dp2px(context, 6);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = DensityUtils.dp2px(context, 6);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified width gives no wrap limit, so all children then share one line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // The x > 0 test keeps a child wider than the line from leaving an empty line above
            // it. With contentWidth 300, spacing 12 and three 100 px children, x goes 0, 112, 224;
            // since 224 + 100 > 300 the third child starts line two, and usedWidth ends at 212.
            if (x > 0 && x + cw > contentWidth) {
                height += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            x += cw + spacing;
            usedWidth = Math.max(usedWidth, x - spacing);
            lineHeight = Math.max(lineHeight, ch);
        }
        // The last line gets no spacing below it; with no visible children only the padding is
        // left.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // An exact width is kept; otherwise the width is the widest line plus padding, capped at
        // the limit.
        int width = widthMode == MeasureSpec.EXACTLY ? maxWidth
                : Math.min(maxWidth, usedWidth + getPaddingLeft() + getPaddingRight());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The content width comes from the final bounds, which should match the width onMeasure
        // wrapped against, so lines break at the same children.
        int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            if (x > 0 && x + cw > contentWidth) {
                y += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x;
            child.layout(left, y, left + cw, y + ch);
            x += cw + spacing;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
