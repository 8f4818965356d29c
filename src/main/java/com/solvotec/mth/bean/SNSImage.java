/*
 * Describes an image as a local or remote path pair, with original and thumbnail sizes, the
 * uploader and album link, a publish kind, a rotation angle and a delete-selection flag. The
 * constructor sets the kind to NORMAL and clears the selection flag; createFromJson builds an
 * instance from JSON through JSONUtil instead.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

import java.io.Serializable;

public class SNSImage extends com.solvotec.mth.bean.Image implements Serializable {
    /**
     * These values go in the type field: 0 is the default that the constructor sets, and 1 and 2
     * mark the two publish kinds.
     */
    static public final int NORMAL = 0;
    static public final int PUBLISH_IDLE = 1;
    static public final int PUBLISH_CYFH = 2;

    public String thumbnailPath;
    public String path;
    /**
     * Per the note, this is used only when merchantImageId is "-1", and it is then the field that
     * identifies the image owner.
     */
    private String customerId;  // 上传相册的好友ID ,merchantImageId==-1时使用
    private String merchantImageId; // 相册链接 大图加上小图
    public int owi;  // origin width 原始图宽度
    public int ohi;  // origin height 原始图高度
    public int twi;  // thumbnail width
    public int thi;  // thumbnail height
    public int type;

    /**
     * Stored in degrees, so a value of 90 means the picture is turned a quarter turn before it is
     * uploaded.
     */
    public int rotateDegree; // 本地图片旋转角度,用于上传时旋转方向
    public boolean isDeleteSelected;
    /**
     * Sets type and isDeleteSelected to the same values Java's defaults would give, which makes
     * NORMAL the start state explicitly.
     */
    public SNSImage() {
        this.type = NORMAL;
        this.isDeleteSelected = false;
    }

    /**
     * path and thumbnailPath are public fields, so these setters are one of two ways to change
     * them.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getMerchantImageId() {
        return merchantImageId;
    }

    public void setMerchantImageId(String merchantImageId) {
        this.merchantImageId = merchantImageId;
    }



    /**
     * Hands the string and this class to JSONUtil and returns its result unchanged.
     */
    public static SNSImage createFromJson(String jsonStr) {
        SNSImage image = JSONUtil.getObjectByJsonObject(jsonStr, SNSImage.class);
        return image;
    }

    @Override
    public String toString() {
        return "SNSImage{" +
                "thumbnailPath='" + thumbnailPath + '\'' +
                ", path='" + path + '\'' +
                ", customerId='" + customerId + '\'' +
                ", merchantImageId='" + merchantImageId + '\'' +
                ", owi=" + owi +
                ", ohi=" + ohi +
                ", twi=" + twi +
                ", thi=" + thi +
                ", type=" + type +
                ", rotateDegree=" + rotateDegree +
                ", isDeleteSelected=" + isDeleteSelected +
                '}';
    }
}
