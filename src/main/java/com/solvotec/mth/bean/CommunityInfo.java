/*
 * Parses the community JSON through JSONUtil into read-only fields; both counts stay text as sent,
 * so parse them before doing arithmetic.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's community (personalMyCommunity): its name, topic and member counts, and the ids
 * of some members.
 */
public class CommunityInfo {
    private String communityName;
    private String activityCount;
    private String count;
    /**
     * Starts as an empty list, so a freshly built object returns an empty list from getList rather
     * than null.
     */
    private List<String> list = new ArrayList<String>();

    public static CommunityInfo createFromJson(String jsonStr) {
        return JSONUtil.getObjectByJsonObject(jsonStr, CommunityInfo.class);
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getActivityCount() {
        return activityCount;
    }

    public String getCount() {
        return count;
    }

    public List<String> getList() {
        return list;
    }
}
