/*
 * Read-only holder whose fields are only filled by JSON parsing; times and sumExperience arrive as
 * text and must be parsed before they are compared or added.
 */
package com.solvotec.mth.bean;

/**
 * What the user did today for one task type: how often and the experience gained.
 */
public class MissionLog {
    private String type;
    private String times;
    private String sumExperience;

    public String getType() {
        return type;
    }

    public String getTimes() {
        return times;
    }

    public String getSumExperience() {
        return sumExperience;
    }
}
