/*
 * Adds the upload details to an SNSImage: a record id, which size is sent, the local file, the
 * storage bucket, a main path, the object key and a compression flag. ORG and THU are the values
 * sizeType takes.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;

public class UploadImage extends SNSImage implements Serializable {
    public int id;
    public int sizeType;
    public String localPath;
    public String bucketName;
    public String mainPath;
    public String objectKey;
    public boolean isCompress;

    /**
     * Used as sizeType values: 0 marks the original picture and 1 the thumbnail.
     */
    public static final int ORG = 0;
    public static final int THU = 1;


    /**
     * Prints only the fields declared here, none of the inherited image fields such as path or the
     * sizes.
     */
    @Override
    public String toString() {
        return "UploadImage [id=" + id + ", sizeType=" + sizeType
                + ", localPath=" + localPath
                + ", bucketName=" + bucketName
                + ", mainPath=" + mainPath
                + ", objectKey=" + objectKey
                + ", isCompress=" + isCompress
                + "]";
    }
}
