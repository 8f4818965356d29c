package com.solvotec.mth.bean;

import java.io.Serializable;

/**
 * This is a system message shown as a People entry. In the sample the sender is "system" and the
 * type is 201.
 */
public class SystemInfo2 extends People implements Serializable {

	/*
	 * 		"distance": "300", 
				"shieldCustomerId": "system", 
				"gender": 1, 
				"age": null, 
				"motto": null, 
				"nickName": "system", 
				"type": 201, 
				"id": 3695, 
				"time": "2015-07-20 00:00:12", 
				"content": "已成功签到, 本次获得5个积分."
	 */

	public String distance;
	public String gender;
	public String content;//消息提醒
	/**
	 * The default text applies whenever the payload has no remark.
	 */
	public String remark = "点击查看详情";//备注
	public String shieldCustomerId;
	public String age;
	public String motto;//签名
	/**
	 * This field declares an id of its own, separate from any id that People may declare.
	 */
	public int id; //系统在表中的主键
	public String type;
	public String time;

	@Override
	public String toString() {
		// The output leaves out type and time.
		return "SystemInfo2 [distance=" + distance + ", gender=" + gender
				+ ", content=" + content + ", remark=" + remark
				+ ", shieldCustomerId=" + shieldCustomerId + ","
				+ "age=" + age + ", " +
				" motto=" + motto +
				",id=" + id
				+ "]";
	}
	
	
	
	
	
}
