/*
 * A titled screen that adds nothing to its base class; onCreate only calls the superclass.
 */
package com.solvotec.mth.ui.chat;

import android.os.Bundle;

import com.solvotec.mth.ui.base.BaseTitleActivity;

/**
 * 群活动列表
 * 
 */

public class GroupActivityListActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
