/*
 * Serializable, with a public no-argument constructor and a setter for every field, so a like can
 * be parsed from JSON through createFromJson or filled by hand, and passed whole between screens.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

import java.io.Serializable;

/**
 * One like in a feed item's agree list: who liked it.
 */
public class TopicAgreeL implements Serializable {
    private String customerId;
    private String nickName;
    private String nickNameAlloc;

    public TopicAgreeL() {
    }

    /**
     * Delegates to JSONUtil, passing this class as the target type.
     */
    public static TopicAgreeL createFromJson(String jsonStr) {
        return JSONUtil.getObjectByJsonObject(jsonStr, TopicAgreeL.class);
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickNameAlloc() {
        return nickNameAlloc;
    }

    public void setNickNameAlloc(String nickNameAlloc) {
        this.nickNameAlloc = nickNameAlloc;
    }
}
