/*
 * Holds one agree entry on an idle item: its creator id, creation time, own id and nickname, all
 * Strings with getters and setters. It is Serializable with a fixed serialVersionUID, and toString
 * lists all four fields.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;

public class IdleAgree implements Serializable {

	/**
	 * Kept fixed, so the serialization version check does not change when the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;

	private String createdCustomerId;
	private String createdTime;
	private String idleAgreeId;
	private String nickName;

	public String getCreatedCustomerId() {
		return createdCustomerId;
	}

	public void setCreatedCustomerId(String createdCustomerId) {
		this.createdCustomerId = createdCustomerId;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getIdleAgreeId() {
		return idleAgreeId;
	}

	public void setIdleAgreeId(String idleAgreeId) {
		this.idleAgreeId = idleAgreeId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	@Override
	public String toString() {
		return "IdleAgree [createdCustomerId=" + createdCustomerId
				+ ", createdTime=" + createdTime + ", idleAgreeId="
				+ idleAgreeId + ", nickName=" + nickName + "]";
	}

}
