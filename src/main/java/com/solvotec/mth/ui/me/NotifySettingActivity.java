/*
 * Shows a screen titled "通知设置" that uses the activity_my_reply layout as its content.
 */
package com.solvotec.mth.ui.me;

import android.os.Bundle;

import com.solvotec.mth.R;
import com.solvotec.mth.ui.base.BaseTitleActivity;

public class NotifySettingActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_reply);
	}
	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("通知设置");
	}
}
