package com.solvotec.mth.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.dialog.base.ButtomDialog;

public class ShareDialog extends ButtomDialog {

	private TextView teClose;
	private LinearLayout share_neighborc;
	private LinearLayout share_group;
	private LinearLayout share_neighborcircle;
	private LinearLayout share_qq;
	private LinearLayout share_wechat;
	private LinearLayout share_wechat_1;
	private OnItemClickListener clickListener;

	/**
	 * Instantiates a new share dialog.
	 * 
	 * @param context
	 *            the context
	 */
	public ShareDialog(Context context, OnItemClickListener clickListener) {
		super(context);
		// Stored before bindViews, and the handlers read it only at click time, so it must not be
		// null when a target is tapped.
		this.clickListener = clickListener;
		setContentView(R.layout.dialog_share);
		bindViews();
	}

	/**
	 * Bind views.
	 */
	private void bindViews() {
		teClose = (TextView) findViewById(R.id.teClose);
		share_neighborc = (LinearLayout) findViewById(R.id.share_neighborc);
		share_group = (LinearLayout) findViewById(R.id.share_group);
		share_neighborcircle = (LinearLayout) findViewById(R.id.share_neighborcircle);
		share_qq = (LinearLayout) findViewById(R.id.share_qq);
		share_wechat = (LinearLayout) findViewById(R.id.share_wechat);
		share_wechat_1 = (LinearLayout) findViewById(R.id.share_wechat_1);

		teClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareDialog.this.dismiss();
			}
		});

		// Index order: share_neighborc 0, share_group 1, share_neighborcircle 2, share_qq 3,
		// share_wechat 4, share_wechat_1 5. Callers branch on these numbers, so changing one
		// changes what that button does.
		share_neighborc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onClick(ShareDialog.this, 0);
			}
		});

		share_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onClick(ShareDialog.this, 1);
			}
		});

		share_neighborcircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onClick(ShareDialog.this, 2);
			}
		});

		share_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onClick(ShareDialog.this, 3);
			}
		});

		share_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onClick(ShareDialog.this, 4);
			}
		});
		
		share_wechat_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onClick(ShareDialog.this, 5);
			}
		});

	}

	/**
	 * index is 0 to 5 and identifies the tapped share target; dialog is passed so the listener can
	 * dismiss it.
	 */
	public static interface OnItemClickListener {
		public void onClick(ShareDialog dialog, int index);
	}

}
