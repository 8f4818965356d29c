/*
 * Plays an unlock code as sound through the speaker for a door lock. On creation it asks
 * DoorAction for the user's passphrase while a loading dialog is shown. The play button appears
 * only after a reply with code "1" and a non-empty passphrase. Each tap toggles isSoundPlay.
 * Starting authorizes the sound library with a salted digest and, on a zero result, launches
 * RunOpenDoorThread, which writes encoded audio for as long as the flag stays true. stopSound and
 * onStop clear the flag, which ends the loop and stops the track.
 */
package com.solvotec.mth.ui.me;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.frame.util.security.MessageDigestUtils;
import com.solvotec.mth.R;
import com.solvotec.mth.door.DoorAction;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.key18.sndapi.SndApi;

import java.nio.ByteBuffer;

/**
 * 声波开锁
 */
public class ShengBoActivity extends BaseTitleLoadingActivity {

	private TextView tv;

	private ImageView ivContolSound;

	public static final String TAG = ShengBoActivity.class.getSimpleName();
	private DoorAction da;
	/**
	 * Empty until the passphrase request succeeds; the sender thread reads it again on every loop
	 * pass.
	 */
	private String mPassphrase = "";
	boolean mIsOpenDoor;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sheng_bo);
        // 绑定xml中控件
        bindViews();

		da = new DoorAction(this, new DoorAction.DoorActionListener() {
			
			@Override
			public void success(String returnCode, String passphrase) {
				hideLoadingDialog();
				// Only "1" stores the passphrase; "-2811" shows the no-key notice, and any other
				// code just closes the dialog.
				if(TextUtils.equals("1",returnCode)){
					mPassphrase = passphrase;
					LOG.i(TAG,"passphrase received");
					if(!TextUtils.isEmpty(passphrase)){
						ivContolSound.setVisibility(View.VISIBLE);
				        tv.setVisibility(View.VISIBLE);
					}
				}else if(TextUtils.equals("-2811",returnCode)){
					AlertUtils.toast(ShengBoActivity.this, "您的电话号码还没有被分配钥匙");	
				}
			}
			
			@Override
			public void failure() {
				AlertUtils.toast(ShengBoActivity.this, "加载失败");
				hideLoadingDialog();
			}
		});
		
		getPassphrase();

		if (!isSoundPlay) {
			ivContolSound.setImageResource(R.drawable.voiceplay_button_pause);
			tv.setText("点击按钮解锁");
		}

		ivContolSound.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (!isSoundPlay) {
					startSound();
				} else {
					stopSound();
				}
			}
		});

	}

	/**
	 * 获取锁钥匙
	 */
	private void getPassphrase() {

		// Both listener callbacks hide the loading dialog that is opened here.
		da.getPassphrase();
		showLoading();
	}

	/**
	 * 绑定界面视图xml中涉及的控件
	 */
	private void bindViews() {
        ivContolSound = (ImageView) findViewById(R.id.ivContolSound);
        tv = (TextView) findViewById(R.id.tv);
	}

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("e卡钥");
    }

	/**
	 * 验证通过后开始播放开锁声波，图片和文字显示播放中
	 */
	protected void startSound() {
		// The authorization input is the MD5 of the library's salt followed by its auth key,
		// packed into one buffer sized for both; if digesting throws, isAuth stays -1 and nothing
		// plays.
		byte[] s = SndApi.Salt();
		ByteBuffer buf = ByteBuffer.allocate(s.length
				+ SndApi.sndApiAuthKey.length);
		buf.put(s);
		buf.put(SndApi.sndApiAuthKey);
		int isAuth = -1;
		try {
			isAuth = SndApi.Auth(MessageDigestUtils.messageDigest(buf.array(), "MD5"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The flag is set whether or not authorization passes, so the next tap goes to stopSound
		// either way.
		isSoundPlay = true;
		LOG.i( TAG ,"isAuth: " + isAuth);
		if (isAuth == 0) {
			new Thread(new RunOpenDoorThread()).start();

			ivContolSound.setImageResource(R.drawable.voiceplay_button_playing);
			 tv.setText("点击按钮暂停");
		}
	}

	/**
	 * Shared by the UI thread, which sets and clears it, and the sender thread, which loops while
	 * it is true.
	 */
	boolean isSoundPlay = false;

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen ends the sender loop, so the sound stops.
		isSoundPlay = false;
	}

	/**
	 * 停止播放开锁声波，图片和文字显示暂停
	 */
	protected void stopSound() {
		ivContolSound.setImageResource(R.drawable.voiceplay_button_pause);
		 tv.setText("点击按钮解锁");

		isSoundPlay = false;
	}

	/**
	 * 验证通过后开始发送声波数据
	 */
	protected void getSound() {
		// Same authorization as startSound, but it touches neither the flag nor the views, so the
		// started thread sends only if isSoundPlay is already true.
		byte[] s = SndApi.Salt();
		ByteBuffer buf = ByteBuffer.allocate(s.length
				+ SndApi.sndApiAuthKey.length);
		buf.put(s);
		buf.put(SndApi.sndApiAuthKey);
		int isAuth = -1;
		try {
			isAuth = SndApi.Auth(MessageDigestUtils.messageDigest(buf.array(), "MD5"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		LOG.i( TAG ,"isAuth: " + isAuth);
		if (isAuth == 0) {
			new Thread(new RunOpenDoorThread()).start();
		}
	}

	public static void actionActivity(Context context) {
		Intent intent = new Intent(context, ShengBoActivity.class);
		context.startActivity(intent);
	}

	class RunOpenDoorThread implements Runnable {
		/**
		 * Turns a length from 0 to 15 into a single hex digit.
		 */
		char[] HexEnum = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };

		@Override
		public void run() {
			try {
				// A 44.1 kHz mono 16-bit streaming track with a 44100-byte buffer; in stream mode,
				// write blocks while the buffer is full.
				AudioTrack mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
						AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT, 44100,
						AudioTrack.MODE_STREAM);
				mAudio.play();
				while (isSoundPlay) {
					// Frame text is "5", then the passphrase length as one hex digit, then the
					// passphrase: "1234" gives "541234". Only lengths up to 15 have a digit in
					// HexEnum.
					String wtmpStr = "5" + HexEnum[mPassphrase.length()]
							+ mPassphrase;
					short[] data = SndApi.Make(wtmpStr, 1);

					// A null frame from Make is skipped, and the loop tries again after the pause.
					if (data != null) {
						mAudio.write(data, 0, data.length);
					}
					LOG.i(TAG ,"SEND OPEN LOCK................");
					Thread.sleep(20);
				}
				mAudio.stop();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
