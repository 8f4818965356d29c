/*
 * Extends Image with two local file paths, one for the thumbnail and one for the full image, and
 * builds instances from JSON through JSONUtil.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

import java.io.Serializable;

public class EventImage extends Image implements Serializable {
	
	/**本地缩略图的存储路径*/
	public String thumbnailPath;
	
	/**本地图【清晰图】的存储路径*/
	public String path;
	
	public void setPath(String path) {
		this.path = path;
	}

	 public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public static EventImage createFromJson(String jsonStr) {
		EventImage image = JSONUtil.getObjectByJsonObject(jsonStr,
				EventImage.class);
		return image;
	}
	
	@Override
	public String toString() {
		// Prints only the two local paths, not the fields inherited from Image.
		return "SNSImage [thumbnailPath=" + thumbnailPath + ", path=" + path
				+ "]";
	}

}
