/*
 * Entry screen for a visitor who is not signed in, offering sign-up and sign-in. ViewUtils.inject
 * binds the two @OnClick methods to their buttons, and each one starts its screen with the
 * application context.
 */
package com.solvotec.mth.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solvotec.mth.R;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.LoginActivity;
import com.solvotec.mth.ui.RegisterPhoneActivity;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class TouristActivity extends BaseTitleLoadingActivity {
	protected static final int GET_PTOHO = 0;
	public static final String TAG = "MyCenterFragment";
	private UserInfoManager userInfoManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before inject so that the annotated buttons can be found.
		super.setContentView(R.layout.fragment_tourist);
		ViewUtils.inject(this);
	}

	protected boolean isNeedStatueBar() {
		return false;
	}

	@OnClick(R.id.btnRegis)
	public void goRegister(View v) {
		Intent register = new Intent(getApplicationContext(),
				RegisterPhoneActivity.class);
		startActivity(register);
	}

	@OnClick(R.id.btnLogin)
	public void goLogin(View v) {
		Intent login = new Intent(getApplicationContext(), LoginActivity.class);
		startActivity(login);
	}


}
