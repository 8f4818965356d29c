/*
 * Carries one content string, given to the constructor and kept in a public field.
 */
package com.solvotec.mth.bean;

public class HomeTabOnSendBtnClickListenerBean {

	public String content;
	
	public HomeTabOnSendBtnClickListenerBean(String content){
		this.content = content;
	}
}
