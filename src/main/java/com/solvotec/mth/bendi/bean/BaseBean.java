/*
 * Status and error fields shared by every response bean here, since each one extends this class;
 * all are public strings that stay null until set.
 */
package com.solvotec.mth.bendi.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
	public String returnMsg;
	public String systemTime;
	public String returnCode;

	public String error_msg;//错误信息描述
	public String error_code; // 错误信息

	public String rsp_code;

	@Override
	public String toString() {
		return "BaseBean{" +
				"returnMsg='" + returnMsg + '\'' +
				", systemTime='" + systemTime + '\'' +
				", returnCode='" + returnCode + '\'' +
				", error_msg='" + error_msg + '\'' +
				", error_code='" + error_code + '\'' +
				", rsp_code='" + rsp_code + '\'' +
				'}';
	}
}
