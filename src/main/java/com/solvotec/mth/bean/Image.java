/*
 * Plain holder of public text fields: the keys image and thumbnail, and the sizes ow, oh, tw and
 * th, which need parsing before use as numbers.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;

/**
 * Common image fields of SNSImage and EventImage: the remote image and thumbnail keys and their
 * sizes, all as text.
 */
public class Image implements Serializable {
    public String image;
    public String thumbnail;
    public String ow;
    public String oh;
    public String tw;
    public String th;

    public Image() {
    }
}
