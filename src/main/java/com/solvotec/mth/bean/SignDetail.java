/*
 * Holds a user's check-in state: whether they have checked in, the running streak count and the
 * list of rewards for each streak length. createFromJson builds it from JSON through JSONUtil, and
 * the getters and setters read or replace each part.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignDetail implements Serializable {

	/*
	 * { "isSign": "1", "signCount": "1" "rewardList" : [ {"continuousCount" ： 1,
	 * "reward": "获得5个积分"}.... {"continuousCount" ： 2, "reward": "获得5个积分"}.... {
	 * "continuousCount" ： 5, "reward": "获得5个积分"}.... {"continuousCount" ： 10,
	 * "reward": "获得5个积分"}.... {"continuousCount" ： 20, "reward": "获得5个积分"}.... ] }
	 */

	private String isSign;
	/**
	 * Both isSign and signCount are strings, as in the sample above, so "1" has to be parsed
	 * before any comparison by number.
	 */
	private String signCount;
	
	
	/**
	 * Starts empty on a new instance; setRewardList stores the given list as it is, so passing
	 * null leaves the field null.
	 */
	private List<SignReward> rewardList = new ArrayList<SignReward>();

	/**
	 * Hands the string and this class to JSONUtil and returns its result unchanged.
	 */
	static public SignDetail createFromJson(String jsonStr) {
		SignDetail sd = JSONUtil.getObjectByJsonObject(jsonStr, SignDetail.class);
		return sd;
	}

	public String getIsSign() {
		return isSign;
	}

	public void setIsSign(String isSign) {
		this.isSign = isSign;
	}

	public String getSignCount() {
		return signCount;
	}

	public void setSignCount(String signCount) {
		this.signCount = signCount;
	}

	public List<SignReward> getRewardList() {
		return rewardList;
	}

	public void setRewardList(List<SignReward> rewardList) {
		this.rewardList = rewardList;
	}

	/**
	 * Prints the reward list through its own toString, so the entries show whatever SignReward's
	 * toString gives.
	 */
	@Override
	public String toString() {
		return "SignDetail [isSign=" + isSign + ", signCount=" + signCount
				+ ", rewardList=" + rewardList + "]";
	}

	
}
