/*
 * Loads the picture named by the "path" extra, turns it upright by the angle BitmapUtil reads for
 * that path, and hands it to CropView. CropView fits the picture into the screen and keeps a
 * square frame inside it while the frame is dragged. The title bar's right button calls crop,
 * which asks CropView for the framed pixels, saves them under a time-stamped name, and finishes
 * with the file path or a cancel. A picture that cannot be read cancels at once, so cropView stays
 * null and crop does nothing.
 */
package com.solvotec.mth.cropimg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.solvotec.mth.Constant;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.BitmapUtil;
import com.solvotec.mth.utils.FileUtil;
import com.solvotec.mth.utils.Utils;

import java.io.File;

/**
 * Crops a square out of the picture at extra "path": the picture is shown whole, a square frame
 * is dragged over it, and "确定" writes the framed part as a JPEG into the image cache. The
 * result Intent carries that file as "path".
 */
public class CropImageActivity extends BaseTitleActivity {

	/** Longest side the picture is decoded at. */
	private static final int MAX_SIDE = 1024;

	/**
	 * Null when onCreate gave up on an unreadable picture.
	 */
	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("path");
		// A missing extra is treated the same as a picture that fails to decode.
		Bitmap bitmap = path == null ? null : Utils.addFilePath(path, MAX_SIDE);
		if (bitmap == null) {
			AlertUtils.toast(this, "图片读取失败");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// Turned before CropView sees it, so the frame and the crop both use the upright picture.
		bitmap = BitmapUtil.rotateBitmapByDegree(bitmap, BitmapUtil.getBitmapDegree(path));
		cropView = new CropView(this, bitmap);
		setContentView(cropView);
	}

	@Override
	public void setAboutTitle() {
		// Puts the confirm text on the right of the title bar and wires it to crop.
		super.setAboutTitle();
		setTitle("裁剪图片");
		setRightText1("确定");
		setRightText1ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				crop();
			}
		});
	}

	private void crop() {
		if (cropView == null) {
			return;
		}
		try {
			File dir = new File(Constant.CACHE_DIR_IMAGE);
			// The result of mkdirs is not checked; a folder that already exists is fine, and a
			// failed save lands in the catch.
			dir.mkdirs();
			// The millisecond time keeps crops from overwriting each other.
			File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
			FileUtil.saveFile(file, cropView.getCroppedBitmap());
			Intent data = new Intent();
			data.putExtra("path", file.getPath());
			setResult(RESULT_OK, data);
		} catch (Exception e) {
			// Any failure, including one inside getCroppedBitmap, cancels instead of returning a
			// path.
			e.printStackTrace();
			AlertUtils.toast(this, "图片剪切失败！");
			setResult(RESULT_CANCELED);
		}
		// The screen closes either way, so the caller always gets a result.
		finish();
	}

	/**
	 * Draws the picture fitted into the view with a movable square frame; outside the frame the
	 * picture is dimmed.
	 */
	static class CropView extends View {
		private final Bitmap bitmap;
		/**
		 * Where the fitted picture lies in view coordinates; empty until the first layout.
		 */
		private final RectF imageRect = new RectF();
		/**
		 * The square frame in view coordinates; dragging only moves it, and its size is set once
		 * per layout.
		 */
		private final RectF cropRect = new RectF();
		private final Paint dimPaint = new Paint();
		private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		/**
		 * Finger position of the previous event, so each move is applied as a delta.
		 */
		private float lastX, lastY;

		CropView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
			setBackgroundColor(Color.BLACK);
			// Black at 0x99 alpha, so the picture stays visible under the dimming.
			dimPaint.setColor(0x99000000);
			framePaint.setColor(Color.WHITE);
			framePaint.setStyle(Paint.Style.STROKE);
			framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Fits the whole picture, centred. For example, a 1000 x 500 picture in a 500 x 800
			// view gives scale = min(0.5, 1.6) = 0.5, an image of 500 x 250 at (0, 275, 500, 525),
			// and a frame side of 250 * 0.8 = 200 at (150, 300, 350, 500).
			float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			float iw = bitmap.getWidth() * scale;
			float ih = bitmap.getHeight() * scale;
			imageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
			float side = Math.min(iw, ih) * 0.8f;
			// A size change recentres the frame and drops any earlier drag.
			cropRect.set(imageRect.centerX() - side / 2, imageRect.centerY() - side / 2,
					imageRect.centerX() + side / 2, imageRect.centerY() + side / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The null source rect draws the whole bitmap scaled into imageRect.
			canvas.drawBitmap(bitmap, null, imageRect, null);
			// The top and bottom strips span the full width, while the side strips only cover the
			// frame's height, so no area is dimmed twice.
			canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, dimPaint);
			canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, dimPaint);
			canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
			canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, dimPaint);
			canvas.drawRect(cropRect, framePaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				// Claiming the down event is what makes the view receive the moves that follow.
				return true;
			case MotionEvent.ACTION_MOVE:
				// The frame follows the finger but stays inside the picture.
				float dx = event.getX() - lastX;
				float dy = event.getY() - lastY;
				// dx may go left only as far as the gap to the image's left edge (zero or
				// negative) and right only as far as the gap to its right edge. For example, with
				// the frame 10 px from the left edge, a move of -30 gives dx = -10.
				dx = Math.max(imageRect.left - cropRect.left, Math.min(dx, imageRect.right - cropRect.right));
				dy = Math.max(imageRect.top - cropRect.top, Math.min(dy, imageRect.bottom - cropRect.bottom));
				cropRect.offset(dx, dy);
				// Updated even when the move was clamped, so moving back starts moving the frame
				// at once instead of first winding off the overshoot.
				lastX = event.getX();
				lastY = event.getY();
				invalidate();
				return true;
			default:
				return super.onTouchEvent(event);
			}
		}

		/** The framed part in picture pixels; before layout, the centred square of the picture. */
		Bitmap getCroppedBitmap() {
			// Before layout there is no frame to map, so the centred largest square is returned.
			if (imageRect.width() <= 0 || cropRect.width() <= 0) {
				int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
				return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
						(bitmap.getHeight() - side) / 2, side, side);
			}
			// One factor serves both axes because the picture was scaled uniformly. With the
			// example layout: scale = 1000 / 500 = 2, x = 150 * 2 = 300, y = 25 * 2 = 50, side =
			// 200 * 2 = 400.
			float scale = bitmap.getWidth() / imageRect.width();
			int x = Math.max(0, Math.round((cropRect.left - imageRect.left) * scale));
			int y = Math.max(0, Math.round((cropRect.top - imageRect.top) * scale));
			int side = Math.round(cropRect.width() * scale);
			// Rounding can push the square a pixel past the bitmap edge; shrinking it keeps
			// createBitmap within bounds.
			side = Math.min(side, Math.min(bitmap.getWidth() - x, bitmap.getHeight() - y));
			return Bitmap.createBitmap(bitmap, x, y, side, side);
		}
	}
}
