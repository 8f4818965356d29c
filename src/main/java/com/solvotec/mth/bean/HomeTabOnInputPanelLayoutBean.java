/*
 * Pairs the int hight with the boolean ischeck; both are given to the constructor and left public,
 * so they can be changed later.
 */
package com.solvotec.mth.bean;

public class HomeTabOnInputPanelLayoutBean {
	public HomeTabOnInputPanelLayoutBean(int hight, boolean ischeck) {
		this.hight = hight;
		this.ischeck = ischeck;
	}

	public int hight;
	public boolean ischeck;
}
