/*
 * Shows the launch screen and, after a fixed delay, routes the user to one of three places. First
 * start or a newly raised version goes to the guide, a logged-in user goes to AdvertisActivity,
 * and anyone else goes to login. onCreate reads both flags and schedules exactly one delayed
 * runnable. The skip button and onDestroy cancel any pending runnable; the skip button then takes
 * the same route at once. Each launch also empties the emoticon folder on external storage.
 */
package com.solvotec.mth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.Ad;
import com.solvotec.mth.manager.Indicator;
import com.solvotec.mth.manager.LoginManager;
import com.solvotec.mth.manager.UpdateManager;
import com.solvotec.mth.network.MthHttpResponseListener;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.DensityUtils;
import com.solvotec.mth.utils.FileUtil;
import com.solvotec.mth.utils.ScreenUtils;
import com.solvotec.mth.utils.SettingUtils;
import com.google.gson.Gson;

import java.io.File;

public class SplashActivity extends BaseTitleLoadingActivity implements MthHttpResponseListener {
	public static final String TAG = "SplashActivity";
	/**
	 * Milliseconds that the automatic route waits before leaving the splash.
	 */
	private final int DELAY = 3000;
	private Handler mHandler = new Handler();
	private boolean isFirstStart;
	private boolean isJustUpgrade;
	
	private final int FIRST_START = 0;
	private final int VERSION_UPGRADE = 1;
	private String oldVersion = "";
	private String currentVersion = "";
	
	private Runnable mainDelayRunnable;
	private Runnable loginDelayRunnable;
	private Runnable guildDelayRunnable;
	private TextView jump;
	private Ad ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both flags are read before anything is scheduled. goNextDelay clears the first-start
		// setting at once, but the field stays true, so the skip button still leads to the guide.
		isFirstStart = SettingUtils.isFirstStart();
		isJustUpgrade = compareVersion();
		// Scheduling happens before the layout is set; posting only queues the runnable on the
		// main looper.
		goNextDelay(); 
		setContentView(R.layout.activity_splash);
		bindMyViews();
		FileUtil.deleteAllFiles(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mth/Emoticons/"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeAllRunnable();
	}

	private void goNextDelay() {
		if (isFirstStart) {
			goGuidDelay(FIRST_START);
			SettingUtils.putIsFirstStart(false);
		} else if(isJustUpgrade){
			goGuidDelay(VERSION_UPGRADE);
		}else{
			if (LoginManager.hasLogin()) {
				goMainDelay();
			} else {
				goLoginDelay();
			}
		}
	}

	private void bindMyViews() {
		jump = (TextView) findViewById(R.id.jump);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) jump.getLayoutParams();
		// The skip label sits 15dp below the status bar height at the top and 15dp in from the
		// right edge.
		lp.topMargin = ScreenUtils.getStatusHeight(this) + DensityUtils.dp2px(this, 15);
		lp.rightMargin = DensityUtils.dp2px(this, 15);
		jump.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					// Pending delayed routes are removed first, so the chosen screen is not opened
					// a second time when the delay runs out.
					removeAllRunnable();
					if (SplashActivity.this.isFirstStart) {
						SettingUtils.putIsFirstStart(false);
						SplashActivity.this.goGuid(FIRST_START);
					} else if(SplashActivity.this.isJustUpgrade){
						goGuid(VERSION_UPGRADE);
					}else{
						if (LoginManager.hasLogin()) {
							goMianScreen();
						} else {
							goLogin();
						}
					}
				}
			});
	}
	
	//比较版本号
	private boolean compareVersion(){
		// Versions are compared as plain strings, character by character: current "1.2.0" against
		// stored "1.1.5" gives a positive result and counts as an upgrade. The stored version
		// moves forward only in that case, so the upgrade guide appears once per new version. Any
		// exception leaves the result false.
		boolean isJustUpgrade = false;
		try {
			oldVersion = SettingUtils.getOldVersion();
			currentVersion = UpdateManager.getLocalVersion(this);
			int compare = currentVersion.compareTo(oldVersion);
			LOG.i(TAG, "oldVersion:" + oldVersion);
			LOG.i(TAG, "currentVersion:" + currentVersion);
			LOG.i(TAG, "compare:" + compare);
			if(compare > 0){
				isJustUpgrade = true;
				SettingUtils.putOldVersion(currentVersion);
			}else{
				isJustUpgrade = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isJustUpgrade;
	}

	
	@Override
	public void setAboutTitle() {
		setNoTitle();
	}
	
	@Override
	protected boolean isStatudBarFloat() {
		return true;
	}

	private void goGuidDelay(final int type) {
		guildDelayRunnable = new Runnable() {
			@Override
			public void run() {
				goGuid(type);
			}
		};
		mHandler.postDelayed(guildDelayRunnable, DELAY);
	}

	private void goMainDelay() {
		mainDelayRunnable = new Runnable() {
			@Override
			public void run() {
				goMianScreen();
			}
		};
		mHandler.postDelayed(mainDelayRunnable, DELAY);
	}
	
	private void goLoginDelay() {
		loginDelayRunnable = new Runnable() {
			@Override
			public void run() {
				goLogin();
			}
		};
		mHandler.postDelayed(loginDelayRunnable, DELAY);
	}
	
	private void goGuid(int type) {
		// A delayed run that fires after the activity has started finishing opens nothing. A type
		// other than the two constants does nothing.
		if (isFinishing()) {
			return;
		}
		if(type == FIRST_START){
			GuideActivity.actionActivity(this, "first_start");
			finish();
		}else if(type == VERSION_UPGRADE){
			GuideActivity.actionActivity(this, "version_upgrade");
			finish();
		}
	}

	private void goLogin() {
		Indicator.goLogin(this);
		finish();
	}

	private void goMianScreen() {
		// A logged-in user passes through AdvertisActivity rather than a main screen.
		Intent intent = new Intent(this, AdvertisActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * goNextDelay schedules only one of these per launch; null checks skip the runnables that were
	 * never created.
	 */
	private void removeAllRunnable() {
		if (guildDelayRunnable != null) {
			mHandler.removeCallbacks(guildDelayRunnable);
		}
		if (mainDelayRunnable != null) {
			mHandler.removeCallbacks(mainDelayRunnable);
		}
		if (loginDelayRunnable != null) {
			mHandler.removeCallbacks(loginDelayRunnable);
		}
	}
	
	private void getAd(){
		mClient.getAd();
	}

	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		Gson gson = new Gson();
		// The response is parsed into Ad from its string form, and the URL is only shown in a
		// toast and logged.
		ad = gson.fromJson(data.toString(), Ad.class);
		AlertUtils.toast(this, ad.getUrl());
		LOG.i(TAG,"url:  "+ad.getUrl());
	}
}
