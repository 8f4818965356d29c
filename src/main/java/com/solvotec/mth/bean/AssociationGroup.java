package com.solvotec.mth.bean;

/**
 * 群组业务逻辑
 * */
public class AssociationGroup {

	/**
	 * 由Json字符串创建群组对象
	 * */
	public static AssociationGroup createFromJson(String jsonStr) {
		AssociationGroup assGroup = new AssociationGroup();
		return assGroup;
	}

}
