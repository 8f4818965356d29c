/*
 * Edits one profile field chosen by the int extra under EDIT_TYPE, starting from the text under
 * ORIGINAL_CONTENT. The type is read before the base onCreate. It picks the title, an input rule
 * and which mClient request goChangeInfo sends on save. The typed text is kept in currentContent
 * so that success, once the server answers, can write the same text into the matching local
 * user-info field and then close the screen.
 */
package com.solvotec.mth.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvotec.mth.R;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.Utils;

import org.json.JSONObject;

public class DetailEditActivity extends BaseTitleLoadingActivity {
	public static final String EDIT_TYPE = "edit_type";
	public static final String NEW_CONTENT  = "new_content";
	public static final String ORIGINAL_CONTENT = "original_content";
	public static final int EDIT_NICK_NAME = 0X01; // 编辑昵称
	public static final int EDIT_CAREER = 0X02; // 编辑职业
	public static final int EDIT_MOTTO = 0x03; // 修改签名
	public static final int EDIT_ADRESS = 0x04; // 修改住址
	public static final int EDIT_EMAIL = 0x05; // 修改邮箱

	/**
	 * Stays -1 when the extra is missing; then no case in goChangeInfo, success or setAboutTitle
	 * matches, so pressing save sends nothing.
	 */
	private int currentEditType = -1;// 要修改的类型
	private String originalContent = ""; // 原始内容
	private String currentContent = ""; // 当前新填入的内容
	
	private EditText edtContent;
	private Button btnSave;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// the title setup in super.onCreate depends on the edit type
		getDatas();
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_details_edit);
		bindMyViews();
	}
	
	/**
	 * @Description 获得上个界面传递过来的数据
	 */
	private void getDatas() {
		Intent intent = getIntent();
		currentEditType = intent.getIntExtra(EDIT_TYPE, -1);
		// getStringExtra gives null without the extra, and TextUtils.equals accepts null; a value
		// equal to the literal below is treated as no content, so the editor starts empty.
		originalContent = intent.getStringExtra(ORIGINAL_CONTENT);
		if (TextUtils.equals("未填写", originalContent)) {
			originalContent = "";
		}
	}

	private void bindMyViews() {
		edtContent = (EditText) findViewById(R.id.edtContent);
		if (currentEditType == EDIT_NICK_NAME) {
			// Nicknames are capped at 5 characters; the filter also applies to the setText below,
			// so a longer original would be cut to its first 5 characters.
			edtContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		}
		btnSave = (Button)findViewById(R.id.btnSave);
		
		// The button is disabled first and the text is set before the watcher is attached, so
		// filling in the original does not enable saving; any later edit enables it, even one that
		// restores the original text.
		setSaveButtonIsEnable(false);
		edtContent.setText(originalContent);
		edtContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setSaveButtonIsEnable(true);
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goChangeInfo();
			}
		});
	}
	/**
	 * 保存修改后的信息到服务器
	 */
	protected void goChangeInfo() {
		// Kept in a field rather than a local because success reads it later to update the locally
		// held user info.
		currentContent = edtContent.getText().toString();
		switch (currentEditType) {
		case EDIT_NICK_NAME:
			// An empty nickname only shows a toast and sends nothing; career and motto are sent
			// unchecked, even when empty.
			if (TextUtils.isEmpty(currentContent)) {
				AlertUtils.toast(this, "昵称不能为空");
			}else{
				mClient.changeNickName(currentContent);
			}
			break;

		case EDIT_CAREER:
			mClient.changeCareer(currentContent);
			break;

		case EDIT_MOTTO:
			mClient.changeMotto(currentContent);
			break;
			
		case EDIT_ADRESS:
			// Counts chars, so 100 characters are sent and 101 are rejected with a toast.
			if (currentContent.length() > 100) {
				AlertUtils.toast(this, "汉字太多，请重新输入!");
			} else {
				mClient.changeAddress(currentContent);
			}
			break;
			
		case EDIT_EMAIL:
			if (!Utils.isEmail(currentContent)) {
				AlertUtils.toast(this, "邮箱格式不正确，请重新输入!");
			} else {
				mClient.changeEmail(currentContent);
			}
			break;
		}

	}
	
	@Override
	protected void success(final int urlId, final int state, final int connectionId, final Object data) {
		super.success(urlId, state, connectionId, data);
		// Every reply reaching this screen is cast to JSONObject; it updates the profile
		// completion degree before the one edited field is written locally.
		JSONObject json = (JSONObject) data;
		UserInfoManager.changgeUserInfoDegree(json); // 资料完善度
		// 本地用户信息的字段编号
		switch (currentEditType) {
		case EDIT_NICK_NAME:
			UserInfoManager.changeUserInfo(19, currentContent);
			break;

		case EDIT_CAREER:
			UserInfoManager.changeUserInfo(4, currentContent);
			break;

		case EDIT_MOTTO:
			UserInfoManager.changeUserInfo(15, currentContent);
			break;
			
		case EDIT_ADRESS:
			UserInfoManager.changeUserInfo(1, currentContent);
			break;
		
		case EDIT_EMAIL:
			UserInfoManager.changeUserInfo(7, currentContent);
			break;
		}

		// The screen closes only here, after a reply reaches success; a rejected input in
		// goChangeInfo keeps it open for another try.
		finish();
	}
	
	/**
	 * 设置保存按钮是否可用
	 * @param isEnable 是否可用
	 */
	private void setSaveButtonIsEnable(boolean isEnable){
		btnSave.setEnabled(isEnable);
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setLeftText("个人资料");
		setLeftTextColor(getResources().getColor(R.color.white));
		// An unknown edit type matches no case and keeps the title the base class set.
		switch (currentEditType) {
		case EDIT_NICK_NAME:
			setTitle("修改昵称");
			break;

		case EDIT_CAREER:
			setTitle("修改职业");
			break;

		case EDIT_MOTTO:
			setTitle("修改签名");
			break;
			
		case EDIT_ADRESS:
			setTitle("修改住址");
			break;
			
		case EDIT_EMAIL:
			setTitle("邮箱");
			break;
		}
	}
}
