/*
 * Holds one group join request or invitation as public fields, Serializable for passing between
 * components. Two sets of codes are defined: UNTREATED and PROCESSED for status, and REQUEST,
 * INVITE, REPLY and REFUSE for type. toString prints every field.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;

/**
 * <b>添加群请求</b>
 * 
 */
public class AddGroupRequest implements Serializable {
	/**
	 * 未处理
	 */
	public static final int UNTREATED = 0;
	/**
	 * 已处理
	 */
	public static final int PROCESSED = 1;
	
	// 加群请求
	public static final int REQUEST = 2;

	// 邀请入群
	public static final int INVITE = 3;

	// 同意入群
	public static final int REPLY = 4;

	// 拒绝入群
	public static final int REFUSE = 5;

	/**
	 * 申请号码
	 */
	public int id;
	/**
	 * 请求验证消息
	 */
	public String requestMsg;
	/**
	 * 申请者帐号
	 */
	public String sourceAccount;
	/**
	 * 申请者名称
	 */
	public String sourceName;
	/**
	 * 群id
	 */
	public String targetGroupId;
	/**
	 * 群名称
	 */
	public String targetGroupName;
	/**
	 * 状态
	 */
	public int status;
	/**
	 * 申请类型(邀请入群,同意入群)
	 */
	public int type;
	/**
	 * Stored as given with no checks; toString includes all four.
	 */
	public String targetAccount;
	public String targetName;
	public String targetUserAccount;
	public String targetUserName;

	/**
	 * Kept as free text; nothing here parses or checks it.
	 */
	public String handleResult;

	
	@Override
	public String toString() {
		return "AddGroupRequest [id=" + id + ", requestMsg=" + requestMsg
				+ ", sourceAccount=" + sourceAccount + ", sourceName="
				+ sourceName + ", targetGroupId=" + targetGroupId
				+ ", targetGroupName=" + targetGroupName + ", status=" + status
				+ ", type=" + type + ", targetAccount=" + targetAccount
				+ ", targetName=" + targetName + ", targetUserAccount="
				+ targetUserAccount + ", targetUserName=" + targetUserName
				+ ", handleResult=" + handleResult + "]";
	}

}
