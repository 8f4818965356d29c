/*
 * A banner news entry parsed from JSON by createFromJson into four read-only text fields: id,
 * title, body text and image path. Nothing is checked, so any of them may be null.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

/**
 * A news entry of the community banner (getContentInfo).
 */
public class ContentInfo {
    private String contentId;
    private String title;
    private String content;
    private String filePathImage;

    public static ContentInfo createFromJson(String jsonStr) {
        return JSONUtil.getObjectByJsonObject(jsonStr, ContentInfo.class);
    }

    public String getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getFilePathImage() {
        return filePathImage;
    }
}
