/*
 * Draws a sign-in progress row of lenght evenly spaced dots on a bar, each labelled with a day
 * number, where slots with startDay + i <= day are painted as signed and slots 2 and 5 carry a
 * larger ring plus a signed or not-signed bitmap above. setDay picks the block of days shown and
 * redraws, while start animates a foreground line from the current day's dot towards the next. The
 * animation uses a Timer whose task posts to a Handler, which moves currentWidth one pixel per
 * tick and invalidates until it passes targetWidth, then stops and calls the
 * OnSignProgressListener. onMeasure fixes the width that onDraw uses for every x position.
 */
package com.solvotec.mth.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.utils.DensityUtils;
import com.solvotec.mth.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

public class SignProgress extends View {
	private static final String TAG = "SignProgress";
	/**
	 * Shared by all instances and fixed at class load from the application's density; it sets the
	 * dot radius and the inset of the first and last slot from the edges.
	 */
	private static float radius = DensityUtils.dp2px(MthApplication.getInstance(), 10);// 最外层白色圆的半径

	private float height;// 控件的高度
	private float width;// 控件的宽度

	/**
	 * Count of signed days; with startDay, the first day number of the block shown, it decides
	 * which slots count as signed.
	 */
	private int day = 2;
	private int startDay = 1;

	/**
	 * Created on the thread that builds the view, so runnables posted from the Timer thread run
	 * there and may call invalidate.
	 */
	private Handler handler = new Handler();// 处理Canvas绘图的Handler
	private OnSignProgressListener listener;// 进度到头的回调函数
	private Timer timer = null;// 定时器
	private Player player = null;// 定时器中的任务类
	private boolean isRunning = false;// 标志位，进度条是否正在允许

	/**
	 * Both are x coordinates in pixels set by start; currentWidth grows by one per tick and the
	 * run ends once it exceeds targetWidth.
	 */
	private float targetWidth = 0;// 线条的终点
	private float currentWidth = 0;// 动画中的当前线条停留的坐标终点

	private Bitmap signBitmap;
	private Bitmap noSignBitmap;

	private Paint LineBgPaint;// 背景颜色
	private Paint LineForegroundPaint;// 前景线条
	private Paint LineCirclePaint;// 前景圆点
	private Paint CirclePaintWhite;// 白色原点
	private Paint CirclePaintGreenin;// 绿色原点
	private Paint CirclePaintGreenout;// 绿色原点的外圈
	private Paint textPaintWhite;// 动画中的字体颜色
	private Paint textPaintGreen;// 静止的字体颜色

	private int lineBgColor = Color.parseColor("#ff6633");// 背景颜色
	private int LineForegroundColor = Color.WHITE;// 前景色
	/**
	 * Number of slots in the row; it also sets how day numbers are split into blocks in setDay and
	 * start.
	 */
	private int lenght = 7;// 线条有多少段

	private Context context;
	Rect src;

	/**
	 * Pixel size both bitmaps are scaled to; src covers the whole scaled bitmap and each dst rect
	 * is centred on a slot's x.
	 */
	private int mBitWidth = 54;
	private int mBitHeight = 74;

