/*
 * Declares no fields of its own; it reuses every field of the feed item and adds only Serializable
 * and a factory that parses into this subclass.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

import java.io.Serializable;

/**
 * An idle item from the article list (type 3); it has the shape of a feed item.
 */
public class NearbyIdle extends NeighbourShopBean.ItemBean implements Serializable {

    public static NearbyIdle createFromJson(String jsonStr) {
        return JSONUtil.getObjectByJsonObject(jsonStr, NearbyIdle.class);
    }
}
