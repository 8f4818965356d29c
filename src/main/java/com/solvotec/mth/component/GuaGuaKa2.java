/*
 * Scratch card in which the text sits under a cover image until enough has been scraped. Each
 * stroke erases pixels from an offscreen mask bitmap, and a background looper thread counts the
 * cleared pixels. Once more than a tenth of the mask is clear, the thread posts back to the view's
 * thread to mark the card complete, which stops the cover being drawn, and notifies the listener.
 * againLotter, also run by setmText, refills the mask for a new round, and a message counter makes
 * the worker skip all but the newest measurement request.
 */
package com.solvotec.mth.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;

public class GuaGuaKa2 extends TextView {
	private Path mPath;
	private Paint mPaint;

	private float ox, oy;
	private float x, y;

	private Canvas tempCanvas;
	private Bitmap mBitmap;
	MyThread mThread;
	/**
	 * 遮罩层像素缓存
	 */
	int[] pixels;
	Handler mHandler;
	/**
	 * Must be non-null, because setUpBackPaint measures it during init.
	 */
	String mText = "";
	/**
	 * Incremented for each measurement request; the worker handles only the message whose number
	 * equals the current value, so a backlog of strokes costs one pixel count.
	 */
	int messageCount;
	int color = 0xffd6d6d6;
	private OnScrapeCompleteListener onScrapeCompleteListener;
	private Paint mBackPint = new Paint();
	private Rect mTextBound = new Rect();
	private String upText = "刮开密码";
	/**
	 * Bound to the looper of the thread that builds the view; the worker posts completion through
	 * it so the view's state changes on that thread.
	 */
	private Handler handler = new Handler();
	private int widget;
	private int height;
	private Context mContext;

	public String getmText() {
		return mText;
	}

	public void setmText(String mText) {
		this.mText = mText;
		againLotter();
	}

	public GuaGuaKa2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(attrs);
	}

	/**
	 * Resetting the counter drops any in-flight request. The mask is refilled only while the card
	 * is not complete, and the complete flag itself is left unchanged.
	 */
	public void againLotter() {
		messageCount = 0;
		setText(mText);
		if (!isComplete) {
			tempCanvas.drawColor(color);
		}
	}

	private void init(AttributeSet attrs) {
		TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.lotter);
		// The mask defaults to 300x100 px when the attributes are absent; pixel counting uses this
		// size, not the view's measured size.
		widget = (int) a.getDimension(0, 300);
		height = (int) a.getDimension(1, 100);
		a.recycle();
		setUpBackPaint();

		// 创建Path对象
		mPath = new Path();

		mPaint = new Paint();
		mPaint.setColor(mContext.getResources().getColor(R.color.bg_blue));
		mPaint.setAlpha(0);
		// DST_IN scales the mask by the paint's alpha, so with alpha 0 every pixel under a stroke
		// becomes 0, which is the value the worker counts.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// 抗锯齿
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		// 画笔的宽度
		mPaint.setStrokeWidth(50);
		mBitmap = Bitmap.createBitmap(widget, height, Bitmap.Config.ARGB_4444);
		tempCanvas = new Canvas();
		tempCanvas.setBitmap(mBitmap);
		// Must run after tempCanvas is bound to the bitmap, because it fills the mask through that
		// canvas.
		againLotter();
		mThread = new MyThread();
		mThread.start();
	}

	boolean isComplete;

	public boolean isComplete() {
		return isComplete;
	}

	public void setComplete(boolean isComplete) {
		this.isComplete = isComplete;
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mThread == null) {
			mThread = new MyThread();
			mThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mHandler != null) {
			// Quitting the looper ends the worker thread, and onAttachedToWindow starts a fresh
			// one when the view returns.
			mHandler.getLooper().quit();
		}
		mThread = null;
	}

	private void setUpBackPaint() {
		mBackPint.setStyle(Paint.Style.FILL);
		mBackPint.setTextScaleX(2.0f);
		mBackPint.setColor(Color.DKGRAY);
		mBackPint.setTextSize(20);
		mBackPint.getTextBounds(mText, 0, mText.length(), mTextBound);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isComplete) {
			Bitmap temp = BitmapFactory.decodeResource(getResources(),
					R.drawable.guakaimima);
			canvas.drawBitmap(temp, null, new RectF(0, 0, getWidth(),
					getHeight()), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			touchMove(event);
			break;
		case MotionEvent.ACTION_DOWN:
			touchDown(event);
			break;
		}
		// Returning true claims the gesture so that the later MOVE events arrive.
		return true;
	}

	private void touchMove(MotionEvent event) {
		x = event.getX();
		y = event.getY();

		// Each segment runs from the last point to the current one, with its control point at
		// their midpoint.
		mPath.quadTo((x + ox) / 2, (y + oy) / 2, x, y);

		// The whole path since touch-down is redrawn on each move; repeating already erased areas
		// changes nothing, since they are already transparent.
		tempCanvas.drawPath(mPath, mPaint);

		ox = x;
		oy = y;
		invalidate();

		computeScale();

	}

	private void touchDown(MotionEvent event) {
		x = event.getX();
		y = event.getY();
		ox = x;
		oy = y;

		// Each touch-down starts a new path so that earlier strokes are not redrawn.
		mPath.reset();
		mPath.moveTo(ox, oy);

	}

	// 交给后台线程统计已刮开的比例
	private void computeScale() {
		// Uses the worker's handler, which exists only once its thread has run past
		// Looper.prepare.
		Message msg = mHandler.obtainMessage(0);
		msg.obj = ++messageCount;
		mHandler.sendMessage(msg);

	}

	public void setOnSrapeCompleteListener(
			OnScrapeCompleteListener onScrapeCompleteListener) {
		this.onScrapeCompleteListener = onScrapeCompleteListener;
	}

	public interface OnScrapeCompleteListener {
		void onScrapeComplete();
	}

	class MyThread extends Thread {

		public MyThread() {

		}

		@Override
		public void run() {
			super.run();
			Looper.prepare();
			mHandler = new Handler() {
				@Override
				public void dispatchMessage(Message msg) {
					super.dispatchMessage(msg);
					// Stale requests fall through here; only the newest one reads the pixels.
					if ((Integer) msg.obj == messageCount) {
						synchronized (mBitmap) {
							if (pixels == null) {
								// The buffer is allocated once and reused for every count.
								pixels = new int[mBitmap.getWidth() * mBitmap.getHeight()];
							}
							mBitmap.getPixels(pixels, 0, widget, 0, 0, widget, height);
						}
						int sum = pixels.length;
						int num = 0;
						for (int i = 0; i < sum; i += 1) {
							if (pixels[i] == 0) {
								num++;
							}
						}
						// More than 10% must be clear: with the default 300x100 mask that means
						// over 3000 of 30000 pixels, so exactly 3000 is not enough.
						if ((double) num / sum > .1) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									// Prevents notifying twice when several counts pass the
									// threshold before the flag is set.
									if (isComplete) {
										return;
									}
									setComplete(true);
									if (onScrapeCompleteListener != null) {
										onScrapeCompleteListener.onScrapeComplete();
									}
								}
							});
						}
						LOG.i("GUGAUGA", "" + (double) num / sum);
					}
				}
			};
			Looper.loop();
		}
	}
}
