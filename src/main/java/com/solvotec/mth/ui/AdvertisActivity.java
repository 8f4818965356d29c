/*
 * Acts as the launch screen. onCreate reads the first-start flag and compares the stored version
 * name with the installed one, then schedules one jump three seconds out: to the guide after an
 * upgrade, else to the main tabs when logged in, else to login. The layout shows a weekday picture
 * chosen from the current GMT+8 date. Its skip label cancels the pending jump and makes the same
 * choice at once. All delayed runnables share one Handler, and removeAllRunnable clears them on
 * skip and in onDestroy so the screen does not navigate after it is gone. success parses a server
 * reply into an Ad and toasts its url.
 */
package com.solvotec.mth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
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
import com.solvotec.mth.utils.ScreenUtils;
import com.solvotec.mth.utils.SettingUtils;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.TimeZone;

public class AdvertisActivity extends BaseTitleLoadingActivity implements
        MthHttpResponseListener {

	public static final String TAG = "SplashActivity";
	private static String mWay;
	private TextView jump;
	private final int DELAY = 3000;
	/**
	 * Built on the thread that creates the activity, so posted runnables run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	private boolean isFirstStart;

	private Ad ad;

	/**
	 * Type codes for goGuid, which turns them into the guide extras "first_start" and
	 * "version_upgrade"; the launch logic here passes only VERSION_UPGRADE.
	 */
	private final int FIRST_START = 0;
	private final int VERSION_UPGRADE = 1;

	private String oldVersion = "";
	private String currentVersion = "";
	private Runnable guildDelayRunnable;
	private Runnable mainDelayRunnable;
	private Runnable loginDelayRunnable;
	private ImageView ivStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both flags are read before goNextDelay uses them.
		isFirstStart = SettingUtils.isFirstStart();
		isJustUpgrade = compareVersion();
		// Runs before setContentView, which is harmless: the runnable fires three seconds later on
		// this same thread, after the views exist.
		goNextDelay();
		setContentView(R.layout.activity_splash);
		bindMyViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeAllRunnable();
	}

	private void goNextDelay() {
		// An upgrade takes priority over login state, so the guide opens even for a logged-in
		// user; either value of isFirstStart leads to the same targets.
		if (isFirstStart) {
			if (isJustUpgrade) {
				goGuidDelay(VERSION_UPGRADE);
			} else {
				if (LoginManager.hasLogin()) {
					goMainDelay();
				} else {
					goLoginDelay();
				}
			}
		} else {
			if (isJustUpgrade) {
				goGuidDelay(VERSION_UPGRADE);
			} else {
				if (LoginManager.hasLogin()) {
					goMainDelay();
				} else {
					goLoginDelay();
				}
			}
		}

	}

	private boolean isJustUpgrade;

	private void bindMyViews() {
		jump = (TextView) findViewById(R.id.jump);
		ivStart = (ImageView) findViewById(R.id.ivStart);
		Calendar c = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, taken in the fixed zone: 17:00 UTC
		// on a Saturday is already Sunday here and shows the Sunday picture. mWay is then replaced
		// by the matching Chinese weekday character.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		if ("1".equals(mWay)) {
			ivStart.setImageResource(R.drawable.sunday);
			mWay = "天";

		} else if ("2".equals(mWay)) {
			ivStart.setImageResource(R.drawable.monday);
			mWay = "一";
		} else if ("3".equals(mWay)) {
			ivStart.setImageResource(R.drawable.tuesday);
			mWay = "二";
		} else if ("4".equals(mWay)) {
			ivStart.setImageResource(R.drawable.wednesday);
			mWay = "三";
		} else if ("5".equals(mWay)) {
			ivStart.setImageResource(R.drawable.thursday);
			mWay = "四";
		} else if ("6".equals(mWay)) {
			ivStart.setImageResource(R.drawable.friday);
			mWay = "五";
		} else if ("7".equals(mWay)) {
			ivStart.setImageResource(R.drawable.saturday);
			mWay = "六";
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) jump
				.getLayoutParams();
		// Pushes the skip label below the status bar height plus 15 dp, because this screen
		// reports its status bar as floating over content.
		lp.topMargin = ScreenUtils.getStatusHeight(this)
				+ DensityUtils.dp2px(this, 15);
		lp.rightMargin = DensityUtils.dp2px(this, 15);
		jump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The timed jump is cancelled first so the target screen is not started a second
				// time.
				removeAllRunnable();
				if (isFirstStart) {
					if (isJustUpgrade) {
						goGuid(VERSION_UPGRADE);
					} else {
						if (LoginManager.hasLogin()) {
							goMianScreen();
						} else {
							goLogin();
						}
					}
				} else {
					if (isJustUpgrade) {
						goGuid(VERSION_UPGRADE);
					} else {
						if (LoginManager.hasLogin()) {
							goMianScreen();
						} else {
							goLogin();
						}
					}
				}
			}
		});
	}

	private boolean compareVersion() {
		boolean isJustUpgrade = false;
		try {
			oldVersion = SettingUtils.getOldVersion();
			currentVersion = UpdateManager.getLocalVersion(this);
			// Plain character-by-character String comparison: "2.0" against "1.9" gives 1, counted
			// as an upgrade, while equal strings give 0. On an upgrade the new name is stored, so
			// the next launch compares equal and skips the guide. Any exception leaves the result
			// false.
			int compare = currentVersion.compareTo(oldVersion);
			LOG.i(TAG, "oldVersion:" + oldVersion);
			LOG.i(TAG, "currentVersion:" + currentVersion);
			LOG.i(TAG, "compare:" + compare);
			if (compare > 0) {
				isJustUpgrade = true;
				SettingUtils.putOldVersion(currentVersion);
			} else {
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
		// A runnable that fires while the activity is already finishing does not start the guide.
		if (!isFinishing()) {
			if (type == FIRST_START) {
				GuideActivity.actionActivity(this, "first_start");
				finish();
			} else if (type == VERSION_UPGRADE) {
				GuideActivity.actionActivity(this, "version_upgrade");
				finish();
			}
		}
	}

	/**
	 * Each target finishes this activity so Back does not return to the splash.
	 */
	private void goLogin() {
		Indicator.goLogin(this);
		finish();
	}

	private void goMianScreen() {
		Intent intent = new Intent(this, MainTabActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * The null checks are needed because only the runnable for the chosen target is ever created.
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

	private void getAd() {
		mClient.getAd();
	}

	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		Gson gson = new Gson();
		ad = gson.fromJson(data.toString(), Ad.class);
		AlertUtils.toast(AdvertisActivity.this, ad.getUrl());
		LOG.i(TAG, "url:  " + ad.getUrl());
	}
}
