/*
 * Draws a full pale track ring and, over it, a blue arc whose sweep is mMainProgress out of
 * mMaxProgress, starting at twelve o'clock. setMainProgress clamps the value and redraws;
 * startCartoom drives it with a ValueAnimator from 0 to mMaxProgress, so every frame goes through
 * the same clamp and invalidate. Both rings share one stroke width and one oval, computed in
 * onDraw.
 */
package com.solvotec.mth.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solvotec.mth.R;
import com.solvotec.mth.utils.DensityUtils;

/**
 * Round progress ring: a pale track with a blue arc growing clockwise from the top. startCartoom
 * animates the arc from empty to full and reports start and end to the AnimationListener.
 */
public class CircleProgress extends View {

    public interface AnimationListener {
        void animationStart();

        void animationEnd();
    }

    /**
     * Public and mutable; changing it after setMainProgress does not re-clamp the stored value,
     * and zero or below hides the arc.
     */
    public int mMaxProgress = 100;
    private int mMainProgress;
    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private AnimationListener animationListener;

    public CircleProgress(Context context) {
        super(context);
        init();
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Both paints use the same width, so one oval inset by half of it fits both strokes.
        float stroke = DensityUtils.dp2px(getContext(), 4);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#DDEEFA"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        // Round caps extend the arc ends by half the stroke, so a small progress still shows as a
        // dot.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getResources().getColor(R.color.text_color_blue));
    }

    public void setOnAnimationListener(AnimationListener listener) {
        this.animationListener = listener;
    }

    /**
     * Clamped to 0..mMaxProgress.
     */
    public void setMainProgress(int progress) {
        mMainProgress = Math.max(0, Math.min(progress, mMaxProgress));
        invalidate();
    }

    /**
     * Fills the ring from 0 to mMaxProgress in the given milliseconds.
     */
    public void startCartoom(int duration) {
        // mMaxProgress is read when this is called, so it sets the animation's end value.
        ValueAnimator animator = ValueAnimator.ofInt(0, mMaxProgress);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setMainProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animationListener != null) {
                    animationListener.animationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationListener != null) {
                    animationListener.animationEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is the centred square on the shorter side, inset by half the stroke so the
        // stroke stays in bounds; e.g. 200 x 100 with stroke 8 gives left 54, top 4, right 146,
        // bottom 96.
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        if (mMaxProgress > 0 && mMainProgress > 0) {
            // Starts at -90 degrees (the top) and sweeps clockwise; e.g. 25 of 100 sweeps 90
            // degrees to three o'clock.
            canvas.drawArc(oval, -90, 360f * mMainProgress / mMaxProgress, false, progressPaint);
        }
    }
}
