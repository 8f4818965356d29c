/*
 * Models a paged response of items and turns JSON text held in some item fields into typed lists.
 * DataBean carries the paging numbers and the ItemBean list. Its getList rebuilds each item's
 * agree, reply and image lists from the raw agreeList, replyList and thumbnail strings through
 * createAgrees, createRelies and createImages. ItemBean also keeps an extras string that the
 * static createFromJsonForCoupon and createFromJsonForGuess read as an ExtrasBean, whose guessing
 * part parses its options string into Bean entries. Parsing happens inside getters, so the typed
 * lists stay empty until those getters run or the create methods are called directly.
 */
package com.solvotec.mth.bean;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.utils.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NeighbourShopBean extends EntityObject {
    /**
     * Log tag used by ItemBean.createRelies and createAgrees when they log the raw JSON they
     * receive.
     */
    private static final String TAG = "NeighbourShopBean";
    /**
     * Public as well as exposed through the accessors below, so code may read or replace it either
     * way; the accessors do no extra work.
     */
    public DataBean responseBody;

    public DataBean getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(DataBean responseBody) {
        this.responseBody = responseBody;
    }

    /**
     * Paging envelope: count, pageSize and pageIndex are stored as given, and only the list getter
     * does any work.
     */
    public static class DataBean {
        private int count;
        private int pageSize;
        private int pageIndex;
        private List<ItemBean> list;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        /**
         * Returns null rather than an empty list when list is null or has no entries, so callers
         * must null-check. For a non-empty list it rebuilds every item's agrees, replies and
         * images on each call and returns the same list instance, modified in place.
         */
        public List<ItemBean> getList() {
            if (list != null && list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    ItemBean itemBean = list.get(i);
                    // Fresh lists are set before parsing because the create methods append. For an
                    // item whose agreeList holds two entries, repeated getList calls leave agrees
                    // at 2 entries each time instead of 2, 4, 6. Lists fetched from an item before
                    // this call are no longer the ones the item holds.
                    itemBean.setAgrees(new ArrayList<TopicAgreeL>());
                    itemBean.setReplies(new ArrayList<TopicReplyL>());
                    itemBean.setImages(new ArrayList<SNSImage>());
                    // The raw string fields are only read, never cleared, so the next getList call
                    // can parse them again from the same text.
                    itemBean.createAgrees(itemBean.getAgreeList());
                    itemBean.createRelies(itemBean.getReplyList());
                    itemBean.createImages(itemBean.getThumbnail());
                }
                return list;
            }
            return null;
        }

        public void setList(List<ItemBean> list) {
            this.list = list;
        }

    }


    /**
     * Serializable item whose scalar fields are mostly strings, including counts, coordinates,
     * prices and times, so callers parse them before any arithmetic or comparison.
     */
    public static class ItemBean implements Serializable {
        private String id;
        private String communityId;
        private String customerType;
        private String nickName;
        private String nickNameAlloc;
        private String sortType;
        private String name;
        private String title;
        /**
         * JSON array text; createImages turns its elements into SNSImage entries in images.
         */
        private String thumbnail;
        private String type;
        private String content;
        private String longitude;
        private String latitude;
        private String address;
        /**
         * Stored as given; it is not derived from agreeList or checked against agrees.
         */
        private String agreeCount;
        /**
         * JSON array text parsed by createAgrees into agrees.
         */
        private String agreeList;
        private String replyCount;
        /**
         * JSON array text parsed by createRelies into replies; replyCount is a separate value and
         * is not checked against it.
         */
        private String replyList;
        private String level;
        private String updatedTime;
        private String createdTime;
        private String createdCustomerId;
        private String status;
        private String city;
        private String readCount;
        private String pageReplyIndex;
        private String pageReplySize;
        private String myAttentionFlag;
        private String myAgreeId;
        /**
         * Prices are strings, so formatting and comparison are left to callers.
         */
        private String currentPrice;
        private String originalPrice;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAgreeCount() {
            return agreeCount;
        }

        public void setAgreeCount(String agreeCount) {
            this.agreeCount = agreeCount;
        }

        public String getAgreeList() {
            return agreeList;
        }

        public void setAgreeList(String agreeList) {
            this.agreeList = agreeList;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCommunityId() {
            return communityId;
        }

        public void setCommunityId(String communityId) {
            this.communityId = communityId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreatedCustomerId() {
            return createdCustomerId;
        }

        public void setCreatedCustomerId(String createdCustomerId) {
            this.createdCustomerId = createdCustomerId;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public String getCurrentPrice() {
            return currentPrice;
        }

        public void setCurrentPrice(String currentPrice) {
            this.currentPrice = currentPrice;
        }

        public String getCustomerType() {
            return customerType;
        }

        public void setCustomerType(String customerType) {
            this.customerType = customerType;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getMyAgreeId() {
            return myAgreeId;
        }

        public void setMyAgreeId(String myAgreeId) {
            this.myAgreeId = myAgreeId;
        }

        public String getMyAttentionFlag() {
            return myAttentionFlag;
        }

        public void setMyAttentionFlag(String myAttentionFlag) {
            this.myAttentionFlag = myAttentionFlag;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getNickNameAlloc() {
            return nickNameAlloc;
        }

        public void setNickNameAlloc(String nickNameAlloc) {
            this.nickNameAlloc = nickNameAlloc;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public String getPageReplyIndex() {
            return pageReplyIndex;
        }

        public void setPageReplyIndex(String pageReplyIndex) {
            this.pageReplyIndex = pageReplyIndex;
        }

        public String getPageReplySize() {
            return pageReplySize;
        }

        public void setPageReplySize(String pageReplySize) {
            this.pageReplySize = pageReplySize;
        }

        public String getReadCount() {
            return readCount;
        }

        public void setReadCount(String readCount) {
            this.readCount = readCount;
        }

        public String getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(String replyCount) {
            this.replyCount = replyCount;
        }

        public String getReplyList() {
            return replyList;
        }

        public void setReplyList(String replyList) {
            this.replyList = replyList;
        }

        public String getSortType() {
            return sortType;
        }

        public void setSortType(String sortType) {
            this.sortType = sortType;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUpdatedTime() {
            return updatedTime;
        }

        public void setUpdatedTime(String updatedTime) {
            this.updatedTime = updatedTime;
        }

        /**
         * Derived from agreeList; starts empty and is filled only by createAgrees, either directly
         * or through DataBean.getList.
         */
        private List<TopicAgreeL> agrees = new ArrayList<>();

        public List<TopicAgreeL> getAgrees() {
            return agrees;
        }

        public void setAgrees(List<TopicAgreeL> agrees) {
            this.agrees = agrees;
        }

        /**
         * Derived from replyList through createRelies; starts empty.
         */
        private List<TopicReplyL> replies = new ArrayList<>();

        public List<TopicReplyL> getReplies() {
            return replies;
        }

        public void setReplies(List<TopicReplyL> replies) {
            this.replies = replies;
        }

        /**
         * Derived from thumbnail through createImages; starts empty.
         */
        private List<SNSImage> images = new ArrayList<>();

        public List<SNSImage> getImages() {
            return images;
        }

        public void setImages(List<SNSImage> images) {
            this.images = images;
        }

        /**
         * Declared after its accessors, which Java allows for fields. It is set only through
         * setDistance and is not computed from latitude or longitude anywhere here.
         */
        private String distance;


        /**
         * The getter is isExpand while the setter is setIsExpand, so under JavaBeans naming the
         * two describe different property names.
         */
        public boolean isExpand() {
            return isExpand;
        }

        public void setIsExpand(boolean isExpand) {
            this.isExpand = isExpand;
        }

        /**
         * Defaults to false for every new item.
         */
        private boolean isExpand = false;

        /**
         * limitation, expandStatus and shareSequence are ints, while the other expand and share
         * fields are strings.
         */
        private int limitation;
        private String expandPartakeCount;//参与人数
        private String expandReplyCount;//总回复量
        private String expandUrl;
        private String expandDesc;
        private String expandImage;
        private int expandStatus;
        private String expandTitle;
        private String sourceNickname;
        private String sourceNicknameAlloc;
        private String shareDesc;
        /**
         * Raw JSON text that the item does not parse itself; the static createFromJsonForCoupon
         * and createFromJsonForGuess read such a string.
         */
        private String extras;
        private int shareSequence;

        /**
         * Shape the extras JSON is read into: a coupon part and a guessing part, either of which
         * may be null.
         */
        public static class ExtrasBean {
            private CouponBean coupon;//优惠券
            private ItemGuessBean guessing;// 竞猜

            public CouponBean getCoupon() {
                return coupon;
            }

            public void setCoupon(CouponBean coupon) {
                this.coupon = coupon;
            }

            /**
             * Runs createOptions on the raw options string before returning, so reading the
             * guessing part fills optionsList as a side effect. createOptions adds to whatever
             * optionsList already holds.
             */
            public ItemGuessBean getGuessing() {
                if (guessing != null) {
                    guessing.createOptions(guessing.getOptions());
                }
                return guessing;
            }

            public void setGuessing(ItemGuessBean guessing) {
                this.guessing = guessing;
            }
        }

        /**
         * One option entry, a name with an integer value, read from one element of the guessing
         * options array.
         */
        public static class Bean {

            private String name;
            private int value;

            /**
             * Delegates to JSONUtil; createOptions checks the result for null before adding it.
             */
            public static Bean createFromJson(String jsonStr) {
                Bean bean = JSONUtil.getObjectByJsonObject(jsonStr, Bean.class);
                return bean;
            }

            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Guessing data whose options arrive as JSON text in options and become Bean entries in
         * optionsList; sum is stored as given.
         */
        public static class ItemGuessBean {
            private String options;
            private int sum;

            public String getOptions() {
                return options;
            }

            public void setOptions(String options) {
                this.options = options;
            }

            /**
             * Parses the string as a JSON array and appends one Bean per element. Null, empty or
             * whitespace-only input does nothing. Elements for which createFromJson returns null
             * are skipped, so an array of three where one yields null adds two entries. A
             * JSONException stops the loop and is printed, and entries added before it remain.
             */
            public void createOptions(String jsonImages) {
                if (jsonImages != null && !jsonImages.trim().equals("")) {
                    try {
                        JSONArray araray = new JSONArray(jsonImages);
                        for (int i = 0; i < araray.length(); i++) {
                            Bean item = Bean.createFromJson(araray.getString(i));
                            if (item != null) {
                                optionsList.add(item);
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            public int getSum() {
                return sum;
            }

            public void setSum(int sum) {
                this.sum = sum;
            }

            /**
             * Starts empty and grows through createOptions; setOptionsList replaces the instance
             * outright.
             */
            private List<Bean> optionsList = new ArrayList<>();

            public List<Bean> getOptionsList() {
                return optionsList;
            }

            public void setOptionsList(List<Bean> options) {
                this.optionsList = options;
            }
        }


        /**
         * Coupon part of extras, with every field kept as a string and no parsing or validation.
         */
        public static class CouponBean {
            private String skuId;
            private String cataid;
            private String description;
            private String expire;
            private String pickup;
            private String pickupCondDesc;

            public String getSkuId() {
                return skuId;
            }

            public void setSkuId(String skuId) {
                this.skuId = skuId;
            }

            public String getCataid() {
                return cataid;
            }

            public void setCataid(String cataid) {
                this.cataid = cataid;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getExpire() {
                return expire;
            }

            public void setExpire(String expire) {
                this.expire = expire;
            }

            public String getPickup() {
                return pickup;
            }

            public void setPickup(String pickup) {
                this.pickup = pickup;
            }

            public String getPickupCondDesc() {
                return pickupCondDesc;
            }

            public void setPickupCondDesc(String pickupCondDesc) {
                this.pickupCondDesc = pickupCondDesc;
            }
        }

        public int getLimitation() {
            return limitation;
        }

        public void setLimitation(int limitation) {
            this.limitation = limitation;
        }

        public String getExpandDesc() {
            return expandDesc;
        }

        public void setExpandDesc(String expandDesc) {
            this.expandDesc = expandDesc;
        }

        public String getExpandImage() {
            return expandImage;
        }

        public void setExpandImage(String expandImage) {
            this.expandImage = expandImage;
        }

        public int getExpandStatus() {
            return expandStatus;
        }

        public void setExpandStatus(int expandStatus) {
            this.expandStatus = expandStatus;
        }

        public String getExpandTitle() {
            return expandTitle;
        }

        public void setExpandTitle(String expandTitle) {
            this.expandTitle = expandTitle;
        }

        public String getSourceNickname() {
            return sourceNickname;
        }

        public void setSourceNickname(String sourceNickname) {
            this.sourceNickname = sourceNickname;
        }

        public String getSourceNicknameAlloc() {
            return sourceNicknameAlloc;
        }

        public void setSourceNicknameAlloc(String sourceNicknameAlloc) {
            this.sourceNicknameAlloc = sourceNicknameAlloc;
        }

        public String getShareDesc() {
            return shareDesc;
        }

        public void setShareDesc(String shareDesc) {
            this.shareDesc = shareDesc;
        }

        public int getShareSequence() {
            return shareSequence;
        }

        public void setShareSequence(int shareSequence) {
            this.shareSequence = shareSequence;
        }

        public String getExpandPartakeCount() {
            return expandPartakeCount;
        }

        public void setExpandPartakeCount(String expandPartakeCount) {
            this.expandPartakeCount = expandPartakeCount;
        }

        public String getExpandReplyCount() {
            return expandReplyCount;
        }

        public void setExpandReplyCount(String expandReplyCount) {
            this.expandReplyCount = expandReplyCount;
        }

        public String getExpandUrl() {
            return expandUrl;
        }

        public void setExpandUrl(String expandUrl) {
            this.expandUrl = expandUrl;
        }

        /**
         * Parses JSON array text into SNSImage entries appended to images. Null or blank input is
         * ignored, and null results from SNSImage.createFromJson are skipped. A JSONException is
         * printed and ends parsing, keeping the entries added so far. DataBean.getList resets
         * images before calling this, so repeated calls do not stack entries.
         */
        public void createImages(String jsonImages) {
            if (jsonImages != null && !jsonImages.trim().equals("")) {
                try {
                    JSONArray araray = new JSONArray(jsonImages);
                    for (int i = 0; i < araray.length(); i++) {
                        SNSImage image = SNSImage.createFromJson(araray.getString(i));
                        if (image != null) {
                            this.images.add(image);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        /**
         * Logs the raw text, then appends one TopicReplyL per array element to replies. Only null
         * is screened out first: an empty string reaches the JSONArray constructor, which throws,
         * and the catch prints the exception. Unlike createImages, each parsed result is added as
         * returned, with no null check.
         */
        public void createRelies(String jsonReply) {
            // Logging comes before the null check, so a null argument is logged as
            // "jsonReply:null".
            LOG.i(TAG, "jsonReply:" + jsonReply);
            if (jsonReply != null) {
                try {
                    JSONArray araray = new JSONArray(jsonReply);
                    for (int i = 0; i < araray.length(); i++) {
                        TopicReplyL reply = TopicReplyL.createFromJson(araray.getString(i));
                        replies.add(reply);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        /**
         * Same flow as createRelies, filling agrees with TopicAgreeL entries from the agree JSON
         * text, including the empty-string case ending in the catch.
         */
        public void createAgrees(String jsonAgree) {
            LOG.i(TAG, "jsonAgree:" + jsonAgree);
            if (jsonAgree != null) {
                try {
                    JSONArray araray = new JSONArray(jsonAgree);
                    for (int i = 0; i < araray.length(); i++) {
                        TopicAgreeL agree = TopicAgreeL.createFromJson(araray.getString(i));
                        agrees.add(agree);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        public String getExtras() {
            return extras;
        }

        /**
         * Reads a whole extras JSON string as an ExtrasBean and returns only its coupon. The
         * result is null when the parse gives null or when the coupon field is unset.
         */
        public static CouponBean createFromJsonForCoupon(String jsonStr) {
            ExtrasBean bean = JSONUtil.getObjectByJsonObject(jsonStr, ExtrasBean.class);
            return bean == null ? null : bean.getCoupon();
        }

        /**
         * Same parse as createFromJsonForCoupon, but it returns the guessing part through
         * getGuessing, so the returned ItemGuessBean already has optionsList filled from its
         * options text.
         */
        public static ItemGuessBean createFromJsonForGuess(String jsonStr) {
            ExtrasBean bean = JSONUtil.getObjectByJsonObject(jsonStr, ExtrasBean.class);
            return bean == null ? null : bean.getGuessing();
        }

        public void setExtras(String extras) {
            this.extras = extras;
        }
    }
}