	public SignProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// Indices 0, 1 and 2 of the SignProgress styleable give slot count, bar colour and
		// foreground colour; each keeps its field default when the attribute is absent.
		TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SignProgress);
		lineBgColor = a.getColor(1, lineBgColor);
		LineForegroundColor = a.getColor(2, LineForegroundColor);
		lenght = a.getInt(0, lenght);
		a.recycle();

		init();
	}

	public void setOnSignProgressListener(OnSignProgressListener listener) {
		this.listener = listener;
	}

	private void init() {

		// Both images load synchronously through ImageLoader's drawable scheme, so init waits
		// until they are decoded before scaling them.
		Bitmap noSignBitmapO = ImageLoader.getInstance().loadImageSync(
				"drawable://" + R.drawable.not_signed);
		Bitmap signBitmapO = ImageLoader.getInstance().loadImageSync(
				"drawable://" + R.drawable.signed);

		noSignBitmap = Bitmap.createScaledBitmap(noSignBitmapO, mBitWidth,
				mBitHeight, true);
		signBitmap = Bitmap.createScaledBitmap(signBitmapO, mBitWidth,
				mBitHeight, true);

		src = new Rect(0, 0, mBitWidth, mBitHeight);

		LineBgPaint = new Paint();
		LineBgPaint.setColor(lineBgColor);
		LineBgPaint.setStrokeWidth(DensityUtils.dp2px(context, 7));
		LineBgPaint.setAntiAlias(true);

		LineForegroundPaint = new Paint();
		LineForegroundPaint.setColor(LineForegroundColor);
		LineForegroundPaint.setStrokeWidth(DensityUtils.dp2px(context, 7));
		LineForegroundPaint.setAntiAlias(true);

		LineCirclePaint = new Paint();
		LineCirclePaint.setColor(LineForegroundColor);
		LineCirclePaint.setAntiAlias(true);

		CirclePaintWhite = new Paint();
		CirclePaintWhite.setColor(Color.WHITE);
		CirclePaintWhite.setAntiAlias(true);

		CirclePaintGreenin = new Paint();
		CirclePaintGreenin.setColor(Color.parseColor("#ff6633"));
		CirclePaintGreenin.setAntiAlias(true);

		CirclePaintGreenout = new Paint();
		CirclePaintGreenout.setColor(lineBgColor);
		CirclePaintGreenout.setAntiAlias(true);

		textPaintWhite = new Paint();
		textPaintWhite.setColor(Color.WHITE);
		Log.d(TAG,
				"字体大小:"
						+ String.valueOf(getResources().getDimensionPixelSize(
								R.dimen.SignTextSize)));
		textPaintWhite.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.SignTextSize));
		textPaintWhite.setAntiAlias(true);

		textPaintGreen = new Paint();
		textPaintGreen.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.SignTextSize));
		textPaintGreen.setColor(lineBgColor);
		textPaintGreen.setAntiAlias(true);

		startDay = (int) (day / lenght) * 7 + 1;
		Log.e(TAG, "startDay:" + startDay);
	}

	/**
	 * 设置签到天数
	 */

	public synchronized void setDay(int day) {
		this.day = day;
		// With lenght 7: day 7 gives (6/7)*7+1 = 1, so days 1..7 stay on screen; day 8 gives
		// (7/7)*7+1 = 8, showing days 8..14.
		startDay = (int) ((day - 1) / lenght) * 7 + 1;

		invalidate();
		System.out.println("设置了数据");
	}

	/**
	 * 开始动画
	 * 
	 * @param speed
	 *            多长时间绘制到尾部
	 */
	public synchronized void start(int speed) {
		// Ignored while an animation is running or for a negative speed.
		if (!isRunning && speed >= 0) {
			// The line grows to the day being signed (day + 1), so the row shows that day's block:
			// after a full block (day 7) it moves on to days 8..14 and the line grows into slot 0.
			startDay = (int) (day / lenght) * 7 + 1;
			// Slot k sits at k * gap + radius with gap = (width - 2*radius)/(lenght - 1). Example:
			// width 1000, radius 30, lenght 7 gives a gap of about 156.7; day 3 with startDay 1
			// starts at 343.3 and targets 500.
			currentWidth = (day - startDay) * ((width - radius * 2) / (lenght- 1))
					+ radius;
			Log.e(TAG, "currentWidth:" + currentWidth);
			targetWidth = (day + 1 - startDay)
					* ((width - radius * 2) / (lenght - 1)) + radius;
			// With those numbers int(500 - 343.3) = 156 px, so a speed of 1000 gives a period of
			// 1000/156 = 6 ms, after a first delay of 50 ms.
			timer = new Timer();
			player = new Player();
			// The period is speed divided by the pixel gap, so each tick advances one pixel and
			// the whole run lasts about speed ms. The gap and the period are each kept at one or
			// more, as Timer rejects a zero period.
			timer.schedule(
					player,
					50,
					Long.parseLong(""
							+ Math.max(1, speed / Math.max(1, (int) (targetWidth - currentWidth)))));
			isRunning = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 背景线条
		canvas.drawLine(radius,
				getHeight() - DensityUtils.dp2px(context, 50) + radius, width
						- radius,
				getHeight() - DensityUtils.dp2px(context, 50) + radius,
				LineBgPaint);
		// Every slot sits on the bar's y, getHeight() - 50dp + radius; slots 2 and 5 get a ring of
		// radius + 3dp and a bitmap drawn from the top edge, the signed one when startDay + i <=
		// day.
		for (int i = 0; i < lenght; i++) {
			// 背景圆点
			if (i == 2 || i == 5) {

				canvas.drawCircle(i * ((width - radius * 2) / (lenght - 1))
						+ radius, getHeight()
						- DensityUtils.dp2px(context, 50) + radius, radius
						+ DensityUtils.dp2px(context, 3), LineBgPaint);

				if (startDay + i <= day) {
					Rect dst = new Rect(
							(int) (i * ((width - radius * 2) / (lenght - 1)) + radius)
									- mBitWidth / 2, 0,
							(int) (i * ((width - radius * 2) / (lenght - 1)) + radius)
									+ mBitWidth / 2, mBitHeight);
					canvas.drawBitmap(signBitmap, src, dst, LineBgPaint);
				} else {
					Rect dst = new Rect(
							(int) (i * ((width - radius * 2) / (lenght - 1)) + radius)
									- mBitWidth / 2, 0,
							(int) (i * ((width - radius * 2) / (lenght - 1)) + radius)
									+ mBitWidth / 2, mBitHeight);
					canvas.drawBitmap(noSignBitmap, src, dst, LineBgPaint);

				}

			}
			// Each slot gets a filled dot in the CirclePaintGreenin colour; slots 2 and 5 then get
			// a smaller centre of radius - 5dp in the bar colour.
			canvas.drawCircle(i * ((width - radius * 2) / (lenght - 1)) + radius,
					getHeight() - DensityUtils.dp2px(context, 50) + radius,
					radius, CirclePaintGreenin);
			if (i == 2 || i == 5) {
				canvas.drawCircle(i * ((width - radius * 2) / (lenght - 1))
						+ radius, getHeight()
						- DensityUtils.dp2px(context, 50) + radius, radius
						- DensityUtils.dp2px(context, 5), LineBgPaint);
			}

			// 前景线条
			if (startDay + i == day)
				canvas.drawLine(radius, getHeight()
						- DensityUtils.dp2px(context, 50) + radius,
						i * ((width - radius * 2) / (lenght - 1)) + radius,
						getHeight() - DensityUtils.dp2px(context, 50) + radius,
						LineForegroundPaint);

		}

		// Animated part of the line, from the left edge to currentWidth; until start sets it,
		// currentWidth is 0 and the line has no length.
		if (day != 0) {
			canvas.drawLine(0, getHeight()
					- DensityUtils.dp2px(context, 50) + radius, currentWidth,
					getHeight() - DensityUtils.dp2px(context, 50) + radius,
					LineForegroundPaint);
		}
		// 前景圆点
		for (int i = 0; i < lenght; i++) {
			// Signed slots are painted over the background: plain slots as a white dot, slots 2
			// and 5 as a white ring, a filled dot and a white centre.
			if (startDay + i <= day) {
				if (i == 2 || i == 5) {
					canvas.drawCircle(
							i * ((width - radius * 2) / (lenght - 1)) + radius,
							getHeight() - DensityUtils.dp2px(context, 50)
									+ radius, radius
									+ DensityUtils.dp2px(context, 3),
							CirclePaintWhite);

					canvas.drawCircle(
							i * ((width - radius * 2) / (lenght - 1)) + radius,
							getHeight() - DensityUtils.dp2px(context, 50)
									+ radius, radius, CirclePaintGreenin);
					canvas.drawCircle(
							i * ((width - radius * 2) / (lenght - 1)) + radius,
							getHeight() - DensityUtils.dp2px(context, 50)
									+ radius, radius
									- DensityUtils.dp2px(context, 5),
							CirclePaintWhite);
				} else {
					canvas.drawCircle(
							i * ((width - radius * 2) / (lenght - 1)) + radius,
							getHeight() - DensityUtils.dp2px(context, 50)
									+ radius, radius, CirclePaintWhite);
				}

			}
		}

		// All labels share one baseline at getHeight() - 1dp (-36dp + 35dp); slot 0 starts 2dp
		// from the left, slot index 2 reads 连续N天 and sits 10dp left of its slot x, the others 2dp
		// left. Signed days use white text, the rest the bar colour.
		for (int i = 0; i < lenght; i++) {

			if (startDay + i <= day) {
				if (i == 0) {
					canvas.drawText(startDay + i + "天",
							DensityUtils.dp2px(context, 2),
							getHeight()
									- DensityUtils.dp2px(context, 36)
									+ DensityUtils.dp2px(context, 35),
							textPaintWhite);
				} else
					canvas.drawText(
							i + 1 == 3 ? "连续" + (startDay + i) + "天" : startDay
									+ i + "天", i + 1 == 3 ? i
									* ((width - radius * 2) / (lenght - 1))
									- DensityUtils.dp2px(context, 10) : i
									* ((width - radius * 2) / (lenght - 1))
									- DensityUtils.dp2px(context, 2), getHeight()
									- DensityUtils.dp2px(context, 36)
									+ DensityUtils.dp2px(context, 35),
							textPaintWhite);

			} else if (i == 0) {
				canvas.drawText(startDay + i + "天",
						DensityUtils.dp2px(context, 2),
						getHeight() - DensityUtils.dp2px(context, 36)
								+ DensityUtils.dp2px(context, 35),
						textPaintGreen);
			} else {
				canvas.drawText(i + 1 == 3 ? "连续" + (startDay + i) + "天" : startDay
						+ i + "天", i + 1 == 3 ? i
						* ((width - radius * 2) / (lenght - 1))
						- DensityUtils.dp2px(context, 10) : i
						* ((width - radius * 2) / (lenght - 1))
						- DensityUtils.dp2px(context, 2), getHeight()
						- DensityUtils.dp2px(context, 36)
						+ DensityUtils.dp2px(context, 35), textPaintGreen);
			}

		}

	}

	@Override
	protected void onMeasure(int wMS, int hMS) {
		// The width spec is ignored: width is always the screen width minus 20dp, and it is kept
		// in the field because onDraw takes every x position from it rather than from getWidth().
		int screenWidth = ScreenUtils.getScreenWidth(context);
		// 宽度为屏幕宽度减去20dp
		width = DensityUtils.dp2px(context, 20);
		width = screenWidth - width;
		height = measureHeight(hMS);
		setMeasuredDimension((int) width, (int) height);
	}

	/**
	 * AT_MOST and EXACTLY both take the spec size; UNSPECIFIED asks for the scaled bitmap height
	 * of mBitHeight pixels plus 20dp.
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (specMode) {
		case MeasureSpec.AT_MOST:
			Log.e(TAG, "子容器可以是声明大小内的任意大小");
			result = specSize;
			break;
		case MeasureSpec.EXACTLY:
			Log.e(TAG, "父容器已经为子容器设置了尺寸,子容器应当服从这些边界,不论子容器想要多大的空间");
			result = specSize;
			break;
		case MeasureSpec.UNSPECIFIED:
			Log.e(TAG, "父容器对于子容器没有任何限制,子容器想要多大就多大");
			result = (int) (noSignBitmap.getHeight() + DensityUtils.dp2px(
					context, 20));
			break;
		}
		Log.e(TAG, "大小为:" + result);
		return result;
	}

	/**
	 * Runs on the handler's thread with the value from before the increment; while it is within
	 * targetWidth the view redraws, and the first value past it ends the run and notifies the
	 * listener.
	 */
	private void setAnimWidth(float currentwidth) {
		if (currentwidth <= targetWidth) {
			invalidate();
		} else {
			stop();
			if (listener != null)
				listener.onSignProgressStop();
		}
	}

	/**
	 * 停止动画
	 */
	private synchronized void stop() {
		// Cancelling the task stops further ticks; with isRunning false and both references
		// cleared, the next start builds a fresh Timer and task.
		isRunning = false;
		if (player != null) {
			player.cancel();
			player = null;
			timer = null;
		}
	}

	/**
	 * Runs on the Timer thread, so it only posts the work; currentWidth++ hands the old value to
	 * setAnimWidth and then advances by one pixel.
	 */
	class Player extends TimerTask {

		@Override
		public void run() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					setAnimWidth(currentWidth++);
				}
			});
		}
	}

	/**
	 * Called when the animated line passes targetWidth and the run stops.
	 */
	public interface OnSignProgressListener {
		void onSignProgressStop();
	}
}
