/*
 * Draws two concentric filled circles in a TextView subclass forced square by its width. Colours
 * come from styled attributes or from the setters, which rebuild both paints and redraw. The
 * radius attributes are read and logged, but the drawn sizes are derived from the view width.
 */
package com.solvotec.mth.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.solvotec.mth.R;

public class DoubleCircleView extends TextView {
	private static final String TAG = "DoubleCircleView";
	/**
	 * 外圆的半径
	 */
	private float mOutCircleRadius;
	/**
	 * 内圆的半径
	 */
	private float mInnerCircleRadius;
	/**
	 * 外圆的颜色
	 */
	private int mOutCircleColor;
	/**
	 * 内圆的颜色
	 */
	private int mInnerCircleColor;
	/**
	 * 画外圆的画笔
	 */
	private Paint outPaint;
	/**
	 * 画内圆的画笔
	 */
	private Paint innerPaint;
	private Paint contentPaint;
	
	/**
	 * 显示内容
	 */
	private String mContent;

	/**
	 * 用于获取自定义属性值
	 * 
	 * @param context
	 * @param attrs
	 */
	public DoubleCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Attribute index 2 fills the outer colour and 3 the inner colour, while 0 and 1 fill the
		// outer and inner radius; each has a default for when it is unset.
		TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs,
				R.styleable.DoubleCircleView, 0, 0);
		
		try {
			mOutCircleColor = ta.getColor(2, 0xff1c538b);
			mInnerCircleColor = ta.getColor(3, 0xffcef063);
			
			mOutCircleRadius = ta.getDimension(0, 10.0f);
			mInnerCircleRadius = ta.getDimension(1, 8.0f);
			
		} finally{
			// Recycling in finally returns the array even if a lookup throws.
			ta.recycle();
			
		}
		// Paints are built after the colours are read, because init copies the current colour
		// fields into them.
		init();
	}

	public int getmOutCircleColor() {
		return mOutCircleColor;
	}

	public void setmOutCircleColor(int mOutCircleColor) {
		this.mOutCircleColor = mOutCircleColor;
		// init re-creates both paints so the new colour takes effect, and invalidate then triggers
		// the redraw.
		init();
		invalidate();
	}

	public int getmInnerCircleColor() {
		return mInnerCircleColor;
	}

	public void setmInnerCircleColor(int mInnerCircleColor) {
		this.mInnerCircleColor = mInnerCircleColor;
		init();
		invalidate();
	}


	/**
	 * Built in code, both colours stay at 0, which is fully transparent, until a setter is called.
	 */
	public DoubleCircleView(Context context) {
		super(context);
		init();
	}
	

	/**
	 * 初始化画笔
	 * 
	 */
	private void init() {
		
	

		outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outPaint.setStyle(Paint.Style.FILL);
		outPaint.setColor(mOutCircleColor);

		innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		innerPaint.setStyle(Paint.Style.FILL);
		innerPaint.setColor(mInnerCircleColor);
		
	

	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		
		// The outer circle's radius is half the width and the inner one's is 30 px less, both
		// centred; e.g. a width of 200 gives radii 100 and 70.
		Log.i(TAG, "(float)getWidth()/2: "+(float)getWidth()/2);
		Log.i(TAG, "(float)getWidth()/2: "+(float)getWidth()/2);
		Log.i(TAG, "mInnerCircleRadius: "+mInnerCircleRadius);
		Log.i(TAG, "mOutCircleRadius:"+mOutCircleRadius);

		//外圆
		canvas.drawCircle((float)getWidth()/2, (float)getHeight()/2,(float)getWidth()/2, outPaint);
		//内圆
		canvas.drawCircle((float)getWidth()/2, (float)getHeight()/2,(float)getWidth()/2-30, innerPaint);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width comes from the spec, or 0 when the spec is unspecified; that width is then passed
		// to super as an exact height too, so e.g. an exact width of 120 yields a 120x120 view.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));

		int size = getMeasuredWidth();
		int height = getMeasuredHeight();

		int widthCenter = size;

		// 高度与宽度一致，保持正方形
		super.onMeasure(MeasureSpec.makeMeasureSpec(widthCenter,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(widthCenter,
						MeasureSpec.EXACTLY));
	}

}
