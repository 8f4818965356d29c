/*
 * Parsed shape of a 211 reply: a result flag, a ckey and a list of DoorKey records, each naming a
 * key with its estate, lock, level and ids. The public fields are filled from a JSON string by
 * createFromJson through JSONUtil.
 */
package com.solvotec.mth.door;

import com.solvotec.mth.utils.JSONUtil;

import java.util.List;

public class Code211 {
	
	
	public String result;
	public String ckey;
	public List<DoorKey> infos;

	public Code211() {
		super();
	}

	public static Code211 createFromJson(String jsonStr) {
		Code211 c = JSONUtil.getObjectByJsonObject(jsonStr, Code211.class);
		return c;
	}

	@Override
	public String toString() {
		return "Code211 [result=" + result + ", ckey=" + ckey + ", infos=" + infos + "]";
	}

	/**
	 * Non-static inner class whose public fields mirror the keys of each infos entry.
	 */
	class DoorKey {
		
		public String key_id;
		public String first_time;
		public String level;
		public String eid;
		public String bid;
		public String lid;
		public String estate_name;
		public String lock_name;
		
		
		public DoorKey() {
			super();
		}
		@Override
		public String toString() {
			return "DoorKey [key_id=" + key_id + ", first_time=" + first_time + ", level=" + level
					+ ", eid=" + eid + ", bid=" + bid + ", lid=" + lid + ", estate_name="
					+ estate_name + ", lock_name=" + lock_name + "]";
		}
		
		
	}

}
