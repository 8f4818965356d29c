/*
 * Shows the current user's avatar and nickname, plus a QR code encoding the fixed prefix
 * "bdhubmth" followed by their customer id. onCreate sets the layout, binds the views and then
 * fills them, so the views exist before setUpInfo uses them.
 */
package com.solvotec.mth.ui.me;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.CircleHeaderImageview;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.BitmapUtil;
import com.google.zxing.WriterException;

public class MyQRCodeActivity extends BaseTitleActivity {

	CircleHeaderImageview ivHeader;
	ImageView ivSex , ivQrcode;
	TextView tvNickName;
	UserInfo userInfo ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_qrcode);
		bindViews();
		setUpInfo();
	}
	
	private void setUpInfo(){
		userInfo = UserInfoManager.getUserInfo();
		ivHeader.loadHeaderImage(userInfo.getCustomerId());
		tvNickName.setText(userInfo.getNickName());
		try {
			// The code is generated with a size argument of 1000. If encoding throws a
			// WriterException, the image stays empty and the trace is printed.
			ivQrcode.setImageBitmap(BitmapUtil.createQRCode("bdhubmth"+userInfo.getCustomerId(), 1000));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("我的二维码");
	}
	
	private void bindViews(){
		ivHeader = (CircleHeaderImageview) findViewById(R.id.ivHeader);
		tvNickName = (TextView) findViewById(R.id.tvNickName);
		ivSex = (ImageView) findViewById(R.id.ivSex);
		ivQrcode = (ImageView) findViewById(R.id.ivQrcode);
		
	}
	
}
