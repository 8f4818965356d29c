/*
 * A mutable comment model: createFromJson fills it from JSON, and every field also has a setter so
 * a comment can be built on the client. All values, ids and time included, are text.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

/**
 * One comment on an idle item. replyCustomerId and replyNickName name the user answered; they
 * are empty for a comment on the item itself.
 */
public class IdleReply {
    private String replyId;
    private String customerId;
    private String nickName;
    private String content;
    /**
     * Test this for both null and empty, because a field left unset stays null, not empty.
     */
    private String replyCustomerId;
    private String replyNickName;
    private String createdTime;

    /**
     * Leaves every field null until parsing or the setters fill it.
     */
    public IdleReply() {
    }

    /**
     * Parsing goes through JSONUtil into the same fields the setters write.
     */
    public static IdleReply createFromJson(String jsonStr) {
        return JSONUtil.getObjectByJsonObject(jsonStr, IdleReply.class);
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplyCustomerId() {
        return replyCustomerId;
    }

    public void setReplyCustomerId(String replyCustomerId) {
        this.replyCustomerId = replyCustomerId;
    }

    public String getReplyNickName() {
        return replyNickName;
    }

    public void setReplyNickName(String replyNickName) {
        this.replyNickName = replyNickName;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
