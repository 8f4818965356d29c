/*
 * Holds one group-search hit: the group's ids, name, creator, size, location, distance, marks,
 * summary and timestamps. Every field is public and every field but id is a string; toString
 * prints all fields except id.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;

public class SearchGroupResult implements Serializable {

	public String address;
	public String city;
	public String createdCustomerId;
	public String createdCustomerName;
	public String createdTime;
	/**
	 * Held as a string, so sorting hits by distance needs a numeric parse first; a plain string
	 * compare puts "300" after "1000".
	 */
	public String distance;
	public String groupId;
	public String groupMemberCount;
	public String groupName;
	public String icon;
	public String latitude;
	public String longitude;
	public String marks;
	public String name;
	public String summary;
	public String updatedTime;
	/**
	 * The only int field; groupId is a separate string field and toString leaves id out.
	 */
	public int id;

	@Override
	public String toString() {
		return "SearchGroupResult [address=" + address + ", city=" + city
				+ ", createdCustomerId=" + createdCustomerId
				+ ", createdCustomerName=" + createdCustomerName
				+ ", createdTime=" + createdTime + ", distance=" + distance
				+ ", groupId=" + groupId + ", groupMemberCount="
				+ groupMemberCount + ", groupName=" + groupName + ", icon="
				+ icon + ", latitude=" + latitude + ", longitude=" + longitude
				+ ", marks=" + marks + ", name=" + name + ", summary="
				+ summary + ", updatedTime=" + updatedTime + "]";
	}

}
