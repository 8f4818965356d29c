/*
 * Holds one friend request as public fields, Serializable so it can be passed in Intents.
 * UNTREATED (0) and PROCESSED (1) are the two values defined for status, and toString prints every
 * field.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;

/**
 * <b>添加好友请求</b>
 * 
 */
public class AddFriendsRequest implements Serializable {
	/**
	 * 未处理
	 */
	public static final int UNTREATED = 0;
	/**
	 * 已处理
	 */
	public static final int PROCESSED = 1;

	/**
	 * 请求验证消息
	 */
	public String requestMsg;
	/**
	 * 申请好友方
	 */
	public String sourceAccount;
	/**
	 * 申请好友方昵称
	 */
	public String sourceName;
	/**
	 * 申请号码
	 */
	public int id;
	/**
	 * 状态
	 */
	public int status;

	@Override
	public String toString() {
		return "AddFriendsRequest [requestMsg=" + requestMsg
				+ ", sourceAccount=" + sourceAccount + ", sourceName="
				+ sourceName + ", id=" + id + ", status=" + status + "]";
	}

}
