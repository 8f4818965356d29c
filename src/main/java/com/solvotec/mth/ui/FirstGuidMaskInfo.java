/*
 * Draws a full-view overlay that dims everything under it and clears one horizontal band to full
 * transparency, so the content beneath shows through only there. Nothing is drawn until a layout
 * with positive height has run init, because onDraw returns while the eraser paint is still null.
 * Each such layout sets the band height to 50dp, sets the band top to 140dp if it is still zero,
 * and builds the paint once. When the view is exactly as tall as the screen, the parent also gets
 * top padding equal to the status-bar height.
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

public class FirstGuidMaskInfo extends View {

	private Paint eraserPaint;
	/**
	 * Band height in pixels; init resets it to 50dp on every layout with positive height, so a
	 * value passed to setCommercialHeight before a later layout is overwritten.
	 */
	private int commercialHeight;
	/**
	 * 显示标识引导信息的起点位置
	 */
	private int rectTop;

	/*
	 * 在这里做初使化，有可能仅仅是初使化这个视图，并没有其他内容。
	 */
	public FirstGuidMaskInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FirstGuidMaskInfo(Context context) {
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
		this.commercialHeight = DensityUtils.dp2px(getContext(), 50);
		// Defaulted only while zero, so once set it keeps its value across later layouts.
		if (rectTop == 0)
			rectTop = DensityUtils.dp2px(getContext(), 140);
		if (this.eraserPaint == null) {
			this.eraserPaint = new Paint();
			this.eraserPaint.setAlpha(0);
			this.eraserPaint.setColor(Color.TRANSPARENT);
			this.eraserPaint.setStyle(Paint.Style.FILL);
			this.eraserPaint.setMaskFilter(null);
			// CLEAR mode writes fully transparent pixels whatever the paint's colour is, so
			// drawing a rectangle with this paint cuts a hole in the dim layer rather than
			// painting over it.
			this.eraserPaint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.CLEAR));
			this.eraserPaint.setAntiAlias(true);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.eraserPaint == null)
			return;

		// Alpha byte 0xCC is 204 of 255, so the layer is black at about 80% opacity.
		canvas.drawColor(0xCC000000);

		// 使用eraserPaint在这个View上绘制一个透明的矩形，这样，这个矩形位置就变得完全透明
		canvas.drawRect(0, rectTop, this.getWidth(), rectTop
				+ this.commercialHeight, this.eraserPaint);
	}

	public int getCommercialHeight() {
		return commercialHeight;
	}

	/**
	 * A value set here lasts only until the next layout, because init sets the height again.
	 */
	public void setCommercialHeight(int commercialHeight) {
		this.commercialHeight = commercialHeight;
	}

}
