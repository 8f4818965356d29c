/*
 * Empty marker event; receiving one is the whole message.
 */
package com.solvotec.mth.event;

public class ReciverFriendRequest {

	/**
	 * 收到加好友请求的消息
	 */
	public ReciverFriendRequest() {

	}

}
