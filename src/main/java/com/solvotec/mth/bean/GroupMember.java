/*
 * A member profile built on People and exposed as public fields for parsing and the member table.
 * groupId ties a row to its group, and only age has a getter.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;

/**
 * A member of a group (group_memberList, forbidChatlist) and a row of the group member table
 * (xUtils; id is the row key). forbidChatStatus "0" = may talk, otherwise muted.
 */
public class GroupMember extends People implements Serializable {
    public int id;
    public String groupId;
    public String motto;
    public String gender;
    public int age;
    public String forbidChatStatus;

    public GroupMember() {
    }

    public int getAge() {
        return age;
    }
}
