/*
 * Abstract serializable base for a person entry, holding nickname, alias, remark name, sort
 * letters and customer and friend ids in public fields.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;

public abstract class People implements Serializable {
	public String nickNameAlloc;//别名
	public String sortLetters; // 显示数据拼音的首字母
	public String remarkName;

	public String getNickNameAlloc() {
		return nickNameAlloc;
	}

	public void setNickNameAlloc(String nickNameAlloc) {
		this.nickNameAlloc = nickNameAlloc;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String nickName;
	
	public People(){
		
	}
	
	/**
	 * Returns nickName, not the alias or the remark name.
	 */
	public String getName(){
		return nickName;
	}

	public String customerId;
	public String friendId;

	/**
	 * Leaves out nickNameAlloc and remarkName.
	 */
	@Override
	public String toString() {
		return "People [sortLetters=" + sortLetters + ", nickName=" + nickName
				+ ", customerId=" + customerId + ", friendId=" + friendId + "]";
	}
	
	
}
