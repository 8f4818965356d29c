/*
 * Shows a success message whose first line is the text passed to the three-argument constructor;
 * the second content view is looked up but given no text.
 */
package com.solvotec.mth.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvotec.mth.R;

public class BugSuccessDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private TextView txt_succ_content1;
	private TextView txt_succ_content2;
	private String txt1;

	public BugSuccessDialog(Context context) {
		super(context);
		mContext = context;
	}

	public BugSuccessDialog(Context context, int themeResId, String text) {
		super(context, themeResId);
		mContext = context;
		txt1 = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_bug_success);
		setCanceledOnTouchOutside(true);
		txt_succ_content1 = (TextView) findViewById(R.id.txt_succ_content1);
		txt_succ_content2 = (TextView) findViewById(R.id.txt_succ_content2);
		// The text is applied in onCreate, so it appears when the dialog is first shown; the
		// one-argument constructor leaves txt1 null.
		txt_succ_content1.setText(txt1);
	}

	@Override
	public void onClick(View v) {
	}
}
