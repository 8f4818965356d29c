/*
 * Builds a small pill-shaped count badge and attaches it to an existing view as it is constructed.
 * The constructor styles the text, then applyTo takes the target out of its parent, puts a
 * FrameLayout in the same slot with the same layout params, returns the target inside it filling
 * the frame, and adds the badge on top. applyLayoutParams turns badgePosition and badgeMargin into
 * gravity and margins; the two setters re-run it, so they may be called at any time after
 * construction. The badge stays GONE until show is called.
 */
package com.solvotec.mth.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.mth.utils.DensityUtils;

/**
 * A red count badge drawn over a target view. The target is wrapped in a FrameLayout that takes
 * its place (and its layout params) in the parent; the badge sits in a corner of that frame and
 * starts hidden.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeMargin;

    public BadgeView(Context context, View target) {
        super(context);
        // The default margin comes from DensityUtils.dp2px and is kept in pixels, the same unit
        // setBadgeMargin takes.
        badgeMargin = DensityUtils.dp2px(context, 5);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        // Padding is horizontal only, so longer counts widen the pill while the minimum width and
        // height keep a single digit square.
        int padding = DensityUtils.dp2px(context, 4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(DensityUtils.dp2px(context, 16));
        setMinHeight(DensityUtils.dp2px(context, 16));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FF3B30"));
        // A radius of half the 16 dp minimum height rounds the ends fully, so a one-digit badge is
        // a circle.
        background.setCornerRadius(DensityUtils.dp2px(context, 8));
        setBackground(background);
        setVisibility(View.GONE);
        applyTo(target);
    }

    private void applyTo(View target) {
        // The target must already be attached to a ViewGroup; with no parent this cast yields null
        // and the next call fails.
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container = new FrameLayout(getContext());
        // Index and params are read before removal so the frame can take the exact slot and size
        // the target had.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        parent.removeView(target);
        // Siblings in a RelativeLayout are placed by the target's id, so the frame takes it over.
        if (parent instanceof RelativeLayout && target.getId() != View.NO_ID) {
            container.setId(target.getId());
            target.setId(View.NO_ID);
        }
        parent.addView(container, index, lp);
        // The target fills the frame, so the frame's size is set by the target's original params.
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the target, so the badge draws above it.
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        applyLayoutParams();
    }

    private void applyLayoutParams() {
        // Works only once the badge sits inside the FrameLayout; applyTo adds it there before
        // calling this, so the cast holds.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            // Also catches values that are not POSITION_ constants, so any unknown number falls
            // back to top right.
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        // A centred badge gets no margin; otherwise, e.g. top right with a 10 px margin, it sits
        // 10 px in from the top and right edges.
        int margin = badgePosition == POSITION_CENTER ? 0 : badgeMargin;
        lp.setMargins(margin, margin, margin, margin);
        setLayoutParams(lp);
    }

    /**
     * One of the POSITION_ constants.
     */
    public void setBadgePosition(int position) {
        badgePosition = position;
        applyLayoutParams();
    }

    /**
     * Distance in pixels from the target's edges.
     */
    public void setBadgeMargin(int margin) {
        badgeMargin = margin;
        applyLayoutParams();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
