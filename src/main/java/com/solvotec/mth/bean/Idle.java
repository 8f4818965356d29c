/*
 * Holds one idle item record parsed from a JSON object string, along with a list of SNSImage
 * objects. createFromJson maps the scalar fields through JSONUtil. The images are filled
 * separately by createImages, which parses a JSON array and appends one SNSImage per element, so a
 * caller has to call it after creation with the array text. The list is never cleared, so calling
 * createImages twice keeps both sets of images.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Idle {
	private String agreeCount;
	private String communityName;
	private String content;
	private String createdCustomerId;
	private String createdTime;
	private String currentPrice;
	private String idleId;
	private String nickName;
	private String originalPrice;
	private String readCount;
	private String replyCount;
	private String sortTypeId;
	private String status;
	private String thumbnail;
	private String title;
	private String updatedTime;
	/**
	 * Starts empty rather than null, so createImages can append without a check; setImages
	 * replaces it with the caller's own list, which later createImages calls then append to.
	 */
	private List<SNSImage> images = new ArrayList<SNSImage>();

	public static Idle createFromJson(String jsonStr) {
		Idle idle = JSONUtil.getObjectByJsonObject(jsonStr, Idle.class);
		return idle;
	}

	/**
	 * A null argument does nothing. A JSONException from parsing the array or reading an element
	 * is printed and ends the loop, so elements read before the failure stay in the list. For
	 * example, ["a","b"] calls SNSImage.createFromJson with "a" and then "b", and appends both
	 * results in that order.
	 */
	public void createImages(String jsonImages) {
		if (jsonImages != null) {
			try {
				JSONArray araray = new JSONArray(jsonImages);
				if (araray != null) {
					for (int i = 0; i < araray.length(); i++) {
						SNSImage image = SNSImage
								.createFromJson(araray.getString(i));
						images.add(image);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	public String getAgreeCount() {
		return agreeCount;
	}

	public void setAgreeCount(String agreeCount) {
		this.agreeCount = agreeCount;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatedCustomerId() {
		return createdCustomerId;
	}

	public void setCreatedCustomerId(String createdCustomerId) {
		this.createdCustomerId = createdCustomerId;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public String getIdleId() {
		return idleId;
	}

	public void setIdleId(String idleId) {
		this.idleId = idleId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getReadCount() {
		return readCount;
	}

	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}

	public String getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}

	public String getSortTypeId() {
		return sortTypeId;
	}

	public void setSortTypeId(String sortTypeId) {
		this.sortTypeId = sortTypeId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUpdatedTime() {
		return updatedTime;
	}

	public void setUpdatedTime(String updatedTime) {
		this.updatedTime = updatedTime;
	}

	public List<SNSImage> getImages() {
		return images;
	}

	public void setImages(List<SNSImage> images) {
		this.images = images;
	}

}
