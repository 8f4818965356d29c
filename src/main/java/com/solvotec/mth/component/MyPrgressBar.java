/*
 * Horizontal pill-shaped progress bar: a black outer capsule, a white track inset by 15 px, and an
 * orange fill starting at the track's left edge, outlined in black, whose length follows the
 * progress value. The rectangles are recomputed on each measure pass and the fill on each draw, so
 * setProgress only stores the value and requests a redraw.
 */
package com.solvotec.mth.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MyPrgressBar extends View {
	Paint outPaint, innerPaint, progressPaint, loopPaint;
	/**
	 * Inset in pixels between the outer capsule and the track on every side.
	 */
	int divider = 15;
	RectF outRectF, innerRectF, progressRecf, loopRecf;
	private int innerColor = 0xff12a510, outerColor = 0xffff6633, loopColor = 0xff000000;
	int height, width;
	int height2, width2;


	public MyPrgressBar(Context context) {
		super(context);
		init();
	}

	public MyPrgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}


	private void init() {
		outPaint = new Paint();
		outPaint.setColor(Color.rgb(0, 0, 0));
		outPaint.setStyle(Paint.Style.FILL);
		innerPaint = new Paint();
		innerPaint.setColor(0xffffffff);
		innerPaint.setStyle(Paint.Style.FILL);
		progressPaint = new Paint();
		progressPaint.setColor(outerColor);
		progressPaint.setStyle(Paint.Style.FILL);
		loopPaint = new Paint();
		loopPaint.setColor(loopColor);
		loopPaint.setStyle(Paint.Style.STROKE);
		loopPaint.setStrokeWidth(3);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured size set by super.onMeasure is used, so the rects match this pass's
		// size.
		height = getMeasuredHeight();
		width = getMeasuredWidth();
		outRectF = new RectF(0, 0, width, height);
		innerRectF = new RectF(0 + divider, 0 + divider, width - divider, height - divider);
		// Track size after removing the inset from both sides; e.g. a height of 60 gives a 30 px
		// track.
		height2 = height - divider * 2;
		width2 = width - divider * 2;

	}

	@Override
	protected void onDraw(Canvas canvas) {
        // progress is expected in 0..1; e.g. width 315 and progress 0.5 give right edge 158. At 0
        // the right edge lies on divider.
        int rect2Right = divider + Math.round(width2 * progress);

        progressRecf = new RectF(divider, divider, rect2Right, height2 + divider);

		// A corner radius of half the height, by integer division, rounds the ends into
		// semicircles; e.g. height 60 gives radius 30 outside and 15 on the track and fill.
		canvas.drawRoundRect(outRectF, height / 2, height / 2, outPaint);
		canvas.drawRoundRect(innerRectF, height2 / 2, height2 / 2, innerPaint);
		canvas.drawRoundRect(progressRecf, height2 / 2, height2 / 2, progressPaint);
		// The same rectangle is drawn a second time with the 3 px stroke paint to outline the
		// fill.
		canvas.drawRoundRect(progressRecf, height2 / 2, height2 / 2, loopPaint);
	}

    private float  progress;

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress){
        this.progress = progress;
        invalidate();
    }
}
