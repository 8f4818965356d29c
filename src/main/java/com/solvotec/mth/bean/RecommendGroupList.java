/*
 * Holds one page of recommended groups: the page index, page size and total count as strings, plus
 * the list of groups on the page. createFromJson builds an instance from a JSON string.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendGroupList {

	public RecommendGroupList() {
	}
	
	
	/**
	 * Hands the string and this class to JSONUtil and returns its result unchanged.
	 */
	static public RecommendGroupList createFromJson(String jsonStr) {
		RecommendGroupList recommendGroupList = JSONUtil.getObjectByJsonObject(
				jsonStr, RecommendGroupList.class);
		return recommendGroupList;
	}

	
	
	
	public String pageIndex;
	public String pageSize;
	public String count;
	/**
	 * Starts as an empty list on every new instance, so a freshly built object never has a null
	 * list.
	 */
	public List<RecommendGroup> searchList =new ArrayList<RecommendGroup>();



	@Override
	public String toString() {
		return "RecommendGroupList [pageIndex=" + pageIndex + ", pageSize="
				+ pageSize + ", count=" + count + ", searchList="
				+ searchList + "]";
	}

	
}
