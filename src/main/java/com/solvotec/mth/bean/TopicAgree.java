/*
 * Holds one like on an activity: the like record's key, the liking customer's id, nickname and
 * branch name, and the time. createFromJson builds it from JSON through JSONUtil, and plain
 * getters and setters read or change each field.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

public class TopicAgree {

	/*
	 * "activityAgreeId": 活动评论表的主键
	 * "createdCustomerId": 点赞顾客ID
	 * "nickName": 昵称
	 * "nickNameAlloc": "分店名称",分店不为空：是分店，分店为空：是总店
	 * "createdTime": 评论时间
	 */

	private String activityAgreeId;
	private String createdCustomerId;
	private String nickName;
	/**
	 * Per the note above, a non-empty value names a branch and an empty one means the head store;
	 * no check here enforces that.
	 */
	private String nickNameAlloc;
	private String createdTime;

	public String getNickNameAlloc() {
		return nickNameAlloc;
	}

	public void setNickNameAlloc(String nickNameAlloc) {
		this.nickNameAlloc = nickNameAlloc;
	}

	/**
	 * Hands the string and this class to JSONUtil and returns its result unchanged.
	 */
	public static TopicAgree createFromJson(String jsonStr) {
		TopicAgree ta = JSONUtil
				.getObjectByJsonObject(jsonStr, TopicAgree.class);
		return ta;
	}

	public String getActivityAgreeId() {
		return activityAgreeId;
	}

	public void setActivityAgreeId(String activityAgreeId) {
		this.activityAgreeId = activityAgreeId;
	}

	public String getCreatedCustomerId() {
		return createdCustomerId;
	}

	public void setCreatedCustomerId(String createdCustomerId) {
		this.createdCustomerId = createdCustomerId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	/**
	 * Prints four of the five fields; nickNameAlloc is left out of the text.
	 */
	@Override
	public String toString() {
		return "TopicAgree [activityAgreeId=" + activityAgreeId
				+ ", createdCustomerId=" + createdCustomerId + ", nickName="
				+ nickName + ", createdTime=" + createdTime + "]";
	}

}
