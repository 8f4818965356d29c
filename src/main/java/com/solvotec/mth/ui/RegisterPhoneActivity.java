/*
 * Registration screen for a phone number. The user asks for an SMS code, which starts a 30-second
 * on-screen countdown, then presses register, which validates the fields and sends the code to the
 * server for checking. Replies arrive in success, failure and loadError, told apart by the
 * request's resource id. A successful check stores the returned community-change limit and opens
 * the community location screen, passing along phone, password, code and the account info received
 * on entry. The timer, the Repeat task and the time count are shared by getPhoneCode, Repeat and
 * setCanGetPin.
 */
package com.solvotec.mth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.MthAccountInfo;
import com.solvotec.mth.network.MthHttpResponseListener;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.ui.me.UserAgreementActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RegisterPhoneActivity extends BaseTitleLoadingActivity implements View.OnClickListener,MthHttpResponseListener{
	public static final String TAG = "RegisterPhoneActivity";
	public static final String PHONE = "phone";
	public static final String MTH_ACCOUNT_INFO = "mth_account_info";
	
	
	private EditText etPhone;
	private EditText etPassword;
	private EditText etPhoneCode;
	private TextView tvGetPhoneCode;
	private Button btnRegister;
	private TextView tvXieyi;//《用户协议》
	private CheckBox cbUserAgreement;
	private Timer timer ;
	/**
	 * Seconds left before a new code may be requested. Repeat counts it down, and setCanGetPin
	 * puts it back to 30.
	 */
	private int  time  = 30;
	private Repeat repeat;
	private String phone;
	private MthAccountInfo mai;
	private String pin;
	private String password;
	private String changeCommunityTime;
	
	
	/**
	 * Returns the resend link to its clickable orange state and cancels the running countdown
	 * task. Resetting time to 30 makes the next countdown start again from 30.
	 */
	private void setCanGetPin(){
		    tvGetPhoneCode.setText("获取验证码");
			tvGetPhoneCode.setClickable(true);
			tvGetPhoneCode.setTextColor(getResources().getColor(R.color.main_orange));
			if(repeat!=null){
				repeat.cancel();
				repeat= null;
			}
			if(timer!=null){
				timer = null;
			}
			time=30;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, and bindViews later uses the phone read here to
		// pre-fill its field.
		getData();//获取上一个界面的数据
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_phone);
		bindViews();
	}
	
	private void getData(){
		// Any exception is swallowed, so phone and mai may remain null.
		try {
			phone = getIntent().getStringExtra(PHONE);
			mai = (MthAccountInfo) getIntent().getSerializableExtra(MTH_ACCOUNT_INFO);
		} catch (Exception e) {
			
		}
	}
	
	private void bindViews(){
		etPhone = (EditText) findViewById(R.id.etPhone);
		if(phone != null){
			etPhone.setText(phone);
		}
		etPassword = (EditText) findViewById(R.id.etPassword);
		etPhoneCode = (EditText) findViewById(R.id.etPhoneCode);
		tvGetPhoneCode = (TextView) findViewById(R.id.tvGetPhoneCode);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		cbUserAgreement  = (CheckBox) findViewById(R.id.cbUserAgreement);
		tvXieyi = (TextView) findViewById(R.id.tvXieyi);
		tvXieyi.setOnClickListener(this);
		// The checkbox has no case in onClick. Its checked state is only read when validate runs.
		cbUserAgreement.setOnClickListener(this);
		tvGetPhoneCode.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
	}
	
	//设置标题栏
	@Override
	public void setAboutTitle(){
		super.setAboutTitle();
		setTitle("注册");
		setLeftText("登录");
		setTitleColor(getResources().getColor(R.color.white));
		setLeftTextColor(getResources().getColor(R.color.white));
		setTitleBgColor(getResources().getColor(R.color.main_orange));
		setTitlteButtomLineVisisble(true);
		setLeftImage(R.drawable.angleleft);
		setStatusBarColor(R.color.main_orange);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvGetPhoneCode://获取验证码
			getPhoneCode();
			break;
		case R.id.btnRegister:     //注册
			if(validate()){
				checkPhoneCode();
			}
			break;
		case R.id.tvXieyi://跳转到==用户协议==
			goUserAgreement();
			break;

		default:
			break;
		}
		
	}
	
	//跳转到==用户协议==
	private void goUserAgreement() {
		UserAgreementActivity.actionActivity(this);
	}

	/**
	 * Checks run in a fixed order, and only the first failure is shown as a toast. For example, a
	 * valid phone with the 5-character password "abc12" stops at the length check. The method also
	 * stores phone, password and pin, which checkPhoneCode and goWriteNickName read later.
	 */
	private boolean validate(){
		boolean validate = false;
		phone = etPhone.getText().toString();
		password = etPassword.getText().toString();
		pin = etPhoneCode.getText().toString();
		if(TextUtils.isEmpty(phone)){
		   AlertUtils.toast(this, "请输入手机号码");
		}else if(!Utils.isMobileNO1(phone)){
		   AlertUtils.toast(this,"手机号格式不正确");
		}else if(TextUtils.isEmpty(password)){
		   AlertUtils.toast(this, "请输入密码");
		}else if(password.length()<6){
		   AlertUtils.toast(this, "密码长度不能小于6位");
		}else if(TextUtils.isEmpty(pin)){
		   AlertUtils.toast(this, "请输入验证码");
		}else if(!cbUserAgreement.isChecked()){
		   AlertUtils.toast(this, "同意注册协议才能注册");
		}else{
		   validate = true;
		}
		return validate;
	}
	
	//验证验证码
	private void checkPhoneCode() {
		// A successful reply hides this loading dialog in success.
		showLoading();
		mClient.checkPhone(phone, pin,"0");
	}
	
	//获取验证码
	private void getPhoneCode(){
		 // Only a valid phone is needed to ask for a code. The other fields are not checked here.
		 phone = etPhone.getText().toString();
		 if(Utils.isMobileNO1(phone)){
			 String version = "210";
			 mClient.sendCode(phone,"0",version);
			 timer = new Timer();
			 repeat = new Repeat();
			 // A delay of 0 means the first tick runs at once, showing 29 seconds. After 29 more
			 // ticks, one per second, time reaches 0 and setCanGetPin ends the countdown.
			 timer.schedule(repeat, 0,1000);
			 tvGetPhoneCode.setClickable(false);
			 tvGetPhoneCode.setTextColor(getResources().getColor(R.color.text_color_gray));
		    }else{
		    	AlertUtils.toast(this, "请输入正确的电话号码");
		    }
	}
	
	// 跳转到定位小区界面
	private void goWriteNickName(){
		// LocationCommunityActivity must read these values under the same extra keys. enter_type
		// is fixed at 1 on this path.
		Intent intent = new Intent(this, LocationCommunityActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("password", password);
		intent.putExtra("pin", pin);
		intent.putExtra("month_limit", changeCommunityTime);
		intent.putExtra(MTH_ACCOUNT_INFO, mai);
		intent.putExtra("enter_type", 1);
		Log.i("mylog", phone+" "+changeCommunityTime+" "+mai);
		startActivity(intent);
	}
	

	@Override
	public void loadStart() {
		
	}


	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		super.success(urlId, state, connectionId, data);
		// A sent code needs no action, because the countdown started when the request was made.
		if(urlId == R.string.sendCode){//发送验证码成功
		}else if(urlId == R.string.checkPhone){//验证验证码成功，进入下一步
			// The checkPhone reply is expected to be a JSONObject that carries
			// changeCommunityTime.
			changeCommunityTime = JSONUtil.getString((JSONObject) data,"changeCommunityTime");
		    goWriteNickName();
		}
		hideLoadingDialog();
	}


	@Override
	protected void failure(int urlId, int state, int connectionId, Object data) {
		super.failure(urlId, state, connectionId, data);
		// When sending a code fails, the countdown is cut short so the user can retry at once.
		if(urlId == R.string.sendCode){
			setCanGetPin();
		}
	}


	@Override
	public void loadError(int urlId, int connectionId, Object data) {
		super.loadError(urlId, connectionId, data);
		if(urlId == R.string.sendCode){
			setCanGetPin();
		}
	}

	// 每1秒执行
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


	

	
}
