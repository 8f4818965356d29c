/*
 * Read-only holder: signImagePath is only filled by JSON parsing and read to show the reward
 * image.
 */
package com.solvotec.mth.bean;

/**
 * A reward of the sign-in detail, shown by its image.
 */
public class SignReward {
    private String signImagePath;

    public String getSignImagePath() {
        return signImagePath;
    }
}
