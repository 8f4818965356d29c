/*
 * Serializable wrapper around a list of GroupMember that starts as an empty ArrayList rather than
 * null.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupMemberList implements Serializable{
	public List<GroupMember> groupMemberList = new ArrayList<GroupMember>();
}
