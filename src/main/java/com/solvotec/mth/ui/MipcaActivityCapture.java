/*
 * Scans for QR codes with zxing over the camera preview. The camera opens once the activity is
 * resumed and the preview surface exists, and closes on pause. Frames are requested one at a time
 * and decoded on the decode thread. The outcome is posted back to the main thread, which either
 * handles the text or asks for the next frame. handleResult sets finished so later frames are
 * ignored, and sets the result. It then either finishes, or, for a wallet scan holding a payment
 * code, waits for the payment answer before finishing.
 */
package com.solvotec.mth.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.Constant;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.bendi.bean.BaseBean;
import com.solvotec.mth.bendi.bean.UserToken;
import com.solvotec.mth.netswork.ParamsUtil;
import com.solvotec.mth.netswork.RequestResultLocalCallBack;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QR code scanner: shows the camera preview and decodes preview frames with zxing on a worker
 * thread, one frame at a time, until a code is found. The text goes back to the caller as
 * "result". Extra "isWall" marks a scan started from the wallet: a payment code found there (the
 * JSON of a code page: type, member_id, amount, flow_no) is paid from the wallet's balance first.
 */
public class MipcaActivityCapture extends BaseTitleActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private static final String TAG = "MipcaActivityCapture";

	@ViewInject(R.id.preview_view)
	private SurfaceView surfaceView;
	@ViewInject(R.id.tvScanTip)
	private TextView tvScanTip;

	private Camera camera;
	/**
	 * surfaceCreated comes only once per surface, so this flag tells onResume whether it must open
	 * the camera itself.
	 */
	private boolean hasSurface;
	/**
	 * Set once a code is handled. After that no frame is decoded or requested.
	 */
	private boolean finished;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private final Handler mainHandler = new Handler();
	/**
	 * Used only on the decode thread, for one frame at a time, and reset after every frame.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private String isWall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, whose setAboutTitle picks the title from it.
		isWall = getIntent().getStringExtra("isWall");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		ViewUtils.inject(this);
		tvScanTip.setText("将二维码放入框内，即可自动扫描");

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Only QR codes are looked for, and their content is read as UTF-8.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle(TextUtils.isEmpty(isWall) ? "二维码" : "扫一扫");
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = surfaceView.getHolder();
		// When the surface outlived the pause, surfaceCreated will not come again, so the camera
		// is opened here.
		if (hasSurface) {
			openCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		decodeThread.quit();
		super.onDestroy();
	}

	private void openCamera(SurfaceHolder holder) {
		// Guards against opening twice when both onResume and surfaceCreated reach this method.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				throw new RuntimeException("no camera");
			}
			// Rotates only the on-screen preview for portrait. The frame bytes handed to
			// onPreviewFrame keep the sensor orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// A one-shot callback delivers a single frame. The next frame is requested only after
			// this one fails to decode, so frames never pile up on the decode thread.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			LOG.e(TAG, "camera: " + e);
			closeCamera();
			AlertUtils.toast(this, "无法打开相机");
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Clears any pending frame callback before release, so no frame is delivered for a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/** Hands one preview frame (NV21, luminance first) to the decode thread. */
	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (data == null || cam == null || finished) {
			return;
		}
		// The preview size is read here on the main thread, while cam is still open. The decode
		// thread gets plain numbers.
		Camera.Size size = cam.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A found code ends the scan. Otherwise the next frame is requested,
						// unless the camera was closed or a result was handled in the meantime.
						if (text != null) {
							handleResult(text);
						} else if (camera != null && !finished) {
							camera.setOneShotPreviewCallback(MipcaActivityCapture.this);
						}
					}
				});
			}
		});
	}

	/** @return the QR code text in the frame, or null when there is none */
	private String decode(byte[] data, int width, int height) {
		try {
			// Uses the whole frame, with no crop and no mirroring. NV21 begins with width × height
			// luminance bytes, and that plane is what this source reads.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
					width, height, false);
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			// ReaderException just means no code was found in this frame, the normal case while
			// the user is still aiming.
			return null;
		} catch (RuntimeException e) {
			LOG.e(TAG, "decode: " + e);
			return null;
		} finally {
			// Runs on every exit path, so no state from this frame carries into the next decode.
			reader.reset();
		}
	}

	private void handleResult(String text) {
		if (finished) {
			return;
		}
		// Set first, so a second result that was already posted cannot vibrate or set the result
		// again.
		finished = true;
		LOG.i(TAG, "result: " + text);
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(200);
		}
		Intent data = new Intent();
		data.putExtra("result", text);
		setResult(RESULT_OK, data);
		// The result is set before any payment, so the caller gets the scanned text either way.
		// Without isWall, or when the text is no payment code, the screen closes at once.
		// Otherwise the payment callbacks close it.
		if (TextUtils.isEmpty(isWall) || !pay(text)) {
			finish();
		}
	}

	/** Pays a payment code from the wallet; false (nothing sent) when the text is no payment code. */
	private boolean pay(String text) {
		UserToken userToken = MthApplication.getInstance().getUserToken();
		JSONObject code;
		try {
			code = new JSONObject(text);
		} catch (JSONException e) {
			return false;
		}
		// optString gives an empty string for a missing key, so JSON without member_id or amount
		// is not sent.
		String memberId = code.optString("member_id"), amount = code.optString("amount");
		if (userToken == null || TextUtils.isEmpty(memberId) || TextUtils.isEmpty(amount)) {
			return false;
		}
		RequestParams params = ParamsUtil.getInstances().payment(userToken, code.optString("type"), amount,
				code.optString("flow_no"), memberId);
		MthApplication.getInstance().getmHttpRequest().httpLocalPost(this, Constant.payment, params, BaseBean.class,
				new RequestResultLocalCallBack() {
					@Override
					public void onSucess(BaseBean result) {
						if (result != null && "succ".equals(result.rsp_code)) {
							AlertUtils.toast(MipcaActivityCapture.this, "支付成功");
						} else {
							// Any answer other than succ shows the server's error_msg.
							AlertUtils.toast(MipcaActivityCapture.this, result == null ? "支付失败" : result.error_msg);
						}
						finish();
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						AlertUtils.toast(MipcaActivityCapture.this, errorMsg);
						finish();
					}
				});
		// True means a request is in flight, and both of its callbacks finish the screen.
		return true;
	}
}
