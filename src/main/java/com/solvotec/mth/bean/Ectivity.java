/*
 * Reuses every item field and accessor of NeighbourShopBean.ItemBean and adds activityId, the only
 * field this class declares. createFromJson parses into Ectivity, so the inherited fields and
 * activityId are filled in one pass.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

import java.io.Serializable;

/**
 * One post of a user's own list (activity_list); the same fields as a feed item, with the post's
 * id under activityId.
 */
public class Ectivity extends NeighbourShopBean.ItemBean implements Serializable {
    private String activityId;

    public static Ectivity createFromJson(String jsonStr) {
        return JSONUtil.getObjectByJsonObject(jsonStr, Ectivity.class);
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
