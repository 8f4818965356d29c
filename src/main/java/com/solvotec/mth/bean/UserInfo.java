/*
 * Built by createFromJson and stored as the single row of the userinfo.db table, so renaming or
 * retyping a field changes a database column. Setters exist for fields that are edited or
 * refreshed on the stored profile, while type, level, uniqueCode, communityId and the group ids
 * are read-only here. Every value, counts and coordinates included, is a string, so parse it
 * before arithmetic and set the result back as text.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

/**
 * The signed-in user's profile (userInfo answer), also read for other users. It is the one row
 * of the userinfo.db table (xUtils; id is the row key), so every field is a column.
 */
public class UserInfo {
    /**
     * Public row key with no getter or setter, so code reads and writes it directly.
     */
    public int id;
    private String customerId;
    private String nickName;
    private String nickNameAlloc;
    private String name;
    private String type;
    private String level;
    private String uniqueCode;
    private String communityId;
    private String neighborhoodId;
    private String neighborhoodName;
    private String cityGroupId;
    private String communityGroupId;
    private String gender;
    private String birthDay;
    private String career;
    private String motto;
    private String tags;
    private String email;
    private String address;
    private String location;
    private String longitude;
    private String latitude;
    private String channel;
    /**
     * Text; a caller changing it parses, adds and sets it back, so "120" plus 30 becomes "150".
     */
    private String experience;
    /**
     * Updated the same way as experience: parse, change, and set the text back.
     */
    private String gold;
    /**
     * publishCount to inviteCount are counts kept as text; a new post means setting "7" to "8"
     * through the setter.
     */
    private String publishCount;
    private String replyCount;
    private String idleCount;
    private String attentionCount;
    private String inviteCount;
    private String qrCode;
    private String shareUrl;
    private String probability;
    private String quota;
    private String news;

    /**
     * Delegates to JSONUtil, passing this class as the target type; this method does not save the
     * result.
     */
    public static UserInfo createFromJson(String jsonStr) {
        return JSONUtil.getObjectByJsonObject(jsonStr, UserInfo.class);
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getLevel() {
        return level;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getNeighborhoodId() {
        return neighborhoodId;
    }

    /**
     * Change this together with setNeighborhoodName so the stored id and the shown name stay in
     * step.
     */
    public void setNeighborhoodId(String neighborhoodId) {
        this.neighborhoodId = neighborhoodId;
    }

    public String getNeighborhoodName() {
        return neighborhoodName;
    }

    public void setNeighborhoodName(String neighborhoodName) {
        this.neighborhoodName = neighborhoodName;
    }

    public String getCityGroupId() {
        return cityGroupId;
    }

    public String getCommunityGroupId() {
        return communityGroupId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * location, longitude, latitude, channel and qrCode have setters but no getters, so they are
     * written to this object and never read back through this class.
     */
    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getPublishCount() {
        return publishCount;
    }

    public void setPublishCount(String publishCount) {
        this.publishCount = publishCount;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getIdleCount() {
        return idleCount;
    }

    public void setIdleCount(String idleCount) {
        this.idleCount = idleCount;
    }

    public String getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(String attentionCount) {
        this.attentionCount = attentionCount;
    }

    public String getInviteCount() {
        return inviteCount;
    }

    public void setInviteCount(String inviteCount) {
        this.inviteCount = inviteCount;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getProbability() {
        return probability;
    }

    public void setProbability(String probability) {
        this.probability = probability;
    }

    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }
}
