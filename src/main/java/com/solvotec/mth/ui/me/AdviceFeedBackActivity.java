/*
 * Feedback form built on BasePublishActivity. The base class owns the layout, the image list and
 * the publish flow; this class supplies the title styling, the hint text, the type codes and the
 * validation. After validate passes, goPublish sends the text and the serialized image info
 * through mClient.feedback.
 */
package com.solvotec.mth.ui.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.solvotec.mth.R;
import com.solvotec.mth.ui.base.BasePublishActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.MTHUtils;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ResourceAsColor")
public class AdviceFeedBackActivity extends BasePublishActivity implements
		View.OnClickListener {
	/**
	 * validate stores the text here, so goPublish sends exactly the text that was checked.
	 */
	private String content = "";
	protected EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		etContent = (EditText) findViewById(R.id.etContent);
		// 延时弹出软键盘
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				inputMethodManager.showSoftInput(etContent, 0);
			}
		}, 500);
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("意见反馈");
		setRightText1("提交");
		setTitleColor(getResources().getColor(R.color.white));// 设置标题文本颜色
		setTitleBgColor(getResources().getColor(R.color.main_orange)); // 设置标题背景
		setLeftTextColor(getResources().getColor(R.color.white)); // 设置标题左边文本颜色
		setLeftImage(R.drawable.angleleft); // 设置标题左边图片
		setStatusBarColor(R.color.main_orange); // 设置状态背景颜色
	}

	// 要上传图片则返回为true
	@Override
	public boolean isPublishImages() {
		return true;
	}

	@Override
	protected int getSNSImageType() {
		return 2;
	}

	@Override
	protected int getPublishType() {
		return 0;
	}

	@Override
	protected String setEtHint() {
		return "请输入内容";
	}

	/**
	 * The result is false only when the text is empty and images.size() is exactly 1; in that case
	 * a toast is shown. For example, empty text with one entry gives false, while empty text with
	 * two entries gives true.
	 */
	@Override
	protected boolean validate() {
		boolean back = false;
		content = getContent();
		if (!TextUtils.isEmpty(content)) {
			back = true;
		}
		if (TextUtils.isEmpty(content) && images.size() == 1) {
			AlertUtils.toast(this, "请输入文字或选择图片");
		} else {
			back = true;
		}
		return back;
	}

	@Override
	protected void goPublish() {
		// The base step runs first. snss stays "" when there are no images; otherwise it holds the
		// list from MTHUtils. The first and last feedback arguments are fixed.
		super.goPublish();
		String snss = "";
		if (!images.isEmpty()) {
			snss = MTHUtils.getSNSImageInfoList(images);
			Log.i("json-----pic", snss);
		}
		mClient.feedback("0", snss, content, "");
	}

	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		super.success(urlId, state, connectionId, data);
		Log.i("json-----pic", "1111111111111");
	}

	@Override
	protected void failure(int urlId, int state, int connectionId, Object data) {
		super.failure(urlId, state, connectionId, data);
	}

	@Override
	protected String getImagesTitle() {
		return super.getImagesTitle();
	}

	@Override
	public void onClick(View v) {

	}

}
