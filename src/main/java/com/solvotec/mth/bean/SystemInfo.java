package com.solvotec.mth.bean;

import java.io.Serializable;

/**
 * This is one system notice. type 1 is a basic notice and 2 is an extended one, kept as a String.
 */
public class SystemInfo implements Serializable {

	/*
	 * 	"id": 1,  系统消息在表中的主键
	 * 	"introduction": "您连续签到2次，获得签到积分5", 系统消息简介
	 * 	"title": "签到成功通知", 系统消息标题
	 * 	"type": 1, 类型 1.基本通知，2.扩展通知 
	 * 	"url": 消息成功跳转页面
	 */

	public int id;
	public String type;
	public String title;
	public String introduction;
	public String url;
	/**
	 * time is not in the payload sample. It is null when the server leaves it out.
	 */
	public String time;

	@Override
	public String toString() {
		return "SystemInfo [id=" + id + ", type=" + type + ", title=" + title
				+ ", introduction=" + introduction + ", url=" + url
				+ ", time=" + time + "]";
	}
	

	
}
