/*
 * One gold history line parsed from JSON by createFromJson; receivedTime and description stay raw
 * text and are only read back.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

/**
 * One entry of the gold history (goldRecordList).
 */
public class GoldRecord {
    private String receivedTime;
    private String description;

    public static GoldRecord createFromJson(String jsonStr) {
        return JSONUtil.getObjectByJsonObject(jsonStr, GoldRecord.class);
    }

    public String getReceivedTime() {
        return receivedTime;
    }

    public String getDescription() {
        return description;
    }
}
