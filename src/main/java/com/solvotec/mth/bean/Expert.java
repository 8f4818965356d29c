/*
 * A ranking entry parsed by createFromJson into the user's id, nickname and experience. Experience
 * stays text, so sorting or adding needs a parse first.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

/**
 * One user of the experience ranking (topExperience).
 */
public class Expert {
    private String customerId;
    private String nickName;
    private String experience;

    public static Expert createFromJson(String jsonStr) {
        return JSONUtil.getObjectByJsonObject(jsonStr, Expert.class);
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getExperience() {
        return experience;
    }
}
