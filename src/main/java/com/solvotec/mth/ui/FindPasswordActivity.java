/*
 * Resets a password by SMS code: the user enters a phone number, requests a code, then submits the
 * code with a new password. This screen builds its own MthHttpClient with itself as the listener
 * and handles replies in loadSuccess. There, state 1 means success and any other state shows the
 * reply data as a toast. A successful code send starts a 30-second countdown on the code link, and
 * a successful reset closes the screen. Each button first validates the fields it needs and stores
 * them in phone, pin and newPassword for the request.
 */
package com.solvotec.mth.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.network.MthHttpClient;
import com.solvotec.mth.network.MthHttpResponseListener;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码界面
 */
@SuppressLint("ResourceAsColor")
public class FindPasswordActivity extends BaseTitleLoadingActivity implements
		MthHttpResponseListener {

	/**
	 * Created at the end of onCreate, after bindViews, so it is null while the views are being set
	 * up.
	 */
	private MthHttpClient mClient;
	private EditText etPhone;
	private EditText etPin;
	private TextView tvGetPhoneCode;
	private EditText etNewPass;
	private String phone;
	private String pin;
	private String newPassword;
	private TextView tvComplete;
	private int time = 30;
	private Timer timer;
	private Repeat repeat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		bindViews();
		// Passing this makes the activity the response listener, so replies reach loadSuccess and
		// loadError.
		mClient = new MthHttpClient(this);
	}

	@Override
	public void setAboutTitle() {

		super.setAboutTitle();
		setTitle("找回密码");
		setLeftText("登录");
		setTitleColor(getResources().getColor(R.color.white));
		setLeftTextColor(getResources().getColor(R.color.white));
		setTitleBgColor(getResources().getColor(R.color.main_orange));
		setTitlteButtomLineVisisble(true);
		setLeftImage(R.drawable.angleleft);
		setStatusBarColor(R.color.main_orange);

	}

	private void bindViews() {
		etPhone = (EditText) findViewById(R.id.etPhone);
		etPin = (EditText) findViewById(R.id.etPin);
		etNewPass = (EditText) findViewById(R.id.etNewPass);
		tvComplete = (TextView) findViewById(R.id.tvComplete);
		tvGetPhoneCode = (TextView) findViewById(R.id.tvGetPhoneCode);
		tvComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validate()) {
					findPassword();
				}

			}
		});
		tvGetPhoneCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateGetCode()) {
					getCode();
				}

			}
		});
	}

	/**
	 * 获取验证码
	 */
	protected void getCode() {
		String version = "210";
		// Relies on validateGetCode having just stored phone during the same tap.
		mClient.sendCode(phone, "1", version);

	}

	/**
	 * 找回密码
	 */
	protected void findPassword() {
		// Uses the phone, pin and newPassword that validate stored during the same tap.
		mClient.forgotPassword(newPassword, phone, pin);
	}

	@Override
	public void loadStart() {
	}

	@Override
	public void loadSuccess(int urlId, int state, int connectionId, Object data) {
		if (state == 1) {
			if (urlId == R.string.sendCode) {

				// Any running countdown is cancelled and time reset before a new one starts, so
				// only one timer ticks at a time.
				if (timer != null) {
					timer.cancel();
				}
				time = 30;
				timer = new Timer();
				repeat = new Repeat();
				// Here the countdown starts only after the server accepts the send, so a rejected
				// send leaves the link clickable.
				timer.schedule(repeat, 0, 1000);
				tvGetPhoneCode.setClickable(false);
				tvGetPhoneCode.setTextColor(getResources().getColor(
						R.color.text_color_gray));
			} else if (urlId == R.string.forgotPassword) {
				goLogin();
			}
		} else {
			// Any state other than 1, for either request, is shown by toasting the reply's string
			// form.
			AlertUtils.toast(FindPasswordActivity.this, data.toString());
		}
	}

	// back to the login screen that opened this one (it still listens for the login)
	private void goLogin() {
		finish();
	}

	/**
	 * Transport errors produce no message and do not start the countdown.
	 */
	@Override
	public void loadError(int urlId, int connectionId, Object data) {
	}

	protected boolean validateGetCode() {
		phone = etPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			AlertUtils.toast(this, "请输入手机号码");
			return false;
		} else if (!Utils.isMobileNO1(phone)) {
			AlertUtils.toast(this, "请输入正确的手机号码");
			return false;
		}
		return true;
	}

	protected boolean validate() {

		// All three fields are read before any check, so they are stored even when a later check
		// fails.
		phone = etPhone.getText().toString().trim();
		pin = etPin.getText().toString().trim();
		newPassword = etNewPass.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			AlertUtils.toast(this, "请输入手机号码");
			return false;
		} else if (!Utils.isMobileNO1(phone)) {
			AlertUtils.toast(this, "请输入正确的手机号码");
			return false;
		}
		if (TextUtils.isEmpty(pin)) {
			AlertUtils.toast(this, "请输入验证码");
			return false;
		}
		if (TextUtils.isEmpty(newPassword)) {
			AlertUtils.toast(this, "请输入新密码");
			return false;
		}
		// Length is taken after trimming: "12345 " becomes "12345" and fails with 5 characters.
		if (newPassword.length() < 6) {
			AlertUtils.toast(this, "密码长度不能小于6位");
			return false;
		}
		return true;
	}

	class Repeat extends TimerTask {

		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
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
		// Cancelling the task ends the ticks, and time is reset for the next send.
		repeat.cancel();
		repeat = null;
		timer = null;
		time = 30;
	}
}
