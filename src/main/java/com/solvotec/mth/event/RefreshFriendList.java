/*
 * Empty marker event; receiving one is the whole message.
 */
package com.solvotec.mth.event;

public class RefreshFriendList {

	/**
	 * 更新好友列表
	 */
	public RefreshFriendList() {
		super();
	}

}
