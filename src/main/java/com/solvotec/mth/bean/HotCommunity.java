/*
 * Parses one hot community entry with createFromJson. distance is text like name and address, so
 * it must be parsed before comparing or sorting by it.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

/**
 * A community of the hot community list (getHotCommunityList).
 */
public class HotCommunity {
    private String name;
    private String address;
    private String distance;

    public static HotCommunity createFromJson(String jsonStr) {
        return JSONUtil.getObjectByJsonObject(jsonStr, HotCommunity.class);
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }
}
