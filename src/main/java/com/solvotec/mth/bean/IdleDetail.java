/*
 * Adds a place name, a like list and a comment list to Idle. It can also turn a JSON array of
 * images into IdleSNSImage entries appended to the inherited image list.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * An idle item with its likes and comments (idle_detail). name is the place shown with the time.
 */
public class IdleDetail extends Idle {
    private String name;
    /**
     * Both lists start empty, so a newly built object never returns null from these getters.
     */
    private List<IdleAgree> agreeList = new ArrayList<IdleAgree>();
    private List<IdleReply> replyList = new ArrayList<IdleReply>();

    public static IdleDetail createFromJson(String jsonStr) {
        return JSONUtil.getObjectByJsonObject(jsonStr, IdleDetail.class);
    }

    /**
     * Adds the images of the thumbnail JSON array as IdleSNSImage with the given isPublish;
     * null or blank text adds nothing.
     */
    public void createImages(String jsonImages, boolean isPublish) {
        // Blank text such as "  " is skipped because JSONArray would throw on it.
        if (jsonImages != null && !jsonImages.trim().equals("")) {
            try {
                JSONArray array = new JSONArray(jsonImages);
                for (int i = 0; i < array.length(); i++) {
                    // array.getString gives each element's text for JSONUtil to parse on its own.
                    IdleSNSImage image = JSONUtil.getObjectByJsonObject(array.getString(i), IdleSNSImage.class);
                    // Elements that come back null are skipped, so the list can end up shorter
                    // than the array.
                    if (image != null) {
                        image.isPublish = isPublish;
                        // Appends to the inherited list without checking for duplicates, so
                        // calling this twice adds each image twice.
                        getImages().add(image);
                    }
                }
            } catch (JSONException e) {
                // A malformed array or element stops the loop; images added before the error stay
                // in the list.
                e.printStackTrace();
            }
        }
    }

    public String getName() {
        return name;
    }

    public List<IdleAgree> getAgreeList() {
        return agreeList;
    }

    public List<IdleReply> getReplyList() {
        return replyList;
    }
}
