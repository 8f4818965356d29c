/*
 * Holds an expert's profile: nickname, current experience and level, a list of MissionLog records
 * and a list of Mission entries. createFromJson maps a JSON string through JSONUtil. The rest are
 * getters, setters and a toString that prints every field, including both lists.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpertDetail {

	/**
	 * 专家昵称
	 */
	private String nickName;
	/**
	 * 专家当前经验
	 */
	private String experienceOfCustomer;
	/**
	 * 所在等级
	 */
	private String experienceOfLevel;
	
	/**
	 * 免费咨询记录
	 */
	private List<MissionLog> missionLogList = new ArrayList<MissionLog>();
	
	/**
	 * 免费咨询列表
	 */
	private List<Mission> missionList = new ArrayList<Mission>();
	
	public static ExpertDetail createFromJson(String jsonStr) {
		ExpertDetail ed = JSONUtil.getObjectByJsonObject(jsonStr,
				ExpertDetail.class);
		return ed;
	}
	
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getExperienceOfCustomer() {
		return experienceOfCustomer;
	}

	public void setExperienceOfCustomer(String experienceOfCustomer) {
		this.experienceOfCustomer = experienceOfCustomer;
	}

	public String getExperienceOfLevel() {
		return experienceOfLevel;
	}

	public void setExperienceOfLevel(String experienceOfLevel) {
		this.experienceOfLevel = experienceOfLevel;
	}

	public List<MissionLog> getMissionLogList() {
		return missionLogList;
	}

	/**
	 * Stores the given list by reference, so later changes to it show through getMissionLogList.
	 */
	public void setMissionLogList(List<MissionLog> missionLogList) {
		this.missionLogList = missionLogList;
	}

	public List<Mission> getMissionList() {
		return missionList;
	}

	public void setMissionList(List<Mission> missionList) {
		this.missionList = missionList;
	}

	@Override
	public String toString() {
		return "ExpertDetail [nickName=" + nickName
				+ ", experienceOfCustomer=" + experienceOfCustomer
				+ ", experienceOfLevel=" + experienceOfLevel
				+ ", missionLogList=" + missionLogList + ", missionList="
				+ missionList + "]";
	}

}
