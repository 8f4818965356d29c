/*
 * Built in two steps: createFromJson fills the plain fields, then a separate createImages call
 * turns the thumbnail text into SNSImage objects in images. The flag decides what kind of post id
 * points to. Nothing here runs createImages on its own, so images stays empty until a caller
 * passes it the thumbnail text.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A reply or like on the user's posts (myRelationShip): who did it, what they wrote, and the
 * post (content and images); flag "1"/"2" = topic, "3"/"4" = idle item, id = that post.
 */
public class RelateMe {
    private String id;
    private String flag;
    private String customerId;
    private String nickName;
    private String nickNameAlloc;
    private String createdTime;
    private String replyContent;
    private String content;
    private String thumbnail;
    /**
     * Starts empty and is never replaced, so getImages can be iterated before createImages runs or
     * when it adds nothing.
     */
    private List<SNSImage> images = new ArrayList<SNSImage>();

    public static RelateMe createFromJson(String jsonStr) {
        return JSONUtil.getObjectByJsonObject(jsonStr, RelateMe.class);
    }

    /** Adds the images of the thumbnail JSON array; null or blank text adds nothing. */
    public void createImages(String jsonImages) {
        if (jsonImages != null && !jsonImages.trim().equals("")) {
            try {
                // A JSONException from the array text or from any entry is caught below; entries
                // added before the failure stay, and the rest are skipped.
                JSONArray array = new JSONArray(jsonImages);
                for (int i = 0; i < array.length(); i++) {
                    // Each entry is read as a string and parsed on its own; a null result is
                    // dropped rather than stored.
                    SNSImage image = SNSImage.createFromJson(array.getString(i));
                    if (image != null) {
                        // Appends, so calling createImages twice with the same text of two images
                        // leaves four in the list.
                        images.add(image);
                    }
                }
            } catch (JSONException e) {
                // The failure is only printed; the caller gets no signal and sees whatever images
                // were added.
                e.printStackTrace();
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getFlag() {
        return flag;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNickNameAlloc() {
        return nickNameAlloc;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getContent() {
        return content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Returns the live list, so a caller's changes alter this object.
     */
    public List<SNSImage> getImages() {
        return images;
    }
}
