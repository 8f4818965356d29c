/*
 * Filled field by field through the setters, with nothing parsed or checked here, so any field a
 * sender skips stays null when the article goes into a chat or a forward.
 */
package com.solvotec.mth.bean;

/**
 * An article shared from the neighbour circle into a chat or a forward.
 */
public class ShareArticleBean {
    /**
     * The sort type is kept as text, so compare it as a string, not as a number.
     */
    private String sortType;
    private String articleTitle;
    private String articleContent;
    private String articleImg;
    private String expandUrl;

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public String getArticleImg() {
        return articleImg;
    }

    public void setArticleImg(String articleImg) {
        this.articleImg = articleImg;
    }

    public String getExpandUrl() {
        return expandUrl;
    }

    /**
     * Stored as given; nothing here checks that it is a usable link.
     */
    public void setExpandUrl(String expandUrl) {
        this.expandUrl = expandUrl;
    }
}
