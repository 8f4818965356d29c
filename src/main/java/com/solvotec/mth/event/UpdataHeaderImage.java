/*
 * Empty marker event; receiving one is the whole message.
 */
package com.solvotec.mth.event;

/**
 * 更新头像事件
 */
public class UpdataHeaderImage {

	public UpdataHeaderImage() {
		super();
	}

}
