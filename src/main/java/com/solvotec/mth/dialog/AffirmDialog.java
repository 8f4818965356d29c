/*
 * Asks the user to confirm a message given at construction. It reports the choice to a
 * ButtonListener as 1 for the ok button or 0 for the cancel button.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.dialog.base.BaseTitleDialog;

public class AffirmDialog extends BaseTitleDialog {
	private TextView ok;
	private TextView cencel;
	private TextView title;

	public interface ButtonListener {
		public void onClick(AffirmDialog dialog, int which);
	}

	private ButtonListener listener;

	/**
	 * The listener is called on every button press without a null check, so it must not be null.
	 */
	public AffirmDialog(Context context, String titlestr, ButtonListener listener) {
		super(context);
		setContentView(R.layout.dialog_affirm);
		this.listener = listener;
		bindMyViews();
		this.title.setText(titlestr);
	}

	private void bindMyViews() {
		title = (TextView) findViewById(R.id.title);
		cencel = (TextView) findViewById(R.id.cencel);
		cencel.setOnClickListener(this);
		ok = (TextView) findViewById(R.id.ok);
		// The ok button has its own handler, which notifies before dismissing; cancel goes through
		// onClick, which dismisses first.
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onClick(AffirmDialog.this, 1);
				dismiss();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cencel:
			dismiss();
			listener.onClick(AffirmDialog.this, 0);
			break;
		case R.id.ok:
			dismiss();
			listener.onClick(AffirmDialog.this, 1);
			break;

		}

	}

}
