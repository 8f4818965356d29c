/*
 * Draws a full-view overlay that dims the screen and clears two rectangles to full transparency: a
 * full-width band and a smaller box near the bottom. Both are sized in init, which runs on each
 * layout with positive height. onDraw draws nothing until init has created the eraser paint. When
 * the view is exactly as tall as the screen, the parent gets top padding equal to the status-bar
 * height. The box position is taken from the screen size, not from this view's size, so it tracks
 * the bottom of the display.
 */
package com.solvotec.mth.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.solvotec.mth.utils.DensityUtils;
import com.solvotec.mth.utils.ScreenUtils;

public class FirstGuidMaskMain extends View {

	private Paint eraserPaint;
	private int commercialHeight;

	/**
	 * Top of the full-width band; defaults to 300dp the first time init sees it at zero and is
	 * then left alone.
	 */
	private int rectTop;

	/**
	 * 显示标识引导信息的起点位置
	 */
	private int rect2Left = 0;
	private int rect2Top = 0;
	private int rect2Right = 0;
	private int rect2Buttom = 0;

	/*
	 * 在这里做初使化，有可能仅仅是初使化这个视图，并没有其他内容。
	 */
	public FirstGuidMaskMain(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FirstGuidMaskMain(Context context) {
		super(context);
	}

	/*
	 * 当视图大小发生变化时进行，这个是获取屏幕的大小
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		int height = bottom - top;
		if (height > 0) {
			if (height == ScreenUtils.getScreenHeight(getContext())) {
				View container = (View) getParent();
				container.setPadding(0,
						ScreenUtils.getStatusHeight(getContext()), 0, 0);
			}

			init();
		}
	}

	private void init() {
		// The band here is 60dp tall, and it is reset on every layout, so setCommercialHeight only
		// lasts until the next one.
		this.commercialHeight = DensityUtils.dp2px(getContext(), 60);

		// The box spans from three fifths to four fifths of the screen width; with a 1080 px wide
		// screen that is x from 648 to 864.
		this.rect2Left = ScreenUtils.getScreenWidth(getContext()) * 3 / 5;
		// Top is screen height minus 60dp minus the status bar, and bottom is the full screen
		// height; with 1920 px height, 3x density (60dp = 180 px) and a 75 px status bar, the box
		// runs from y = 1665 to 1920, and any rows past this view's own height are not drawn.
		this.rect2Top = ScreenUtils.getScreenHeight(getContext())
				- DensityUtils.dp2px(getContext(), 60)
				- ScreenUtils.getStatusHeight(getContext());
		this.rect2Right = ScreenUtils.getScreenWidth(getContext()) * 4 / 5;
		this.rect2Buttom = ScreenUtils.getScreenHeight(getContext());
		if (rectTop == 0)
			rectTop = DensityUtils.dp2px(getContext(), 300);
		if (this.eraserPaint == null) {
			this.eraserPaint = new Paint();
			this.eraserPaint.setAlpha(0);
			this.eraserPaint.setColor(Color.TRANSPARENT);
			this.eraserPaint.setStyle(Paint.Style.FILL);
			this.eraserPaint.setMaskFilter(null);
			this.eraserPaint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.CLEAR));
			this.eraserPaint.setAntiAlias(true);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.eraserPaint == null)
			return;

		canvas.drawColor(0xCC000000);

		// 使用eraserPaint在这个View上绘制一个透明的矩形，这样，这个矩形位置就变得完全透明
		canvas.drawRect(0, rectTop, this.getWidth(), rectTop
				+ this.commercialHeight, this.eraserPaint);
		// Second hole, drawn with the same CLEAR paint on top of the dim layer.
		canvas.drawRect(rect2Left, rect2Top, rect2Right, rect2Buttom,
				this.eraserPaint);
	}

	public int getCommercialHeight() {
		return commercialHeight;
	}

	public void setCommercialHeight(int commercialHeight) {
		this.commercialHeight = commercialHeight;
	}

}
