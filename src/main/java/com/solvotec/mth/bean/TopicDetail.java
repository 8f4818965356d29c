/*
 * Filled in two steps: createFromJson sets the plain fields and the like and reply lists, then
 * createImages turns the thumbnail text into SNSImage objects. The three lists start empty and
 * their getters return them live, so a like or reply added locally changes what the screen reads
 * without a new parse. Counts, coordinates, paging values and flags are all strings, so callers
 * parse them before arithmetic and set the text back.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A post with its likes and replies (activity_detail, topic_detail). agreeList and replyList
 * arrive as JSON arrays; thumbnail is the image array as text, read by createImages.
 */
public class TopicDetail {
    private String activityId;
    private String topicId;
    private String createdCustomerId;
    private String nickName;
    private String nickNameAlloc;
    private String name;
    private String level;
    private String content;
    private String address;
    private String city;
    private String distance;
    private String latitude;
    private String longitude;
    private String createdTime;
    private String updatedTime;
    private String status;
    private String readCount;
    private String agreeCount;
    private String replyCount;
    /**
     * Has a setter so a like or unlike can update this detail in place.
     */
    private String myAgreeId;
    /**
     * Has a setter so following or unfollowing can update this detail in place.
     */
    private String myAttentionFlag;
    /**
     * pageIndex and pageSize have setters but no getters, so they are written to this object but
     * never read back through this class.
     */
    private String pageIndex;
    private String pageSize;
    /**
     * Raw JSON array text; createImages(getThumbnail()) fills images from it, and setThumbnail
     * alone leaves images unchanged.
     */
    private String thumbnail;
    /**
     * Starts empty; getAgreeList returns this same list, so a caller adds or removes a like in
     * place.
     */
    private List<TopicAgree> agreeList = new ArrayList<TopicAgree>();
    private List<TopicReplyL> replyList = new ArrayList<TopicReplyL>();
    /**
     * Within this class only createImages adds to it, so it stays empty until that runs.
     */
    private List<SNSImage> images = new ArrayList<SNSImage>();

    public TopicDetail() {
    }

    /**
     * Delegates to JSONUtil, passing this class as the target type.
     */
    public static TopicDetail createFromJson(String jsonStr) {
        return JSONUtil.getObjectByJsonObject(jsonStr, TopicDetail.class);
    }

    /** Adds the images of a thumbnail JSON array; null or blank text adds nothing. */
    public void createImages(String jsonImages) {
        if (jsonImages != null && !jsonImages.trim().equals("")) {
            try {
                // A JSONException from the array text or from any entry is caught below; images
                // added before it stay, the rest are skipped.
                JSONArray array = new JSONArray(jsonImages);
                for (int i = 0; i < array.length(); i++) {
                    // Each entry is parsed on its own as a string; a null result is dropped.
                    SNSImage image = SNSImage.createFromJson(array.getString(i));
                    if (image != null) {
                        // Appends, so calling createImages twice with the same two-image text
                        // leaves four images.
                        images.add(image);
                    }
                }
            } catch (JSONException e) {
                // The failure is only printed; callers see only the images added so far.
                e.printStackTrace();
            }
        }
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getCreatedCustomerId() {
        return createdCustomerId;
    }

    public void setCreatedCustomerId(String createdCustomerId) {
        this.createdCustomerId = createdCustomerId;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    /**
     * Text count: after a local like a caller parses it, adds one and sets it back, so "4" becomes
     * "5".
     */
    public void setAgreeCount(String agreeCount) {
        this.agreeCount = agreeCount;
    }

    /**
     * Text count, updated the same way as agreeCount after a local reply.
     */
    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getMyAgreeId() {
        return myAgreeId;
    }

    public void setMyAgreeId(String myAgreeId) {
        this.myAgreeId = myAgreeId;
    }

    public String getMyAttentionFlag() {
        return myAttentionFlag;
    }

    public void setMyAttentionFlag(String myAttentionFlag) {
        this.myAttentionFlag = myAttentionFlag;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Changes only the text; images keeps what earlier createImages calls added.
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public List<TopicAgree> getAgreeList() {
        return agreeList;
    }

    /**
     * Returns the live list, so a posted reply can be added in place.
     */
    public List<TopicReplyL> getReplyList() {
        return replyList;
    }

    public List<SNSImage> getImages() {
        return images;
    }
}
