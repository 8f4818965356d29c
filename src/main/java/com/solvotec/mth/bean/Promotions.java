/*
 * Serializable holder for a promotion entry: store names, title, summary, image, status, sort
 * type, counts, limitation, prices, activity number, a reference id and a link. Every field is a
 * string, and no method does more than read or assign a field.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;

public class Promotions implements Serializable{
	private String expandRefId;

	private String storeName;

	/**
	 * A string here, unlike the int limitation in NeighbourShopBean.ItemBean, so values move
	 * between the two only with conversion.
	 */
	private String limitation;

	/**
	 * Counts are strings and need parsing before arithmetic or comparison.
	 */
	private String expandPartakeCount;
	private String expandReplyCount;
	private String image;
	private String summary;
	private String title;
	
	private String status;
	private String sortType;
	private String storeNameAlloc;
	
	
	private String activityNumber;
	
	/**
	 * Both prices are strings, so comparing the special price with the normal one needs parsing
	 * first.
	 */
	private String goodSpecialprice;
	private String goodprice;

	public String getGoodSpecialprice() {
		return goodSpecialprice;
	}

	public String getGoodprice() {
		return goodprice;
	}

	public void setGoodprice(String goodprice) {
		this.goodprice = goodprice;
	}

	public void setGoodSpecialprice(String goodSpecialprice) {
		this.goodSpecialprice = goodSpecialprice;
	}

	public String getActivityNumber() {
		return activityNumber;
	}

	public void setActivityNumber(String activityNumber) {
		this.activityNumber = activityNumber;
	}

	public String getStoreNameAlloc() {
		return storeNameAlloc;
	}

	public void setStoreNameAlloc(String storeNameAlloc) {
		this.storeNameAlloc = storeNameAlloc;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}
	public String getExpandRefId() {
		return expandRefId;
	}

	public void setExpandRefId(String expandRefId) {
		this.expandRefId = expandRefId;
	}

	public String getSortType() {
		return sortType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary() {
		return summary;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}
	
	public void setImage(String image) {
		this.image = image;
	}

	public String getImage() {
		return image;
	}

	public void setExpandReplyCount(String expandReplyCount) {
		this.expandReplyCount = expandReplyCount;
	}

	public String getExpandReplyCount() {
		return expandReplyCount;
	}

	public void setExpandPartakeCount(String expandPartakeCount) {
		this.expandPartakeCount = expandPartakeCount;
	}

	public String getExpandPartakeCount() {
		return expandPartakeCount;
	}

	public void setLimitation(String limitation) {
		this.limitation = limitation;
	}

	public String getLimitation() {
		return limitation;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreName() {
		return storeName;
	}

	/**
	 * Declared among the accessors rather than with the other fields, but it is an ordinary
	 * instance field like the rest.
	 */
	private String expandUrl;
	public void setExpandUrl(String expandUrl) {
		this.expandUrl = expandUrl;
	}

	public String getExpandUrl() {
		return expandUrl;
	}

}
