/*
 * Plain holder for one exchange option: public String fields, plus a toString that lists each of
 * them, with no parsing logic.
 */
package com.solvotec.mth.bean;

public class Gold {
	public String count;
	public String gold;
	public String goldExchangeConfigId;
	public String type;
	public String value;
	public String filePathImage;

	@Override
	public String toString() {
		return "Gold [count=" + count + ", gold=" + gold
				+ ", goldExchangeConfigId=" + goldExchangeConfigId + ", type="
				+ type + ", value=" + value + ", filePathImage="
				+ filePathImage + "]";
	}

}
