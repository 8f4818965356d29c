/*
 * Holds one friend-search hit: location, age, gender, motto and names, all as public fields.
 * toString prints all ten of them.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;

public class SearchFriendResult implements Serializable {

	public String address;
	public String age;
	public String city;
	public String customerId;
	/**
	 * The only int field here; age, latitude and longitude are held as strings and must be parsed
	 * before any arithmetic.
	 */
	public int gender;
	public String latitude;
	public String longitude;
	public String motto;
	public String name;
	public String nickName;

	@Override
	public String toString() {
		return "SearchFriendResult [address=" + address + ", age=" + age
				+ ", city=" + city + ", customerId=" + customerId + ", gender="
				+ gender + ", latitude=" + latitude + ", longitude="
				+ longitude + ", motto=" + motto + ", name=" + name
				+ ", nickName=" + nickName + "]";
	}

}
