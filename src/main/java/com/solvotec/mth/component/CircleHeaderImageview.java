/*
 * Clips the WebImageView's own drawing to a centred circle, then strokes a 1 dp white ring on that
 * circle. The clip is saved and restored around super.onDraw, so the ring is drawn outside the
 * clip.
 */
package com.solvotec.mth.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.solvotec.mth.utils.DensityUtils;

/**
 * Round user avatar: the image is drawn inside the largest circle that fits the view, with a thin
 * white ring around it.
 */
public class CircleHeaderImageview extends WebImageView {

    private Path clip = new Path();
    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleHeaderImageview(Context context) {
        super(context);
        initRing();
    }

    public CircleHeaderImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRing();
    }

    private void initRing() {
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // One path is reused and rebuilt on every draw, so it follows size changes without
        // allocating.
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        // The ring is pulled in by half its stroke so the whole stroke stays inside the view; e.g.
        // radius 50 and stroke 2 draw at 49.
        canvas.drawCircle(cx, cy, radius - ringPaint.getStrokeWidth() / 2, ringPaint);
    }
}
