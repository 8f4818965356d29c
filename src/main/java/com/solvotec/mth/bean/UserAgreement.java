/*
 * Read-only holder built only by createFromJson; content keeps the raw HTML string, with nothing
 * stripped or changed here.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

/**
 * The user agreement text (HTML) of the agreement answer.
 */
public class UserAgreement {
    private String content;

    public static UserAgreement createFromJson(String jsonStr) {
        return JSONUtil.getObjectByJsonObject(jsonStr, UserAgreement.class);
    }

    public String getContent() {
        return content;
    }
}
