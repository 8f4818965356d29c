/*
 * Holds a list of SNSImage entries and an ability string, built from JSON by createFromJson.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoAlbum implements Serializable {
	public List<SNSImage> list = new ArrayList<SNSImage>();
	public String ability;

	/**
	 * Returns whatever JSONUtil yields, without checking it.
	 */
	public static PhotoAlbum createFromJson(String jsonStr){
		PhotoAlbum pa = JSONUtil.getObjectByJsonObject(jsonStr,PhotoAlbum.class);
		return pa;
	}
}
