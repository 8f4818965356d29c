/*
 * Builds the app's local folder paths under the home path and creates those folders, then forms
 * each service address by appending an endpoint name to one of two hosts read from the frame
 * configuration. All of it runs once, when the class is first used, in the order the static fields
 * and the static block appear, so the home path and both config entries must be available by then.
 */
package com.solvotec.mth;

import com.solvotec.frame.config.FrameConfig;

import java.io.File;

/**
 * Local folders and the addresses of the community and local-life services.
 */
public class Constant {

    /**
     * Read once at class load: the application instance has to exist before any constant here is
     * first touched, since every folder path is built from it.
     */
    private static final String HOME = MthApplication.getInstance().getHomePath();

    /** Held by this app alone (signature level): its receivers of its own actions require it of senders. */
    public static final String BROADCAST_PERMISSION = "com.solvotec.mth.permission.BROADCAST";

    /** Picture cache (also the image loader's disc cache). */
    public static final String CACHE_DIR_IMAGE = HOME + "/image/";
    public static final String VOICE_DIR = HOME + "/voice/";
    public static final String THUMBNAIL_DIR_IMAGE = HOME + "/thumbnail/";
    public static final String MAP_DIR_IMAGE = HOME + "/map/";

    static {
        // The block must stay after the four folder fields: static initializers run top to bottom,
        // and above them these non-constant fields would still be null. mkdirs returns false both
        // when a folder already exists and when it can't be made, and that result is ignored.
        for (String dir : new String[] { CACHE_DIR_IMAGE, VOICE_DIR, THUMBNAIL_DIR_IMAGE, MAP_DIR_IMAGE }) {
            new File(dir).mkdirs();
        }
    }

    /**
     * Each address is host plus endpoint name with nothing between, so the configured host must
     * end with its own separator; an entry that came back null would become the text "null" in
     * front of every endpoint.
     */
    private static final String COMMUNITY = FrameConfig.getConfigItem("communityHost");
    private static final String LOCAL_LIFE = FrameConfig.getConfigItem("localLifeHost");

    public static final String getNeighbourShop = COMMUNITY + "getNeighbourShop";
    public static final String postCommentOrReply = COMMUNITY + "postCommentOrReply";
    public static final String postDoOrCancelZan = COMMUNITY + "postDoOrCancelZan";
    public static final String getNoticeList = COMMUNITY + "getNoticeList";
    public static final String getMerchantInfo = COMMUNITY + "getMerchantInfo";
    public static final String getHistoryPersionInfo = COMMUNITY + "getHistoryPersionInfo";
    public static final String activityAddTopic = COMMUNITY + "activityAddTopic";

    public static final String getAppToken = LOCAL_LIFE + "getAppToken";
    public static final String loginLocalLife = LOCAL_LIFE + "loginLocalLife";
    public static final String loginLocalStoreLife = LOCAL_LIFE + "loginLocalStoreLife";
    public static final String getAsset = LOCAL_LIFE + "getAsset";
    public static final String getQQCount = LOCAL_LIFE + "getQQCount";
    public static final String getCode = LOCAL_LIFE + "getCode";
    public static final String getCouponList = LOCAL_LIFE + "getCouponList";
    public static final String getStoreList = LOCAL_LIFE + "getStoreList";
    public static final String getFreeDiscount = LOCAL_LIFE + "getFreeDiscount";
    public static final String payment = LOCAL_LIFE + "payment";
}
