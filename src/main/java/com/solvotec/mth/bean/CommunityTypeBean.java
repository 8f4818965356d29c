/*
 * Plain holder for a community category with a title, a type code and two int ids named focusId
 * and normalId; it has no logic beyond getters and setters.
 */
package com.solvotec.mth.bean;

public class CommunityTypeBean {
	private int focusId;
	private int normalId;
	private String title;
	private int type;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getFocusId() {
		return focusId;
	}
	public void setFocusId(int focusId) {
		this.focusId = focusId;
	}
	public int getNormalId() {
		return normalId;
	}
	public void setNormalId(int normalId) {
		this.normalId = normalId;
	}	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
