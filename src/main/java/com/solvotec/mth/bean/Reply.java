/*
 * Built in two steps: createFromJson fills the plain fields, then createImages turns the thumbnail
 * text into SNSImage objects. The flag codes differ from RelateMe's, where "1" means a topic, so
 * the two classes must not share flag handling. images stays empty until a caller runs
 * createImages.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the user's own replies (myReply): the reply, and the post it answers (content and
 * images); flag "1" = idle item, "2" = topic, id = that post.
 */
public class Reply {
    private String id;
    private String flag;
    private String customerId;
    private String nickname;
    private String createdtime;
    private String replyContent;
    private String content;
    private String thumbnail;
    /**
     * Starts empty and is never replaced, so it can be iterated before createImages runs.
     */
    private List<SNSImage> images = new ArrayList<SNSImage>();

    public static Reply createFromJson(String jsonStr) {
        return JSONUtil.getObjectByJsonObject(jsonStr, Reply.class);
    }

    /** Adds the images of the thumbnail JSON array; null or blank text adds nothing. */
    public void createImages(String jsonImages) {
        if (jsonImages != null && !jsonImages.trim().equals("")) {
            try {
                // A JSONException from the array text or from any entry is caught below; entries
                // already added stay, and the rest are skipped.
                JSONArray array = new JSONArray(jsonImages);
                for (int i = 0; i < array.length(); i++) {
                    // Each entry is parsed on its own as a string; a null result is dropped.
                    SNSImage image = SNSImage.createFromJson(array.getString(i));
                    if (image != null) {
                        // Appends, so a second call with the same text of three images leaves six.
                        images.add(image);
                    }
                }
            } catch (JSONException e) {
                // The failure is only printed; the caller gets no signal.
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

    public String getNickname() {
        return nickname;
    }

    public String getCreatedtime() {
        return createdtime;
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
