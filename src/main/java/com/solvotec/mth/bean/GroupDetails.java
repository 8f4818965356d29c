/*
 * Holds the details of one group as public String fields; it extends EntityObject and is
 * Serializable. It also has a private responseBody of its own type, so one instance can carry
 * another nested inside it, which callers reach through getResponseBody. Only a few fields have
 * getters and setters; the rest are read and written directly. toString reports only this
 * instance's own fields and does not descend into responseBody.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;

public class GroupDetails extends EntityObject implements Serializable{
	public String address;
	public String city;
	public String createdCustomerId;
	public String createdCustomerName;
	public String createdCustomerNameAlloc;
	public String createdTime;
	public String distance;
	public String disturb;
	public String groupId;
	public String groupMemberCount;

	public String groupName;
	public String icon;
	public String latitude;
	public String longitude;
	public String marks;
	public String name;
	public String nickNameAlloc;
	public String receiveStatus;
	/**
	 * Null until set; because it has the same type as its holder, the nesting can go more than one
	 * level deep.
	 */
	private GroupDetails responseBody;
	public String rules;
	public String summary;
	public String type;
	public String updatedTime;
	
	public GroupDetails getResponseBody() {
		return responseBody;
	}

	public void setResponseBody(GroupDetails responseBody) {
		this.responseBody = responseBody;
	}
	
	

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getCreatedCustomerName() {
		return createdCustomerName;
	}

	public void setCreatedCustomerName(String createdCustomerName) {
		this.createdCustomerName = createdCustomerName;
	}
	
	

	public String getCreatedCustomerNameAlloc() {
		return createdCustomerNameAlloc;
	}

	public void setCreatedCustomerNameAlloc(String createdCustomerNameAlloc) {
		this.createdCustomerNameAlloc = createdCustomerNameAlloc;
	}

	@Override
	public String toString() {
		// Leaves out createdCustomerNameAlloc, type and responseBody.
		return "GroupDetails [address=" + address + ", city=" + city
				+ ", createdCustomerId=" + createdCustomerId
				+ ", createdCustomerName=" + createdCustomerName
				+ ", createdTime=" + createdTime + ", distance=" + distance
				+ ", groupId=" + groupId + ", groupMemberCount="
				+ groupMemberCount + ", groupName=" + groupName + ", icon="
				+ icon + ", latitude=" + latitude + ", longitude=" + longitude
				+ ", marks=" + marks + ", name=" + name + ", summary="
				+ summary + ", "
						+ " rules=" + rules + ", nickNameAlloc=" + nickNameAlloc
						+ ",updatedTime="
				+ updatedTime + ", receiveStatus=" + receiveStatus
				+ ", disturb=" + disturb + "]";
	}

}
