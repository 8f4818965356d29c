/*
 * Extends GroupDetails with the table key and two client-side fields. groupId and name are
 * inherited, so the setters here write fields of GroupDetails.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;

/**
 * A group of the user's group list and a row of the group table (xUtils; id is the row key). The
 * details come from GroupDetails; roleType is set on the client (1 = created by the user) and
 * fixedDisplay "1" marks a group that always shows in the recent list.
 */
public class Group extends GroupDetails implements Serializable {
    public int id;
    /**
     * Defaults to 0, so a group that is never marked reads as not created by the user.
     */
    public int roleType;
    public String fixedDisplay;

    public Group() {
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
