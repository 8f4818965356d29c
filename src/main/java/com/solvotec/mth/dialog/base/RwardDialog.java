/*
 * Non-cancelable reward popup that shows "+N经验值" and an icon chosen by action type. It can also
 * close itself after a fixed delay.
 */
package com.solvotec.mth.dialog.base;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotec.mth.R;

public class RwardDialog extends BaseDialog {

	public static final int LOGIN = 0;
	public static final int PUBLISH = 1;
	public static final int COMMENT = 2;

	private int dialogType;

	private ImageView iv;
	private TextView tv;
	private Handler handler = new Handler();
	private long showDuration = 3000;

	/**
	 * Unlike the other constructor, this one sets no layout, binds no views and sets no text or
	 * icon.
	 */
	public RwardDialog(Context context) {
		super(context);
	}

	/**
	 * dialogType picks the icon from LOGIN, PUBLISH or COMMENT, and any other value leaves iv with
	 * its layout image. experice is shown as given, so "5" reads "+5经验值".
	 */
	public RwardDialog(Context context, int dialogType, String experice) {
		super(context);
		this.dialogType = dialogType;
		setContentView(R.layout.dialog_reward);
		bindViews();
		// show experice
		tv.setText("+" + experice + "经验值");

		// show iv
		switch (this.dialogType) {
		case LOGIN:
			iv.setImageResource(R.drawable.tips_login_success);
			break;
		case PUBLISH:
			iv.setImageResource(R.drawable.tips_release_success);
			break;
		case COMMENT:
			iv.setImageResource(R.drawable.tips_comment_success);
			break;
		}

		setCancelable(false);
	}

	private void bindViews() {
		iv = (ImageView) findViewById(R.id.iv);
		tv = (TextView) findViewById(R.id.tv);
	}

	/**
	 * Shows the dialog and posts a dismiss 3000 ms later on the Handler made with this dialog,
	 * which runs on the thread that built it.
	 */
	public void showDuration() {
		show();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dismiss();
			}
		}, showDuration);
	}

}
