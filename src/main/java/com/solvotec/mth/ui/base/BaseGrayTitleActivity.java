/*
 * Applies the gray title style (arrow image, bottom line, gray text, gray bar and matching status
 * bar) on top of the base title setup.
 */
package com.solvotec.mth.ui.base;

import com.solvotec.mth.R;

public class BaseGrayTitleActivity extends BaseTitleActivity {
	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setLeftImage(R.drawable.angle_left_grey);
		setTitlteButtomLineVisisble(true);
		setTitleColor(getResources().getColor(R.color.text_color_gray));// 设置标题颜色
		setTitleBgColor(getResources().getColor(R.color.title_bg2));// 设置标题栏背景色		
		setStatusBarColor(R.color.title_bg2);// 设置状态栏颜色
	}
}
