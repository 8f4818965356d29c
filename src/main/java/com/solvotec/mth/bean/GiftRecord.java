/*
 * Holds one gift record parsed from a JSON object string, together with a display colour chosen
 * for it. createFromJson maps the JSON through JSONUtil, replaces the serial number with its
 * decrypted form from EncryptUtil, and then sets bgColor from the amount text. bgColor is public
 * and also has a getter and setter.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.EncryptUtil;
import com.solvotec.mth.utils.JSONUtil;

public class GiftRecord {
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
	 * Stays 0 unless createFromJson or setBgColor sets it; every value createFromJson assigns has
	 * 0xFF in the top byte.
	 */
	public int bgColor;

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	/**
	 * The amount is matched as exact text. For example, "10" gives 0xFFA3D842, but "10.0" or " 10"
	 * falls to the default. A null amount makes the String switch throw NullPointerException, so
	 * the mapped JSON must supply an amount.
	 */
	public static GiftRecord createFromJson(String jsonStr) {
		GiftRecord gr = JSONUtil.getObjectByJsonObject(jsonStr, GiftRecord.class);
		gr.setSerialNumber(EncryptUtil.decryptData(gr.getSerialNumber()));
		// background colour depends on the gift amount
		switch (gr.getAmount()) {
		case "10":
			gr.setBgColor(0xFFA3D842);
			break;
		case "20":
			gr.setBgColor(0xFF35DAF5);
			break;
		case "50":
			gr.setBgColor(0xFFFFA92D);
			break;
		case "100":
			gr.setBgColor(0xFFFC5044);
			break;
		case "500":
			gr.setBgColor(0xFFE884E9);
			break;
		case "1000":
			gr.setBgColor(0xFF6E9FF7);
			break;
		// Any amount other than the six listed strings, including an empty string, takes this
		// value.
		default:
			gr.setBgColor(0xffcccccc);
			break;
		}
		
		return gr;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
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

	public String getGetTime() {
		return getTime;
	}

	public void setGetTime(String getTime) {
		this.getTime = getTime;
	}

	public String getGiftsInfoId() {
		return giftsInfoId;
	}

	public void setGiftsInfoId(String giftsInfoId) {
		this.giftsInfoId = giftsInfoId;
	}

	public String getGiftsCreator() {
		return giftsCreator;
	}

	public void setGiftsCreator(String giftsCreator) {
		this.giftsCreator = giftsCreator;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
