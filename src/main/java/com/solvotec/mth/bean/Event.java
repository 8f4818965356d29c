/*
 * Extends the feed item with two display flags and a share URL, and maps a user level to one of
 * ten level drawables. createFromJson fills the inherited fields and this class's own fields from
 * one JSON object.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.R;
import com.solvotec.mth.utils.JSONUtil;

import java.io.Serializable;

/**
 * One post of the home feed (articleList, attentionList). It has the fields of a neighbour-circle
 * item, plus the flags the feed keeps on the client.
 */
public class Event extends NeighbourShopBean.ItemBean implements Serializable {
    /** Level icons, index = level - 1. */
    private static final int[] LEVEL_ICONS = {
            R.drawable.icon_level1, R.drawable.icon_level2, R.drawable.icon_level3,
            R.drawable.icon_level4, R.drawable.icon_level5, R.drawable.icon_level6,
            R.drawable.icon_level7, R.drawable.icon_level8, R.drawable.icon_level9,
            R.drawable.icon_level10};

    /** true shows the block-author row of the post menu; null leaves the row as laid out. */
    private Boolean shieldType;
    /** true when the link card of a topic was tapped, false for the header. */
    private boolean topicType;
    private String shareURL;

    public static Event createFromJson(String jsonStr) {
        return JSONUtil.getObjectByJsonObject(jsonStr, Event.class);
    }

    /**
     * Drawable of a user level ("1", "2", ...), or 0 when the level is empty, 0, unknown or not a
     * number.
     */
    public static int getIconByLevel(String level) {
        // Null returns 0 here, before trim could throw on it.
        if (level == null) {
            return 0;
        }
        int l;
        try {
            // Parsed as a double and then truncated, so "3", "3.0" and "3.7" all give level 3;
            // "abc" and "" throw and return 0.
            l = (int) Double.parseDouble(level.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
        // Only 1 to 10 index the array. For example "11" gives 11 > 10 and returns 0, and "0" or
        // "-2" return 0 as well.
        if (l < 1 || l > LEVEL_ICONS.length) {
            return 0;
        }
        return LEVEL_ICONS[l - 1];
    }

    public Boolean getShieldType() {
        return shieldType;
    }

    /**
     * Takes a primitive, so once set the Boolean is never null again; only a field that was never
     * set is null.
     */
    public void setShieldType(boolean shieldType) {
        this.shieldType = shieldType;
    }

    public boolean getTopicType() {
        return topicType;
    }

    public void setTopicType(boolean topicType) {
        this.topicType = topicType;
    }

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    /**
     * Delegates to the inherited setIsExpand, so both names change the same state.
     */
    public void setExpand(boolean isExpand) {
        setIsExpand(isExpand);
    }
}
