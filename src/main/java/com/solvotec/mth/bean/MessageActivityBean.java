/*
 * Turns a chat card's JSON into a ResponseBean, first normalising extras so the parser sees either
 * an object or no key at all. ExtrasBean exposes the coupon and the quiz, and fills the quiz's
 * option list from its options text when it is first read. CouponBean and ItemGuessBean add
 * nothing to the NeighbourShopBean types they extend, and Thumbnail holds one image path.
 */
package com.solvotec.mth.bean;

import com.solvotec.mth.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The content of a chat card (activity, vote, quiz, coupon). Its extras have the shape of a
 * neighbour-circle item's extras, so the coupon and quiz parts are those types.
 */
public class MessageActivityBean {

    /**
     * Parses a card's JSON. extras may come as an object or as JSON text (as the feed stores
     * it); both are read. Returns null for text that is not a JSON object.
     */
    public static ResponseBean createFromJsonForResponseBean(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            // opt returns null for a missing key; that case and an object value both pass through
            // unchanged.
            Object extras = json.opt("extras");
            if (extras instanceof String) {
                String text = ((String) extras).trim();
                // Text such as "{...}" is replaced by the parsed object. Anything else, for
                // example "" or "[]", removes the key, so extras stays null.
                if (text.startsWith("{")) {
                    // Malformed text that starts with "{" throws here, and the catch then returns
                    // null for the whole card.
                    json.put("extras", new JSONObject(text));
                } else {
                    json.remove("extras");
                }
            }
            // The edited object is turned back into text because JSONUtil is given a string.
            return JSONUtil.getObjectByJsonObject(json.toString(), ResponseBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class ResponseBean {
        private String nickName;
        private String neighborhood;
        private String content;
        private String shareDesc;
        private String expandUrl;
        private String expandReplyCount;
        private String expandPartakeCount;
        private List<Thumbnail> images;
        private ExtrasBean extras;

        public String getNickName() {
            return nickName;
        }

        public String getNeighborhood() {
            return neighborhood;
        }

        public String getContent() {
            return content;
        }

        public String getShareDesc() {
            return shareDesc;
        }

        public String getExpandUrl() {
            return expandUrl;
        }

        public String getExpandReplyCount() {
            return expandReplyCount;
        }

        public String getExpandPartakeCount() {
            return expandPartakeCount;
        }

        public List<Thumbnail> getImages() {
            return images;
        }

        public ExtrasBean getExtras() {
            return extras;
        }
    }

    public static class ExtrasBean {
        private CouponBean coupon;
        private ItemGuessBean guessing;

        public CouponBean getCoupon() {
            return coupon;
        }

        /** The quiz with its option list filled from its options text. */
        public ItemGuessBean getGuessing() {
            // Runs createOptions only while the option list is empty, so later calls return the
            // list already built.
            if (guessing != null && guessing.getOptionsList().isEmpty()) {
                guessing.createOptions(guessing.getOptions());
            }
            return guessing;
        }
    }

    public static class CouponBean extends NeighbourShopBean.ItemBean.CouponBean {
    }

    public static class ItemGuessBean extends NeighbourShopBean.ItemBean.ItemGuessBean {
    }

    public static class Thumbnail {
        private String thumbnailPath;

        public String getThumbnailPath() {
            return thumbnailPath;
        }
    }
}
