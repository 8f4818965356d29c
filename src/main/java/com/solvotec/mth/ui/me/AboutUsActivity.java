package com.solvotec.mth.ui.me;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.solvotec.frame.checkupdate.UpgradeChecker;
import com.solvotec.mth.R;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.Utils;

public class AboutUsActivity extends BaseTitleActivity {
	private static final String TAG = "AboutUsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be inflated before the init steps, because initViews calls findViewById
		// on it.
		setContentView(R.layout.activity_about_us);
		initDatas();
		initViews();
		initEvents();
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("关于熟么");
	}

	private void initDatas() {
		// UpgradeChecker supplies the version string, which is shown later and is also logged.
		version = UpgradeChecker.getLocalVersion(AboutUsActivity.this);
		banquan1Str = Utils.getStringById(R.string.banquan1);
		banquan2Str = Utils.getStringById(R.string.banquan2);
		Log.i(TAG, "version:" + version);
		Log.i(TAG, "banquan2Str:" + banquan2Str);
		Log.i(TAG, "banquan1Str:" + banquan1Str);
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvAgreement = (TextView) findViewById(R.id.tvAgreement);
		tvPrivacyStrategy = (TextView) findViewById(R.id.tvPrivacyStrategy);
		banquan1 = (TextView) findViewById(R.id.banquan1);
		banquan2 = (TextView) findViewById(R.id.banquan2);

		// The app name and the version are joined with no separator between them.
		tvVersion.setText("熟么" + version);
		banquan1.setText(banquan1Str);
		banquan2.setText(banquan2Str);
	}

	private void initEvents() {
		tvAgreement.setOnClickListener(new View.OnClickListener() {// 点击用户协议的监听事件

					@Override
					public void onClick(View v) {
						goAgreemet();
					}
				});

		tvPrivacyStrategy.setOnClickListener(new View.OnClickListener() {// 点击隐私策略的监听事件

					@Override
					public void onClick(View v) {
						goPrivacyPolicy();
					}
				});
	}

	/**
	 * Both navigation helpers pass this activity as the context to the target's static
	 * actionActivity.
	 */
	protected void goPrivacyPolicy() {
		PrivacyPolicyActivity.actionActivity(this);
	}

	protected void goAgreemet() {
		UserAgreementActivity.actionActivity(this);
	}

	/**
	 * These fields stay null until onCreate has run initDatas and initViews.
	 */
	private TextView tvVersion, tvAgreement, tvPrivacyStrategy, banquan1,
			banquan2;
	private String version, banquan1Str, banquan2Str;
}
