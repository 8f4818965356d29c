/*
 * Parses the splash advertisement JSON through JSONUtil into an Ad whose only field is the image
 * URL, read back with getUrl.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

/**
 * The splash advertisement (advertising answer): the image URL.
 */
public class Ad {
    private String url;

    public static Ad createFromJson(String jsonStr) {
        return JSONUtil.getObjectByJsonObject(jsonStr, Ad.class);
    }

    public String getUrl() {
        return url;
    }
}
