/*
 * Holds the parsed reply to request 183: a result flag plus cid and ckey, which DoorAction sends
 * back in request 281. createFromJson maps the JSON onto these public fields through JSONUtil.
 */
package com.solvotec.mth.door;

import com.solvotec.mth.utils.JSONUtil;

public class Code183 {
	
	public String result;
	public String cid;
	public String ckey;
	
	public Code183() {
		super();
	}

	public static Code183 createFromJson(String jsonStr) {
		Code183 c = JSONUtil.getObjectByJsonObject(jsonStr, Code183.class);
		return c;
	}

	@Override
	public String toString() {
		return "Code183 [result=" + result + ", cid=" + cid + ", ckey=" + ckey + "]";
	}
	
	

}
