/*
 * A mutable pair of paths filled through the setters, Serializable so its two strings are written
 * out with it.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;

/**
 * A picture chosen from the device: its file path and the path of its thumbnail.
 */
public class AlbumItem implements Serializable {
    private String filePath;
    private String thumbnail;

    /**
     * Leaves both paths null until the setters run.
     */
    public AlbumItem() {
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
