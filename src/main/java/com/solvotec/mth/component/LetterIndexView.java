/*
 * Vertical index bar of 27 entries, A to Z and '#', drawn as equal rows. A touch-down or drag maps
 * the y position to a row, highlights it and reports its index and letter to the listener. Lifting
 * or cancelling clears the highlight and sends the release callback, and every touch event ends in
 * a redraw.
 */
package com.solvotec.mth.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class LetterIndexView extends View {
	//控件宽高
	private int width, height;
	//导航条显示的文字
	private char[] letters = {};
	private Context context;
	//点击时第几个
	private int selectPosition;
	//控制点击还是弹起时的背景颜色
	private boolean isPress;
	//各种颜色准备颜色
	private int defaultBg, pressBg, press_text_Color, default_text_Color;
	//画笔
	private Paint p;

	public LetterIndexView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public LetterIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public LetterIndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * The default size is 30 dp wide and 26 rows of 30 dp tall, used when the parent gives no
	 * exact size.
	 */
	private void init() {
		width = 0;
		height = 0;
		letters = new char[]{};
		press_text_Color = 0xffff0000;
		default_text_Color = 0xff000000;
		isPress = false;
		defaultBg = Color.parseColor("#00000000");
		pressBg = Color.parseColor("#D4D0C8");
		this.width = dp2px(30);
		this.height = dp2px(30) * 26;
		this.p = new Paint(Paint.ANTI_ALIAS_FLAG);
		letters = new char[27];

		// The loop writes 'A'+i into all 27 slots, so slot 26 holds '[' until it is overwritten
		// with '#'.
		for (int i = 0; i < letters.length; i++) {
			letters[i] = (char) ('A' + i);
		}
		letters[26] = '#';
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The size chosen by super.onMeasure is replaced here.
		int w = getSize(widthMeasureSpec, this.width);
		int h = getSize(heightMeasureSpec, this.height);
		setMeasuredDimension(w, h);
	}

	private int getSize(int size, int default_size) {
		int specModel = MeasureSpec.getMode(size);
		int specSize = MeasureSpec.getSize(size);
		// Only EXACTLY uses the parent's size; AT_MOST and UNSPECIFIED both fall back to the
		// default, even when it exceeds an AT_MOST limit.
		if (specModel == MeasureSpec.EXACTLY) {
			return specSize;
		} else {
			return default_size;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isPress)
			canvas.drawColor(pressBg);
		else
			canvas.drawColor(defaultBg);
		// Text size is 26 raw pixels, not scaled by screen density.
		p.setTextSize(26);
		for (int i = 0; i < letters.length; i++) {
			if (isPress && selectPosition == i) {
				p.setColor(press_text_Color);
			} else {
				p.setColor(default_text_Color);
			}
			// Rows are getHeight()/27 px high by integer division, and each letter's baseline sits
			// on its row's bottom edge; e.g. a height of 810 gives 30 px rows, so 'C' (i=2) is
			// drawn at y=90 and x=width/3.
			canvas.drawText(String.valueOf(letters[i]), getWidth() / 3, getHeight() / 27 * i + getHeight() / 27, p);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:

				isPress = true;
				for (int i = 0; i < letters.length; i++) {
					int top = getHeight() / 27 * i;
					int bottom = getHeight() / 27 * i + getHeight() / 27;
					// Bounds are strict, so a touch exactly on a row boundary, or in leftover
					// pixels below the last row (e.g. y=815 at height 820), selects nothing and
					// keeps the previous selection.
					if (event.getY() > top && event.getY() < bottom) {
						selectPosition = i;
						if (null != clickListener) {
							clickListener.OnItemClick(i, letters[i] + "");
						}
						break;
					}
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// Dragging reports each row it passes through and repeats the callback on every
				// move within the same row.
				isPress = true;
				for (int i = 0; i < letters.length; i++) {
					int top = getHeight() / 27 * i;
					int bottom = getHeight() / 27 * i + getHeight() / 27;
					if (event.getY() > top && event.getY() < bottom) {
						selectPosition = i;
						if (null != clickListener) {
							clickListener.OnItemClick(i, letters[i] + "");
						}
						break;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				isPress = false;
				if (null != clickListener) {
					clickListener.OnItemClickUP();
				}
				break;
			// Cancel is handled like release so the highlight does not stick.
			case MotionEvent.ACTION_CANCEL:
				isPress = false;
				if (null != clickListener) {
					clickListener.OnItemClickUP();
				}
				break;
		}
		invalidate();
		return true;
	}

	/**
	 * The converted value is truncated toward zero.
	 */
	public int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	private OnItemClickListener clickListener;

	public void setOnItemClickListener(OnItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public interface OnItemClickListener {
		public void OnItemClick(int i_tmp, String value);

		public void OnItemClickUP();
	}
}
