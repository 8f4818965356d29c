/*
 * Shows a bottom sheet with two publish choices and a close row. Each choice dismisses the sheet
 * and then opens the matching publish screen through Indicator.
 */
package com.solvotec.mth.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.solvotec.mth.R;
import com.solvotec.mth.dialog.base.ButtomDialog;
import com.solvotec.mth.manager.Indicator;

public class CommentDeleteDialog extends ButtomDialog implements View.OnClickListener {
	private LinearLayout llClose;

	private LinearLayout llCyfh;

	private LinearLayout llPublishIdle;
	/**
	 * The navigation calls cast this to Activity, so the dialog must be built with an Activity
	 * context or those taps throw ClassCastException.
	 */
	Context context;

	public CommentDeleteDialog(Context context) {
		super(context);
		this.context = context;
		setContentView(R.layout.dialog_more);
		bindViews();
	}

	private void bindViews() {
		llCyfh = (LinearLayout) findViewById(R.id.llCyfh);
		llPublishIdle = (LinearLayout) findViewById(R.id.llPublishIdle);
		llClose = (LinearLayout) findViewById(R.id.llClose);

		llCyfh.setOnClickListener(this);
		llPublishIdle.setOnClickListener(this);
		llClose.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Each handled tap dismisses first, so the sheet is gone before the next screen starts.
		switch (v.getId()) {
		case R.id.llClose:
			dismiss();
			break;
		case R.id.llCyfh:
			dismiss();
			goPublishCyfh();
			break;
		case R.id.llPublishIdle:
			dismiss();
			goPublishIdle();
			break;

		default:
			break;
		}
	}

	private void goPublishIdle() {
		Indicator.goPublishIdle((Activity) context);
	}

	private void goPublishCyfh() {
		Indicator.goPublishCyfh((Activity) context);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
