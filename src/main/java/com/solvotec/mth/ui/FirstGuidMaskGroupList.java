/*
 * Draws a first-use guide overlay: a translucent dark layer over the whole view, with a clear
 * rectangle cut out at the top right. Sizes and the erasing paint are set up in onLayout once the
 * view has a non-zero height. onDraw draws nothing until then, because the paint does not exist
 * yet. When the view is exactly as tall as the screen, the parent gets top padding equal to the
 * status-bar height.
 */
package com.solvotec.mth.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.solvotec.mth.utils.DensityUtils;
import com.solvotec.mth.utils.ScreenUtils;

/**
 * 首次引导遮罩界面
 * 
 */
public class FirstGuidMaskGroupList extends View {

	private int commercialHeight;
	private int left = 0;
	private int bottom = 0;
	private int rectTop;

	public FirstGuidMaskGroupList(Context context) {
		super(context);
	}

	public FirstGuidMaskGroupList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A zero height skips init, which leaves eraserPaint null and the view undrawn.
		int heigh = bottom - top;
		if (heigh > 0) {
			int screenHeight = ScreenUtils.getScreenHeight(getContext());
			if (heigh==screenHeight) {
				int statusHeight = ScreenUtils.getStatusHeight(getContext());
				View parent = (View)getParent();
				parent.setPadding(0, statusHeight, 0, 0);
			}
			init();
		}
	}

	private void init() {

		// Reset to 50dp on every layout pass, so a value given through setCommercialHeight lasts
		// only until the next pass.
		commercialHeight = DensityUtils.dp2px(getContext(), 50);
	  
		// For example, a 1080px-wide screen at density 3 gives 1080 - 150 = 930, so the hole spans
		// x from 930 to the view's width.
		left = ScreenUtils.getScreenWidth(getContext())
						- DensityUtils.dp2px(getContext(), 50);
		if (rectTop == 0) {
			rectTop = DensityUtils.dp2px(getContext(), 300);
		}

		if (eraserPaint == null) {
			eraserPaint = new Paint();
			eraserPaint.setAlpha(0x00);
			eraserPaint.setColor(android.graphics.Color.TRANSPARENT);
			eraserPaint.setStyle(Paint.Style.FILL);
			eraserPaint.setMaskFilter(null);
			// CLEAR mode sets the pixels under the rectangle to transparent instead of painting
			// over them.
			eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			eraserPaint.setAntiAlias(true);
		}
	}

	private Paint eraserPaint;

	@Override
	protected void onDraw(Canvas canvas) {
		if (eraserPaint != null) {
			// 0xCC is alpha 204 of 255, so the black layer is about 80% opaque.
			canvas.drawColor(0xCC000000);
			// The hole is commercialHeight tall from the top edge, e.g. 150px at density 3.
			canvas.drawRect(left, 0, getWidth(), commercialHeight, eraserPaint);
		}

	}

	/**
	 * 商圈模式时，抠图的大小
	 */
	public int getCommercialHeight() {
		return commercialHeight;
	}

	public void setCommercialHeight(int commercialHeight) {
		this.commercialHeight = commercialHeight;
	}
}
