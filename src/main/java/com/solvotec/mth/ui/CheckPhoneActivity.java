/*
 * Collects a phone number, asks the server whether it already exists, and sends the user on to
 * code entry or to registration. The account info in the launching Intent is read before the base
 * onCreate. It is used to prefill the number and is passed unchanged to whichever screen comes
 * next. A tap on Next validates the field, shows the loading indicator and calls checkPhoneExist
 * on the shared client. The reply arrives in success, which picks the next screen and then hides
 * the loading dialog.
 */
package com.solvotec.mth.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.MthAccountInfo;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.Utils;

import org.json.JSONObject;

public class CheckPhoneActivity extends BaseTitleLoadingActivity implements
		View.OnClickListener {

	private EditText edtPhone;
	private Button btnNext;
	/**
	 * Filled by validate on each Next tap, so it holds what the user typed, which may differ from
	 * the prefilled number; it is the number sent to the server and forwarded.
	 */
	private String editPhoneNum;
	public static final String MTH_ACCOUNT_INFO = "mth_account_info";
	private MthAccountInfo mai;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getData reads only the Intent, so it can run before super.onCreate, and mai is set
		// before bindMyViews uses it to prefill the field.
		getData();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_phone);
		bindMyViews();
	}

	private void getData() {
		mai = (MthAccountInfo) getIntent().getSerializableExtra(
				MTH_ACCOUNT_INFO);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("验证");
		setTitleColor(getResources().getColor(R.color.white));
		setLeftTextColor(getResources().getColor(R.color.white));
		setTitleBgColor(getResources().getColor(R.color.title_bg));
		setLeftImage(R.drawable.angleleft);
		setStatusBarColor(R.color.title_bg);
	}

	private void bindMyViews() {
		edtPhone = (EditText) findViewById(R.id.edtPhone);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);

		// 预填账号信息中的手机号
		if (mai != null) {
			String phone = mai.getMobile();
			if (!TextUtils.isEmpty(phone)) {
				edtPhone.setText(phone);
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnNext:
			if (validate()) {
				showLoading();
				mClient.checkPhoneExist(editPhoneNum);
			}
			break;

		}
	}

	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		super.success(urlId, state, connectionId, data);
		// The isExist flag picks the route: true opens CheckPinActivity, false opens
		// RegisterPhoneActivity, each with the typed phone and the account info as extras.
		boolean isExist = JSONUtil.getBoolean((JSONObject) data, "isExist");
		if (isExist) {// 使用验证码登录
			goCheckPin();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, RegisterPhoneActivity.class);
			intent.putExtra("phone", editPhoneNum);
			// This literal key equals MTH_ACCOUNT_INFO.
			intent.putExtra("mth_account_info", mai);
			startActivity(intent);
		}
		// Runs after startActivity in both branches.
		hideLoadingDialog();
	}

	private void goCheckPin() {
		Intent intent = new Intent();
		intent.putExtra(CheckPinActivity.MTH_ACCOUNT_INFO, mai);
		intent.putExtra("phone", editPhoneNum);
		intent.setClass(this, CheckPinActivity.class);
		startActivity(intent);
	}

	@Override
	protected void failure(int urlId, int state, int connectionId, Object data) {
		super.failure(urlId, state, connectionId, data);
	}

	/**
	 * The empty check comes first, so isMobileNO1 only ever sees non-empty text; editPhoneNum is
	 * stored even when a check fails.
	 */
	private boolean validate() {
		editPhoneNum = edtPhone.getText().toString();
		if (TextUtils.isEmpty(editPhoneNum)) {
			AlertUtils.toast(CheckPhoneActivity.this, "请输入电话号码");
			return false;
		} else if (!Utils.isMobileNO1(editPhoneNum)) {
			AlertUtils.toast(CheckPhoneActivity.this, "请输入正确的手机号码");
			return false;
		}
		return true;
	}

}
