package com.solvotec.mth.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.dialog.base.ButtomDialog;

public class SexDialog extends ButtomDialog{
	private LinearLayout llClose;
	private TextView man;
	private TextView woman;
	private OnSexChangeListener listener;
	/**
	 * Shared by both options, it sends the visible label, so the value the listener gets is
	 * whatever text the layout shows.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TextView t = (TextView) v;
			listener.onSexChange(t.getText().toString());
			SexDialog.this.dismiss();
		}
	};
	
	/**
	 * Instantiates a new sex dialog.
	 * 
	 * @param context
	 *            the context
	 */
	public SexDialog(Context context,OnSexChangeListener listener) {
		super(context);
		setContentView(R.layout.dialog_switch_sex);
		bindViews();
		// Assigned after bindViews; the click handler reads the field only when a click happens,
		// so it sees this value.
		this.listener = listener;
	}
	/**
	 * Bind views.
	 */
	private void bindViews() {
		man = (TextView) findViewById(R.id.man);
		woman = (TextView) findViewById(R.id.woman);
		llClose = (LinearLayout) findViewById(R.id.llClose);
		llClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SexDialog.this.dismiss();
			}
		});
		woman.setOnClickListener(clickListener);
		man.setOnClickListener(clickListener);
	}
	/**
	 * Receives the label text of the chosen option.
	 */
	public static interface OnSexChangeListener {
		public void onSexChange(String s);
	}
	
}
