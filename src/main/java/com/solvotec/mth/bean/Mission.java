/*
 * Read-only holder whose fields are only filled by JSON parsing, since there are no setters;
 * maximum and perExperience are strings, so parse them before any arithmetic.
 */
package com.solvotec.mth.bean;

/**
 * An experience task of the expert detail: its type, the most experience a day and the
 * experience per time.
 */
public class Mission {
    private String type;
    private String maximum;
    private String perExperience;

    public String getType() {
        return type;
    }

    public String getMaximum() {
        return maximum;
    }

    public String getPerExperience() {
        return perExperience;
    }
}
