/*
 * Shows a reward text in the base title dialog. Its view is bound in the constructor, so
 * setExpericeNum may be called before show().
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.dialog.base.BaseTitleDialog;

public class ExpericeRewardDialog extends BaseTitleDialog {
	private TextView tv;

	public ExpericeRewardDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_experice_reward);
		bindViews();
	}

	private void bindViews() {
		tv = (TextView) findViewById(R.id.tv);
	}

	@Override
	public void onClick(View v) {

	}

	public void setExpericeNum(String expericeNum) {
		tv.setText(expericeNum);
	}
}
