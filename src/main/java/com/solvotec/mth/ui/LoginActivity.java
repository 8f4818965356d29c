/*
 * Drives the sign-in screen: a phone-and-password login through LoginManager, a guest entry that
 * loads a profile under a fixed session, and links to registration, password recovery, help and
 * another account-login screen. A password login runs as a chain of callbacks: LoginManager
 * reports to onLoginComplete, which requests an app token keyed by the device id, and that reply
 * then posts a second login carrying the token's login code and stores the returned user token.
 * The manager path opens the main tabs in onUserInfoLoadComplete, and the guest path opens them in
 * success. The phone and password captured by validate are shared across these asynchronous steps.
 */
package com.solvotec.mth.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.MessageFraBean;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.bendi.bean.AppToken;
import com.solvotec.mth.bendi.bean.BaseBean;
import com.solvotec.mth.bendi.bean.UserStoreToken;
import com.solvotec.mth.bendi.bean.UserToken;
import com.solvotec.mth.db.UserInfoDao;
import com.solvotec.mth.manager.LoginManager;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.netswork.ParamsUtil;
import com.solvotec.mth.netswork.RequestResultLocalCallBack;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.AppConfig;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.Utils;
import com.lidroid.xutils.http.RequestParams;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseTitleLoadingActivity implements
		View.OnClickListener, LoginManager.OnLoginCompleteListener,
		UserInfoManager.OnUserInfoLoadCompleteListener {
	private LoginManager loginManager;
	private Button btnLogin;
	private TextView  touristLogin;
	private EditText etPhone;
	private EditText etPassword;
	private Button tvNoAccount;
	private TextView tvForgetPass;
	private TextView tvMthLogin;

	private UserInfoManager userInfoManager;
	/**
	 * Filled by validate with the trimmed input. phone is read again later inside the app-token
	 * callback, so it holds the value from the last validated attempt.
	 */
	private String phone;
	private String password;
	private TextView tvHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		bindMyViews();
		initData();
		// The listeners are attached only after the views are bound, so a callback can already use
		// the loading dialog. They are detached in onDestroy.
		loginManager = LoginManager.getInstance();
		userInfoManager = UserInfoManager.getInstance();
		loginManager.addOnLoginCompleteListener(this);
		userInfoManager.addOnUserInfoLoadCompleteListener(this);
	}

	@Override
	public void setAboutTitle() {
		setNoTitle();
	}

	@Override
	protected boolean isStatudBarFloat() {
		return true;
	}

	private void initData() {
	}

	private void bindMyViews() {
		btnLogin = (Button) findViewById(R.id.btnLogin);
		touristLogin=(TextView)findViewById(R.id.touristLogin);
		btnLogin.setOnClickListener(this);
		touristLogin.setOnClickListener(this);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etPassword = (EditText) findViewById(R.id.etPassword);
		tvNoAccount = (Button) findViewById(R.id.tvNoAccount);
		tvNoAccount.setOnClickListener(this);
		tvForgetPass = (TextView) findViewById(R.id.tvForgetPass);
		tvMthLogin = (TextView) findViewById(R.id.tvMthLogin);
		tvMthLogin.setOnClickListener(this);
		tvForgetPass.setOnClickListener(this);
		tvHelp = (TextView) findViewById(R.id.tvHelp);
		tvHelp.setOnClickListener(this);
		// Prefills the phone box with the number saved in SettingUtils, so a returning user types
		// only the password.
		etPhone.setText(SettingUtils.getUserPhone());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvForgetPass:
			goFindPassword();
			break;
		case R.id.btnLogin:
			// goLogin runs only after validate has refreshed phone and password and found both
			// non-empty.
			if (validate()) {
				goLogin();
			}
			break;
		case R.id.tvNoAccount:
			goRegister();
			break;
		case R.id.tvMthLogin:
			goMthAccountLogin();
			break;
		case R.id.touristLogin://游客登陆
			// Guest entry skips LoginManager. It stores a fixed session id and customer id before
			// requesting the profile, and the reply is handled in success().
			showLoading();
			SettingUtils.putSessionId("YOUR_GUEST_SESSION_ID");
			SettingUtils.putCustomerId("100616");
			mClient.getMyUserInfoDetail(0);
			break;
		case R.id.tvHelp:
			goHelp();
			break;
		default:
			break;
		}
	}

	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		super.success(urlId, state, connectionId, data);
	// Only the user-profile reply is handled here. Any other url id gets just the base-class
	// handling already run above.
	if (urlId==R.string.userInfo) {
		LOG.i(TAG,data.toString());
		UserInfo userInfo = UserInfo.createFromJson(data.toString());
		LOG.i("userInfo", "网络中的个人信息："+userInfo);
		
		saveUserInfo(userInfo);
		// Records login type "0" and opens the main tabs. Unlike onUserInfoLoadComplete, this path
		// does not call finish().
		SettingUtils.putLoginType("0");
		hideLoadingDialog();
		MainTabActivity.actionActivity(this, false, true);
		
	}
	}

	/**
	 * Stores the display nickname as the two nickname parts joined without a separator, so "Mr"
	 * and "Li" become "MrLi". It then writes the profile to the database, reads it back and posts
	 * that stored copy on EventBus, so subscribers see what was persisted.
	 */
	public static void saveUserInfo(UserInfo userInfo) {
		SettingUtils.putNikeName(userInfo.getNickNameAlloc()+userInfo.getNickName());
		UserInfoDao.getInstance().saveUserInfo(userInfo);
		UserInfo newUserInfo = UserInfoDao.getInstance().getUserInfo();
		LOG.i("userinfo", "数据库中的个人信息："+newUserInfo);
		EventBus.getDefault().post(newUserInfo);
	}

	private void goMthAccountLogin() {
		Intent intent = new Intent(this, MthAccountLoginActivity.class);
		startActivity(intent);
	}

	private void goHelp() {
		Intent intent = new Intent(this, HelpBeforeActivity.class);
		startActivity(intent);
	}

	private void goFindPassword() {
		Intent intent = new Intent(this, FindPasswordActivity.class);
		startActivity(intent);
	}

	private void goRegister() {
		Intent intent = new Intent(this, RegisterPhoneActivity.class);
		startActivity(intent);
	}

	private void goLogin() {
		// The dialog stays up until onLoginComplete reports failure or onUserInfoLoadComplete
		// fires.
		showLoadingDialog("登录中");

		loginManager.login(phone, password);
	}

	/**
	 * Checks phone before password, so only one prompt shows per attempt. Input of only spaces
	 * trims to "" and counts as empty: a phone of "  " shows the phone prompt and returns false.
	 */
	private boolean validate() {
		boolean flag = false;

		phone = etPhone.getText().toString().trim();
		password = etPassword.getText().toString().trim();

		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(password)) {
			AlertUtils.toast(this, "请输入密码");
		} else {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Second login step. It sends the token, the phone, the token's login code, the device id and
	 * the manufacturer name. Only a reply whose rsp_code is "succ" is saved as the user token, and
	 * a failure ends without any message.
	 */
	private void mLoginLocalLife(AppToken appToken,String phone) {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String loginCode = appToken.getResponseBody().getLogin_code();
		String devicedName = android.os.Build.MANUFACTURER;// 获取设备名称

		RequestParams params = ParamsUtil.getInstances().loginLocalLife(appToken, phone,loginCode, Utils.getDeviceId(tm),devicedName);
		mApplication.getmHttpRequest().httpLocalPost(LoginActivity.this,
				Constant.loginLocalLife, params, UserToken.class,
				new RequestResultLocalCallBack() {

					@Override
					public void onSucess(BaseBean result) {
						if (result != null && result.rsp_code.equals("succ")) {
							UserToken userToken = (UserToken) result;
							mApplication.saveUserToken(userToken);
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
					}
				});
	}
	
	private void mLoginLocalStoreLife(AppToken appToken,String phone) {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String loginCode = appToken.getResponseBody().getLogin_code();
		String devicedName = android.os.Build.MANUFACTURER;// 获取设备名称

		RequestParams params = ParamsUtil.getInstances().loginLocalLife(appToken, phone,loginCode, tm.getDeviceId(),devicedName);
		mApplication.getmHttpRequest().httpLocalPost(LoginActivity.this,
				Constant.loginLocalStoreLife, params, UserStoreToken.class,
				new RequestResultLocalCallBack() {

					@Override
					public void onSucess(BaseBean result) {
						if (result != null && result.rsp_code.equals("succ")) {
							UserStoreToken userStoreToken = (UserStoreToken) result;
							mApplication.saveUserStoreToken(userStoreToken);
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching both listeners stops the singleton managers from calling back into this
		// destroyed activity.
		UserInfoManager.getInstance().removeOnUserInfoLoadCompleteListener(this);
		LoginManager.getInstance().removeOnLoginCompleteListener(this);
	}

//#############################################回调功能

	@Override
	public void onLoginComplete(int loginType, boolean isSuceess) {
		if (isSuceess) {
			AppConfig.remove(this, "groupId");
			AppConfig.remove(this, "groupHeroId");
			AppConfig.remove(this, "groupHeroPhone");
			getAppToken();
		} else {
			hideLoadingDialog();
		}
	}

	/**
	 * Requests an app token keyed by the device id. Only a returnCode of "1000" saves the token
	 * and moves on to mLoginLocalLife with the phone kept from validate; any other reply ends the
	 * chain silently.
	 */
	private void getAppToken() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		RequestParams params = ParamsUtil.getInstances().getAppToken(Utils.getDeviceId(tm));
		mApplication.getmHttpRequest().httpLocalPost(LoginActivity.this,
				Constant.getAppToken, params, AppToken.class,
				new RequestResultLocalCallBack() {

					@Override
					public void onSucess(BaseBean result) {
						if (result != null && result.returnCode.equals("1000")) {
							AppToken appToken = (AppToken) result;
							mApplication.saveAppToken(appToken);
							mLoginLocalLife(appToken,phone);
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
					}
				});
	}
	
	private void getStoreAooToken() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		RequestParams params = ParamsUtil.getInstances().getAppToken(tm.getDeviceId());
		mApplication.getmHttpRequest().httpLocalPost(LoginActivity.this,
				Constant.getAppToken, params, AppToken.class,
				new RequestResultLocalCallBack() {

					@Override
					public void onSucess(BaseBean result) {
						if (result != null && result.returnCode.equals("1000")) {
							AppToken appToken = (AppToken) result;
							mApplication.saveAppToken(appToken);
							mLoginLocalStoreLife(appToken,phone);
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
					}
				});
	}

	@Override
	public void onUserInfoLoadComplete(int connectionId, boolean isSuccess) {
		hideLoadingDialog();
		if (isSuccess) {
			if (connectionId != 0) {
				return;
			}
			MainTabActivity.actionActivity(this, false, true);
			Log.i("mylog", "aaa");
			EventBus.getDefault().post(new MessageFraBean(1));//发出登录成功的消息的广播
			finish();
		}
	}

}
