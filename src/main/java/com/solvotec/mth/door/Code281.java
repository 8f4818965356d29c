/*
 * Parsed reply to request 281. It carries the result flag and the passphrase that DoorAction hands
 * to its listener, plus a ckey.
 */
package com.solvotec.mth.door;

import com.solvotec.mth.utils.JSONUtil;

public class Code281 {
	
	public String result;
	public String passphrase;
	public String ckey;

	public Code281() {
		super();
	}

	public static Code281 createFromJson(String jsonStr) {
		Code281 c = JSONUtil.getObjectByJsonObject(jsonStr, Code281.class);
		return c;
	}

	@Override
	public String toString() {
		return "Code281 [result=" + result + ", passphrase=" + passphrase + ", ckey=" + ckey + "]";
	}


}
