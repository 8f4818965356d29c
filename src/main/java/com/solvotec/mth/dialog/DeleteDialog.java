/*
 * Asks for confirmation under a fixed title and reports the tapped button to an optional
 * OnDeleteDialogClickListener as OK (0) or CANCEL (1).
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.dialog.base.BaseTitleDialog;

public class DeleteDialog extends BaseTitleDialog {

	public final static int OK = 0;

	public final static int CANCEL = 1;

	private TextView tvCancel;

	private TextView tvOk;

	public interface OnDeleteDialogClickListener {
		void onDeleteDialogClick(int type);
	}

	private OnDeleteDialogClickListener listener;

	public DeleteDialog(Context context) {
		this(context, true);
	}

	/**
	 * cancelable controls whether a back press closes the dialog, and the one-argument constructor
	 * passes true. A back-press cancel calls no listener.
	 */
	public DeleteDialog(Context context, boolean cancelable) {
		super(context);
		setCancelable(cancelable);
		setContentView(R.layout.dialog_delete);
		setTitle("提示");
		bindViews();
	}

	private void bindViews() {
		tvCancel = (TextView) findViewById(R.id.tvCancel);
		tvOk = (TextView) findViewById(R.id.tvOk);

		tvCancel.setOnClickListener(this);
		tvOk.setOnClickListener(this);
	}

	public void setOnDeleteDialogClickListener(OnDeleteDialogClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Stores into the same field as setOnDeleteDialogClickListener, so whichever setter runs last
	 * wins. The listener still receives CANCEL as well as OK.
	 */
	public void setOnOkClickListener(OnDeleteDialogClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvOk:
			// The dialog dismisses before notifying; with no listener set, a tap only dismisses.
			dismiss();
			if (listener != null) {
				listener.onDeleteDialogClick(OK);
			}
			break;
		case R.id.tvCancel:
			dismiss();
			if (listener != null) {
				listener.onDeleteDialogClick(CANCEL);
			}
			break;
		default:
			break;
		}
	}
}
