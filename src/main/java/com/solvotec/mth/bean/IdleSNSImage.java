/*
 * Adds only the isPublish flag to SNSImage; it is false by default, so a new image counts as
 * local.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;

/**
 * An image of an idle item; isPublish marks one that is already on the server, so its
 * thumbnail is loaded from there instead of from a local file.
 */
public class IdleSNSImage extends SNSImage implements Serializable {
    public boolean isPublish;
}
