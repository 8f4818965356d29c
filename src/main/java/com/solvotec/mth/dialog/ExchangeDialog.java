/*
 * Shows a bottom sheet with two text options and a close row. Tapping an option sends its
 * displayed text to OnExChangeListener and dismisses the sheet.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.dialog.base.ButtomDialog;

public class ExchangeDialog extends ButtomDialog {

	private LinearLayout llClose;

	private TextView man;

	private TextView woman;

	private OnExChangeListener listener;

	public interface OnExChangeListener {
		public void onExChange(String text);
	}

	public ExchangeDialog(Context context, OnExChangeListener listener) {
		super(context);
		setContentView(R.layout.dialog_switch_ex);
		bindViews();
		this.listener = listener;
	}

	/**
	 * Both options share this handler, and the label itself is the value passed on, so changing
	 * the layout text changes what the listener receives. The listener is not null-checked.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			TextView t = (TextView) arg0;
			listener.onExChange(t.getText().toString());
			dismiss();
		}
	};

	private void bindViews() {
		man = (TextView) findViewById(R.id.man);
		woman = (TextView) findViewById(R.id.woman);
		llClose = (LinearLayout) findViewById(R.id.llClose);

		// The close row dismisses without calling the listener.
		llClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		woman.setOnClickListener(clickListener);
		man.setOnClickListener(clickListener);
	}
}
