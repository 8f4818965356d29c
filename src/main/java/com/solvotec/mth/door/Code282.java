/*
 * Parsed reply holding a result flag, a passphrase and a ckey, built from a JSON string through
 * JSONUtil in the same way as the other reply classes.
 */
package com.solvotec.mth.door;

import com.solvotec.mth.utils.JSONUtil;

public class Code282 {
	
	
	public String result;
	public String passphrase;
	public String ckey;

	public Code282() {
		super();
	}

	public static Code282 createFromJson(String jsonStr) {
		Code282 c = JSONUtil.getObjectByJsonObject(jsonStr, Code282.class);
		return c;
	}

	@Override
	public String toString() {
		return "Code282 [result=" + result + ", passphrase=" + passphrase + ", ckey=" + ckey + "]";
	}


}
