/*
 * Group object holding only its name, built from JSON by createFromJson through JSONUtil.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

/**
 * 群组业务逻辑
 * */
public class AssociationGroup {
	public String groupName;

	/**
	 * 由Json字符串创建群组对象
	 * */
	public static AssociationGroup createFromJson(String jsonStr) {
		AssociationGroup assGroup = JSONUtil.getObjectByJsonObject(jsonStr, AssociationGroup.class);
		return assGroup;
	}

}
