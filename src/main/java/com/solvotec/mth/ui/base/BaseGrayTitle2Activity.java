/*
 * A gray title variant whose left control shows text with the arrow image hidden, and closes the
 * screen when tapped.
 */
package com.solvotec.mth.ui.base;

import android.view.View;

import com.solvotec.mth.R;

public class BaseGrayTitle2Activity extends BaseGrayTitleActivity {

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setRightText1Color(getResources().getColor(R.color.text_color_gray));
		setLeftText("取消");
		setLeftImageIsVisible(false);
		setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void finish() {
		super.finish();
	}
}
