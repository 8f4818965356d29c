/*
 * Shows the feedback layout under the shared title bar; the screen holds no logic of its own.
 */
package com.solvotec.mth.ui.me;

import android.os.Bundle;

import com.solvotec.mth.R;
import com.solvotec.mth.ui.base.BaseTitleActivity;

/** 
 * <P>意见反馈界面</P> 
 */
public class FeedBackActivity extends BaseTitleActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
	}
}
