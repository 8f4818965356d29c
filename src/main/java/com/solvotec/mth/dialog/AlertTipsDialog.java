/*
 * Shows a centred dialog with a title, a message and confirm and cancel buttons, whose clicks go
 * to an AlertDialogListener. Layout, sizing and view lookups happen in onCreate. The text setters
 * therefore work only after the dialog has been created, for example after show(); before that the
 * text view fields are null. Neither button dismisses the dialog itself; the listener decides.
 */
package com.solvotec.mth.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.solvotec.mth.R;

public class AlertTipsDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private AlertDialogListener mAlertDialogListener;
	private Activity mActivity;
	private Button confirmBtn;
	private Button cancelBtn;
	private TextView quit_dialog_title_tv;
	private TextView quit_dialog_content_tv;

	public AlertTipsDialog(Context context, AlertDialogListener l) {
		super(context);
		mContext = context;
		mAlertDialogListener = l;
	}

	/**
	 * Only this constructor applies a theme and sets mActivity.
	 */
	public AlertTipsDialog(Activity context, int themeResId, AlertDialogListener l) {
		super(context, themeResId);
		mContext = context;
		mActivity = context;
		mAlertDialogListener = l;
	}

	/**
	 * 设置内容文字
	 * 
	 * @param text
	 */
	public void setDialogContent(int text) {
		quit_dialog_content_tv.setText(text);
	}

	/**
	 * 设置内容文字
	 * 
	 * @param text
	 */
	public void setDialogContent(String text) {
		quit_dialog_content_tv.setText(text);
	}

	/**
	 * 设置标题文字
	 * 
	 * @param text
	 */
	public void setDialogTitle(int text) {
		quit_dialog_title_tv.setText(text);
	}

	/**
	 * 设置标题文字
	 * 
	 * @param text
	 */
	public void setDialogTitle(String text) {
		quit_dialog_title_tv.setText(text);
	}

	/**
	 * 是否显示标题
	 * 
	 * @param isshow
	 */
	public void showCancleBtn(boolean isshow) {
		// Shows or hides the title text view; the cancel button is left as it is.
		if (isshow) {
			quit_dialog_title_tv.setVisibility(View.VISIBLE);
		} else {
			quit_dialog_title_tv.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tips);

		// 屏幕宽度
		DisplayMetrics metric = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The window is 100 pixels narrower than the screen, for example 980 px on a 1080 px wide
		// display.
		p.width = metric.widthPixels - 100;
		Window window = getWindow();
		window.setAttributes(p);
		window.setGravity(Gravity.CENTER);
		setCancelable(true);
		// A back press or an outside tap closes the dialog without calling either listener method.
		setCanceledOnTouchOutside(true);

		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		quit_dialog_title_tv = (TextView) findViewById(R.id.quit_dialog_title_tv);
		quit_dialog_content_tv = (TextView) findViewById(R.id.quit_dialog_content_tv);
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			// mAlertDialogListener is used without a null check, so both constructors need a
			// non-null listener.
			mAlertDialogListener.onConfirmClick();
			break;
		case R.id.cancel_btn:
			mAlertDialogListener.onCancelClick();
			break;
		default:
			break;
		}
	}

	public interface AlertDialogListener {
		public void onConfirmClick();

		public void onCancelClick();
	}

}
