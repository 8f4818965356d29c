/*
 * Holds one help or content entry as public String fields and is Serializable. createFromJson
 * returns whatever JSONUtil maps from the JSON object string and changes no field afterwards.
 * toString lists every field.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

import java.io.Serializable;

public class Help implements Serializable {

	public String activityStatus;
	public String content;
	public String contentId;
	public String createdBy;
	public String createdTime;
	public String filePathImage;
	public String introduce;
	public String order;
	public String title;
	public String type;
	public String updatedBy;
	public String updatedTime;
	
	public static Help createFromJson(String jsonStr) {
		Help e = JSONUtil.getObjectByJsonObject(jsonStr,
				Help.class);
		return e;
	}
	

	@Override
	public String toString() {
		return "Help [activityStatus=" + activityStatus + ", content="
				+ content + ", contentId=" + contentId + ", createdBy="
				+ createdBy + ", createdTime=" + createdTime
				+ ", filePathImage=" + filePathImage + ", introduce="
				+ introduce + ", order=" + order + ", title=" + title
				+ ", type=" + type + ", updatedBy=" + updatedBy
				+ ", updatedTime=" + updatedTime + "]";
	}

}
