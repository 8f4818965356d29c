/*
 * Dialog pinned to the bottom of the screen at full display width over a dimmed backdrop, which
 * closes when touched outside.
 */
package com.solvotec.mth.dialog.base;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class ButtomDialog extends BaseLoadingDialog {
	Window window = this.getWindow();
	/**
	 * The width is read once, when the dialog is built, and reused on every show.
	 */
	int sreemWidth = window.getWindowManager().getDefaultDisplay().getWidth();
	
	public ButtomDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(true);
	}
	@Override
	public void show() {
		// Attributes are applied after super.show(). flags is assigned, not OR-ed, so
		// FLAG_DIM_BEHIND is the only flag left set.
		super.show();
		WindowManager.LayoutParams attributesParams = window.getAttributes();
		attributesParams.gravity = Gravity.BOTTOM;
		attributesParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		attributesParams.dimAmount = 0.4f;
		attributesParams.width = sreemWidth;
		attributesParams.x = 0;
		window.setAttributes(attributesParams);
	}

}
