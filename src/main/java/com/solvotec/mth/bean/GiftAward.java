/*
 * Holds one gift award record parsed from a JSON object string, with every field kept as a String.
 * createFromJson maps the JSON onto a new instance through JSONUtil and then replaces the serial
 * number with the result of EncryptUtil.decryptData. An instance built through it therefore
 * carries the decrypted serial, while one filled only through the setters keeps whatever value was
 * passed in. toString prints every field except giftsCreatorAllocName, under the label "Gold".
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.EncryptUtil;
import com.solvotec.mth.utils.JSONUtil;

public class GiftAward {
	private String giftsInfoId;// 奖励id
	private String giftsId;// 礼物id
	private String serialNumber;// 序列号
	private String getTime;// 获得时间
	private String giftsCreator; // 赠送者
	private String createdBy;
	private String amount;
	private String createdTime;// 创建时间
	private String expirationTime;// 过期时间
	private String type;
	/**
	 * Has its own getter and setter but is not part of the toString output.
	 */
	private String giftsCreatorAllocName;
	
	public String getGiftsCreatorAllocName() {
		return giftsCreatorAllocName;
	}

	public void setGiftsCreatorAllocName(String giftsCreatorAllocName) {
		this.giftsCreatorAllocName = giftsCreatorAllocName;
	}

	/**
	 * The object from JSONUtil is used directly with no null check, so this needs a non-null
	 * result from the mapper. The decrypt step must run after mapping, because mapping is what
	 * first fills serialNumber with the raw JSON value.
	 */
	public static GiftAward createFromJson(String jsonStr) {
		
		GiftAward g = JSONUtil.getObjectByJsonObject(jsonStr,
				GiftAward.class);
		g.setSerialNumber(EncryptUtil.decryptData(g.getSerialNumber()));
		return g;
	}

	public String getGiftsInfoId() {
		return giftsInfoId;
	}

	public void setGiftsInfoId(String giftsInfoId) {
		this.giftsInfoId = giftsInfoId;
	}

	public String getGiftsId() {
		return giftsId;
	}

	public void setGiftsId(String giftsId) {
		this.giftsId = giftsId;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getGetTime() {
		return getTime;
	}

	public void setGetTime(String getTime) {
		this.getTime = getTime;
	}

	public String getGiftsCreator() {
		return giftsCreator;
	}

	public void setGiftsCreator(String giftsCreator) {
		this.giftsCreator = giftsCreator;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(String expirationTime) {
		this.expirationTime = expirationTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "Gold [giftsInfoId=" + giftsInfoId + ", giftsId=" + giftsId
				+ ", serialNumber=" + serialNumber + ", getTime=" + getTime
				+ ", giftsCreator=" + giftsCreator + ", createdBy="
				+ createdBy + ", amount=" + amount + ", createdTime="
				+ createdTime + ", expirationTime=" + expirationTime
				+ ", type=" + type + "]";
	}

	
	
}
