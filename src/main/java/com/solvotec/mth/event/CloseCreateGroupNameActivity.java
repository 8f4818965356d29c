/*
 * Empty marker event whose arrival alone is the signal.
 */
package com.solvotec.mth.event;

public class CloseCreateGroupNameActivity {

	/**
	 * 关闭创建群组的名称界面
	 */
	public CloseCreateGroupNameActivity() {
		super();
	}

}
