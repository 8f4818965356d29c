/*
 * Plain data holder for one like or unlike action. It carries whether the action adds a like, the
 * liker's id, the like count, a position and the related TopicAgreeL. It has only getters and
 * setters and no logic.
 */
package com.solvotec.mth.event;

import com.solvotec.mth.bean.TopicAgreeL;

/**
 * 点赞时的操作类
 */
public class AgreeEvent {
	private boolean isAdd;//是否是点赞
	private String agreeId;//点赞id yonghuid
	/**
	 * The count is held as a String, so callers that do arithmetic must parse it first.
	 */
	private String agreeCount;//点赞数量
	private int position;
	private TopicAgreeL topicAgreeL;
	
	public TopicAgreeL getTopicAgreeL() {
		return topicAgreeL;
	}
	public void setTopicAgreeL(TopicAgreeL topicAgreeL) {
		this.topicAgreeL = topicAgreeL;
	}
	public boolean isAdd() {
		return isAdd;
	}
	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}
	public String getAgreeId() {
		return agreeId;
	}
	public void setAgreeId(String agreeId) {
		this.agreeId = agreeId;
	}
	public String getAgreeCount() {
		return agreeCount;
	}
	public void setAgreeCount(String agreeCount) {
		this.agreeCount = agreeCount;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	
	
	
}
