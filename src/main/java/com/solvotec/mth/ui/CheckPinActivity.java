/*
 * Binds an account to a phone number through an SMS code, then logs the user in. The phone, user
 * ID and user name come from the Intent's account info, and a non-empty "phone" extra replaces the
 * phone. Tapping the code link sends a code and starts a 30-second countdown that updates the link
 * on the UI thread. Tapping commit posts the code with the stored values. The success handler
 * chains the requests: the binding reply saves the session data and phone and asks for the socket
 * address. That reply is saved, user info is loaded under connection ID 5, and the listener
 * callback for ID 5 opens the main screen.
 */
package com.solvotec.mth.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.MthAccountInfo;
import com.solvotec.mth.manager.Indicator;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.SettingUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 账号绑定页面
 */
public class CheckPinActivity extends BaseTitleLoadingActivity implements
		View.OnClickListener, UserInfoManager.OnUserInfoLoadCompleteListener {

	private EditText etPin;
	private TextView tvGetPhoneCode;
	private Button btnCommit;

	/**
	 * Seconds left before a new code may be requested; Repeat lowers it once per tick and
	 * setCanGetPin puts it back to 30.
	 */
	private int time = 30;
	private Timer timer;
	private Repeat repeat;

	/**
	 * 绑定成功后需要获取用户信息
	 */
	private UserInfoManager userInfoManager;
	public static final String MTH_ACCOUNT_INFO = "mth_account_info";
	private MthAccountInfo mai;

	/**
	 * These start as empty strings, so the binding call gets "" rather than null for any value the
	 * Intent did not supply.
	 */
	private String pin = "";
	private String phone = "";
	private String mthUserID = "";
	private String mthUser = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getData();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_pin);
		bindMyViews();

		userInfoManager = UserInfoManager.getInstance();
		// Paired with the removal in onDestroy.
		userInfoManager.addOnUserInfoLoadCompleteListener(this);
	}

	private void getData() {
		mai = (MthAccountInfo) getIntent().getSerializableExtra(
				MTH_ACCOUNT_INFO);
		if (mai != null) {
			if (!TextUtils.isEmpty(mai.getMobile()))
				phone = mai.getMobile();
			if (!TextUtils.isEmpty(mai.getMthUserID()))
				mthUserID = mai.getMthUserID();
			if (!TextUtils.isEmpty(mai.getMthUser()))
				mthUser = mai.getMthUser();

		}
		// the phone typed on CheckPhoneActivity is the one the code goes to and that is bound
		if (!TextUtils.isEmpty(getIntent().getStringExtra("phone")))
			phone = getIntent().getStringExtra("phone");
	}

	private void bindMyViews() {
		etPin = (EditText) findViewById(R.id.etPin);
		tvGetPhoneCode = (TextView) findViewById(R.id.tvGetPhoneCode);
		btnCommit = (Button) findViewById(R.id.btnCommit);

		btnCommit.setOnClickListener(this);
		tvGetPhoneCode.setOnClickListener(this);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("账号绑定");
		setTitleColor(getResources().getColor(R.color.white));
		setLeftTextColor(getResources().getColor(R.color.white));
		setTitleBgColor(getResources().getColor(R.color.title_bg));
		setTitlteButtomLineVisisble(true);
		setLeftImage(R.drawable.angleleft);
		setStatusBarColor(R.color.title_bg);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tvGetPhoneCode:
			getPhonePin();
			break;
		case R.id.btnCommit:
			if (validate()) {

				commitPin();
			}
			break;

		}
	}

	/**
	 * 获取手机验证码接口
	 */
	private void getPhonePin() {

		// With no phone (typed or from the account info), tapping does nothing: no request and no countdown.
		if (!TextUtils.isEmpty(phone)) {
			String version = "210";
			// This screen passes "2" as the second argument, where FindPasswordActivity passes
			// "1".
			mClient.sendCode(phone, "2", version);

			timer = new Timer();
			repeat = new Repeat();
			// Delay 0 makes the first tick run at once, so the label shows 29 right away; after 30
			// ticks, about 29 seconds later, time reaches 0 and the link is enabled again.
			timer.schedule(repeat, 0, 1000);
			// With the link unclickable, a second tap cannot start another timer while one is
			// counting.
			tvGetPhoneCode.setClickable(false);
			tvGetPhoneCode.setTextColor(getResources().getColor(
					R.color.text_color_gray));
		}
	}

	class Repeat extends TimerTask {

		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Both time and the label are changed only inside runOnUiThread.
					time--;
					tvGetPhoneCode.setText(time + "秒后重新发送");
					if (time == 0) {
						setCanGetPin();
					}
				}
			});
		}

	}

	private void setCanGetPin() {
		tvGetPhoneCode.setText("获取验证码");
		tvGetPhoneCode.setClickable(true);
		tvGetPhoneCode.setTextColor(getResources().getColor(
				R.color.text_color_blue));
		// Cancelling the task stops the ticks, and time is reset so the next send counts from 30
		// again.
		repeat.cancel();
		repeat = null;
		timer = null;
		time = 30;
	}

	/**
	 * 提交账号绑定接口
	 */
	private void commitPin() {
		showLoading();
		try {
			// An exception from this call is printed and otherwise ignored.
			mClient.mthBingding(pin, phone, mthUserID, mthUser);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		super.success(urlId, state, connectionId, data);
		// A sendCode reply needs no handling because the countdown already started when the link
		// was tapped.
		if (urlId == R.string.sendCode) {
		} else if (urlId == R.string.mthBingding) {
			JSONObject jo = (JSONObject) data;
			String sessionId = JSONUtil.getString(jo, "sessionId");
			String customerId = JSONUtil.getString(jo, "customerId");
			String sign = JSONUtil.getString(jo, "sign");

			// Session ID, customer ID and sign are written to settings before the socket request,
			// so later requests can use them.
			SettingUtils.putSessionId(sessionId);
			SettingUtils.putCustomerId(customerId);
			SettingUtils.putPassword(sign, false);
			SettingUtils.putUserphone(phone);
			// As after a partner login, the IM server's address comes next, then the user info.
			mClient.getSocketInfo();
		} else if (urlId == R.string.getSocket) {
			JSONObject jo = (JSONObject) data;
			SettingUtils.putSocketIP(JSONUtil.getString(jo, "ipAddress"));
			SettingUtils.putSocketPort(JSONUtil.getString(jo, "port"));
			// The 5 here is the connection ID matched in onUserInfoLoadComplete.
			userInfoManager.getUserInfoFromNet(5);
		}
	}

	private boolean validate() {
		pin = etPin.getText().toString();
		if (TextUtils.isEmpty(pin)) {
			AlertUtils.toast(CheckPinActivity.this, "请输入验证码");
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		userInfoManager.removeOnUserInfoLoadCompleteListener(this);
	}

	@Override
	public void onUserInfoLoadComplete(int connectionId, boolean isSuccess) {
		// The dialog is hidden on every completion, whatever its result; only a successful load
		// with ID 5 opens the main screen.
		hideLoadingDialog();
		if (isSuccess) {
			switch (connectionId) {
			case 5:
				Indicator.goMian(this);
				break;
			}
		}
	}
}
