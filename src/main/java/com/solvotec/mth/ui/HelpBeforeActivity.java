/*
 * Changes only the left title text, set after the parent's setup so it replaces the parent's
 * label.
 */
package com.solvotec.mth.ui;

import com.solvotec.mth.ui.me.HelpActivity;

/**
 * The help topics opened from the login screen, before there is a session: the same list as
 * HelpActivity, with the back button labelled for the login screen.
 */
public class HelpBeforeActivity extends HelpActivity {

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setLeftText("登录");
	}
}
