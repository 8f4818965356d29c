/*
 * Shake-to-win screen. While the accelerometer listener is registered, a shake past the threshold
 * vibrates the phone, sends a gift request, plays a sound and starts a split-image animation. The
 * animation runs in two stages chained by listeners, and AnimationIsEnd ignores further shakes
 * until the closing stage ends. The gift reply and the animation end may arrive in either order.
 * Whichever comes second, with the gift parsed and the animation finished, returns the gift as the
 * activity result, shows a toast and finishes.
 */
package com.solvotec.mth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.Gift;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;

import java.io.IOException;
import java.util.HashMap;

public class RockActivity extends BaseTitleLoadingActivity implements
		SensorEventListener {


	/**
	 * Threshold in m/s², compared with the absolute x or y acceleration. The z axis is never
	 * checked.
	 */
	private final int ROCKPOWER = 13;// 摇一摇的冲击力

	private SensorManager mSensorManager;
	private ImageView img_up;
	private ImageView img_down;
	private Animation start_Up;
	private Animation start_Down;
	private Animation end_Up;
	private Animation end_Down;
	private ImageButton img_close;

	/**
	 * True while no shake animation is running. It is set false when start_Up starts and true only
	 * when end_Up ends.
	 */
	private boolean AnimationIsEnd = true;

	private Vibrator mVibrator;
	private Gift gift;

	private SoundPool sndPool;
	/**
	 * Key 0 holds the id that SoundPool returned for the shake sound.
	 */
	private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rock);
		mSensorManager=(SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		bindMyViews();
		initAmimation();
		loadSound();
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setNoTitle();
	}

	private void loadSound() {
		// At most one stream plays at a time, on the system audio stream.
		sndPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);

		try {
			soundPoolMap.put(0,
					sndPool.load(getAssets().openFd("sound/shake_sound_male.mp3"), 1));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
  
	/**
	 * android摇一摇声音特效
	 */
	public void payShakeSound() {
		// Plays at full volume on both channels, with no loop, at a rate of 1.2.
		sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);// 摇一摇声音
	}

	// 初始化摇一摇动画
	private void initAmimation() {
		start_Up = AnimationUtils.loadAnimation(this, R.anim.anim_rock_start_up);
		start_Down = AnimationUtils.loadAnimation(this,R.anim.anim_rock_start_down);
		end_Up = AnimationUtils.loadAnimation(this,R.anim.anim_rock_end_up);
		end_Down = AnimationUtils.loadAnimation(this,R.anim.anim_rock_end_down);

		start_Up.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				AnimationIsEnd = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The closing stage swaps directions: the upper image gets end_Down and the lower
				// image gets end_Up.
				img_up.startAnimation(end_Down);
				img_down.startAnimation(end_Up);
			}
		});

		end_Up.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// This handles a gift reply that came while the animation was running. gift is
				// cleared after delivery, so it cannot be delivered twice.
				AnimationIsEnd = true;
				if (gift != null) {
					Intent intent = new Intent();
					intent.putExtra("gift", gift);
					setResult(Activity.RESULT_OK, intent);
					finish();
					AlertUtils.toast(context, "恭喜你，摇到礼券" + gift.getAmount() + "元");
					gift = null;
				}
			}
		});
	}

	private void bindMyViews() {
		img_up=(ImageView) findViewById(R.id.img_up);
		img_down=(ImageView) findViewById(R.id.img_down);
		img_close=(ImageButton) findViewById(R.id.img_close);

		img_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered in onResume and removed in onStop, so readings still arrive
		// while the activity is only paused.
		mSensorManager.registerListener(this, mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onStop() {
		mSensorManager.unregisterListener(this);
		super.onStop();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Shakes are ignored while an animation is running, which also keeps them from sending
		// further gift requests.
		if(AnimationIsEnd){
			int sensorType = event.sensor.getType();
		    // 获取三个方向值
		    float[] values = event.values;  
		    if (sensorType == Sensor.TYPE_ACCELEROMETER) {
		      // For example, x at -14 triggers because its absolute value 14 is greater than 13. x
		      // at 5 with y at 12 does not trigger.
		      if ((Math.abs(values[0]) > ROCKPOWER || Math.abs(values[1]) > ROCKPOWER)) {
		      // 摇动手机后，再伴随震动提示~~    
		      mVibrator.vibrate(500);
		      //发起摇一摇请求
		      mClient.giftsRock();
		      //开启动画
		      img_up.startAnimation(start_Up);
		      img_down.startAnimation(start_Down);
		      //开启声音
		      payShakeSound();
		      }
		    }
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected void failure(int urlId, int state, int connectionId, Object data) {
		super.failure(urlId, state, connectionId, data);
	}

	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		super.success(urlId, state, connectionId, data);
		// The gift is always stored here. It is delivered now only if the animation has already
		// ended.
		gift = Gift.createFromJson(data.toString());
		// If the animation is still running, end_Up's end listener delivers the stored gift
		// instead.
		if (AnimationIsEnd) {
			Intent intent = new Intent();
			intent.putExtra("gift", gift);
			setResult(Activity.RESULT_OK, intent);
			finish();
			AlertUtils.toast(context, "恭喜你，摇到礼券" + gift.getAmount() + "元");
			gift = null;
		}
	}

	@Override
	public void loadError(int urlId, int connectionId, Object data) {
		super.loadError(urlId, connectionId, data);
	}


}
