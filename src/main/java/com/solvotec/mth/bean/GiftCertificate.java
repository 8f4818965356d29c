/*
 * Holds one exchange option parsed from a JSON object string, with the same fields as Gold plus an
 * isSelected flag. createFromJson returns whatever JSONUtil maps from the string and does nothing
 * more to it. isSelected is false on a new instance and is read and written through isSelected and
 * setSelected.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

public class GiftCertificate {
	private String count;
	private String gold;
	private String goldExchangeConfigId;
	private String type;
	private String value;
	private String filePathImage;
	/**
	 * Starts as false; its accessor pair is isSelected/setSelected rather than
	 * getIsSelected/setIsSelected.
	 */
	private boolean isSelected;

	public static GiftCertificate createFromJson(String jsonStr) {
		
		GiftCertificate g = JSONUtil.getObjectByJsonObject(jsonStr,
				GiftCertificate.class);
		return g;
	}

	@Override
	public String toString() {
		return "GiftCertificate [count=" + count + ", gold=" + gold
				+ ", goldExchangeConfigId=" + goldExchangeConfigId + ", type="
				+ type + ", value=" + value + ", filePathImage="
				+ filePathImage + ", isSelected=" + isSelected + "]";
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getGoldExchangeConfigId() {
		return goldExchangeConfigId;
	}

	public void setGoldExchangeConfigId(String goldExchangeConfigId) {
		this.goldExchangeConfigId = goldExchangeConfigId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getFilePathImage() {
		return filePathImage;
	}

	public void setFilePathImage(String filePathImage) {
		this.filePathImage = filePathImage;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
}
