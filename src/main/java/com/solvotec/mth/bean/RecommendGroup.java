/*
 * Gives getters over fields declared in SearchGroupResult, which this class reads directly by
 * inheritance, and is Serializable so a recommended group can be passed whole between screens.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

import java.io.Serializable;

/**
 * A recommended group (groupRecommend answer); it has the fields of a group search result.
 */
public class RecommendGroup extends SearchGroupResult implements Serializable {

    /**
     * Parses into RecommendGroup rather than the parent type, so callers get this subclass and its
     * getters.
     */
    public static RecommendGroup createFromJson(String jsonStr) {
        return JSONUtil.getObjectByJsonObject(jsonStr, RecommendGroup.class);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getName() {
        return name;
    }

    public String getMarks() {
        return marks;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getCreatedCustomerId() {
        return createdCustomerId;
    }

    public String getCreatedCustomerName() {
        return createdCustomerName;
    }

    /**
     * The member count stays text; parse it before comparing or summing.
     */
    public String getGroupMemberCount() {
        return groupMemberCount;
    }
}
