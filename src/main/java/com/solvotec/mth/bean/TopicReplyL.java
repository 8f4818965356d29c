/*
 * One comment, holding its author and, for an answer to another user, that user's reply fields. A
 * public no-argument constructor and a setter for every field let it be parsed through
 * createFromJson or built by hand, and Serializable lets it be passed whole between screens.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

import java.io.Serializable;

/**
 * One comment on a post. replyCustomerId and replyNickName name the user answered; they are
 * empty for a comment on the post itself.
 */
public class TopicReplyL implements Serializable {
    /**
     * Id of this comment itself, unlike replyCustomerId, which names the user it answers.
     */
    private String replyId;
    private String customerId;
    private String nickName;
    private String nickNameAlloc;
    private String content;
    /**
     * Check this before showing the answered user's name, so a comment on the post is not shown as
     * an answer.
     */
    private String replyCustomerId;
    private String replyNickName;
    /**
     * The answered user's second name field, paired with replyNickName as nickNameAlloc is with
     * nickName.
     */
    private String replyNickNameAlloc;
    /**
     * Kept as the text sent; nothing here parses or formats it.
     */
    private String createdTime;

    public TopicReplyL() {
    }

    /**
     * Delegates to JSONUtil, passing this class as the target type.
     */
    public static TopicReplyL createFromJson(String jsonStr) {
        return JSONUtil.getObjectByJsonObject(jsonStr, TopicReplyL.class);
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

    public String getNickNameAlloc() {
        return nickNameAlloc;
    }

    public void setNickNameAlloc(String nickNameAlloc) {
        this.nickNameAlloc = nickNameAlloc;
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

    public String getReplyNickNameAlloc() {
        return replyNickNameAlloc;
    }

    public void setReplyNickNameAlloc(String replyNickNameAlloc) {
        this.replyNickNameAlloc = replyNickNameAlloc;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
