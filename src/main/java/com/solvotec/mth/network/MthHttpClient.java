/*
 * Builds the parameter map for each server endpoint and hands it to the inherited asynchronous
 * HTTP client. Responses go to the HttpResponseListener given at construction. Each public method
 * creates a new HashMap and fills that endpoint's keys. Most of them add the session id, read from
 * SettingUtils at call time. Each then picks a string resource id as the endpoint identifier and
 * calls one of the sendRequest overloads. The overridden five-argument sendRequest stamps every
 * request that reaches it with a send time, an MD5 authKey derived from that time, and an empty
 * remark. phpRequest is a separate path that attaches a fixed authKey and no send time.
 */
package com.solvotec.mth.network;

import android.text.TextUtils;

import com.solvotec.frame.action.AsyncHttpClient;
import com.solvotec.frame.action.HttpResponseListener;
import com.solvotec.frame.net.http.RequestType;
import com.solvotec.frame.util.LOG;
import com.solvotec.frame.util.security.MessageDigestUtils;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.utils.DateFormatUtil;
import com.solvotec.mth.utils.EncryptUtil;
import com.solvotec.mth.utils.NetUtils;
import com.solvotec.mth.utils.SettingUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;


/**
 * Apart from the log tag it keeps no fields. Every request method builds its parameters only from
 * its arguments and from values read out of SettingUtils at the moment of the call.
 */
public class MthHttpClient extends AsyncHttpClient {
    /**
     * Tag for the LOG.i calls in login, myGiftsList and getMyUserInfoDetail.
     */
    private static final String TAG = "MthHttpClient";
    /**
     * The listener goes to the base client, which holds it; this class keeps no reference of its
     * own.
     */
    public MthHttpClient(HttpResponseListener listener) {
        super(listener);
    }
    public void jiekouTest(String userName,String passWord){
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("passWord",passWord);
    }

    /**
     * Adds three common keys, then delegates to the base implementation with the same arguments.
     * It writes into the caller's map, so any authKey, sendTime or remark the caller already put
     * is overwritten, and the map must be mutable; every method here passes a new HashMap.
     */
    @Override
    public void sendRequest(int urlId, Map<String, String> params, int connectionId, RequestType responseType, HttpResponseListener listener) {
        NetUtils.isConnected(MthApplication.getInstance());
        // The pattern yields 14 digits: a four-digit year, then two digits each for month, day,
        // 24-hour hour, minute and second. Two requests sent within the same second therefore
        // carry the same sendTime and the same authKey.
        String sendTime = DateFormatUtil.format(new Date(), "yyyyMMddHHmmss");
        // authKey is the MD5 of the send time followed by the shared key
        String temp = sendTime + "AUTH_KEY_PLACEHOLDER";
        // The digest depends on the exact sendTime string, so the same string is put into the
        // request next to it and the hashed input travels with the hash.
        String authKey = MessageDigestUtils.MD5(temp);
        params.put("authKey", authKey);
        params.put("sendTime", sendTime);
        // remark is always present, as an empty string, on every request that passes through this
        // override.
        params.put("remark", "");
        super.sendRequest(urlId, params, connectionId, responseType, listener);
    }
    /**
     * Only sendQuarters uses this path. It attaches authKey as a fixed literal rather than a
     * time-based digest, adds no sendTime, and calls the base class's two-argument overload
     * through super.
     */
    public void phpRequest(int urlId, Map<String, String> params){
        NetUtils.isConnected(MthApplication.getInstance());
        String authKey = "AUTH_KEY_PLACEHOLDER";
        params.put("authKey", authKey);
        params.put("remark", "");
        super.sendRequest(urlId, params);
    }
    /**
     * channel is fixed at "1" here, while register sends "2" under the same key.
     */
    public void getAd() {
        Map<String, String> params = new HashMap<>();
        params.put("channel", "1");
        int urlId = R.string.advertising;
        sendRequest(urlId, params);
    }



    /**
     * The only caller of phpRequest, so this request carries the fixed authKey instead of the
     * time-based one.
     */
    public void sendQuarters(String neighborhoodId,String uniqueCode) {
        Map<String, String> params = new HashMap<>();
        params.put("neighborhoodId", neighborhoodId);
        params.put("uniqueCode", uniqueCode);
        int urlId = 0;
        phpRequest(urlId, params);
    }

    /**
     * phone, type and version are forwarded unchanged. It carries no session id, like the other
     * calls made before a session exists (checkPhone, register, login).
     */
    public void sendCode(String phone,String type,String version) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        params.put("version",version);
        int urlId = R.string.sendCode;
        sendRequest(urlId, params);
    }

    /**
     * The received code goes under the key pin, the same key register, forgotPassword and
     * mthBingding use.
     */
    public void checkPhone(String phone,String phoneCode,String type) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("pin", phoneCode);
        params.put("type", type);
        int urlId = R.string.checkPhone;
        sendRequest(urlId, params);
    }

    /**
     * Sends only the community name and address, with no session id.
     */
    public void checkCommuity(String communityName, String address) {
        Map<String, String> params = new HashMap<>();
        params.put("communityName", communityName);
        params.put("address", address);
        int urlId = R.string.checkCommunity;
        sendRequest(urlId, params);
    }

    /**
     * Only the password is transformed, to its MD5 digest, before sending; every other argument is
     * forwarded as given. hunying goes out under the key maritalStatus and channel is fixed at
     * "2". Null arguments become null map values, since HashMap accepts them.
     */
    public void register(String phone, String password, String pin, String communityName, String city, String address, String longitude, String latitude, String nickName, String userType, String mthUser,
                         String mthUserID, String version, String birthDay, String nickNameAlloc, String sex, String hunying) {
        Map<String, String> params = new HashMap<String, String>();
        String md5Password = MessageDigestUtils.MD5(password);
        params.put("phone", phone);
        params.put("password", md5Password);
        params.put("pin", pin);
        params.put("communityName", communityName);
        params.put("city", city);
        params.put("address", address);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("nickName", nickName);
        params.put("userType", userType);
        params.put("mthUser", mthUser);
        params.put("mthUserID", mthUserID);
        params.put("channel", "2");
        params.put("version", version);
        params.put("birthDay", birthDay);
        params.put("nickNameAlloc", nickNameAlloc);
        params.put("sex", sex);
        params.put("maritalStatus", hunying);
        int urlId = R.string.register;
        sendRequest(urlId, params);
    }

    /**
     * Hashes the password with MD5, as register and forgotPassword do, so all three send the same
     * form of the same password. loginType goes into the int argument of the three-argument
     * overload, the slot publishReply and getAticleList use for a connection id.
     */
    public void login(String phone, String password,int loginType) {
        Map<String, String> params = new HashMap<String, String>();
        String pass = MessageDigestUtils.MD5(password);
        params.put("phone", phone);
        params.put("password", pass);
        int urlId = R.string.login;
        sendRequest(urlId, params,loginType);
        // Logged as soon as sendRequest returns; it records that the call was made, not its
        // outcome.
        LOG.i(TAG,"-----------login-----------");

    }

    /**
     * The session id is read from SettingUtils at call time, so it reflects whatever session is
     * stored when this runs.
     */
    public void changeCommunity(String communityName, String city, String address, String longitude, String latitude) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("communityName", communityName);
        params.put("city", city);
        params.put("address", address);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        int urlId = R.string.changeCommunity;
        sendRequest(urlId, params);
    }

    /**
     * type, content and typeId are forwarded as given, next to the session id.
     */
    public void report(String type, String content, String typeId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("type", type);
        params.put("content", content);
        params.put("typeId", typeId);
        int urlId = R.string.report;
        sendRequest(urlId, params);
    }

    /**
     * Argument order is password, phone, pin, not the order of the keys. The new password is
     * hashed with MD5 before sending, matching login and register.
     */
    public void forgotPassword(String password, String phone, String pin) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", MessageDigestUtils.MD5(password));
        params.put("pin", pin);
        int urlId = R.string.forgotPassword;
        sendRequest(urlId, params);
    }

    /**
     * Keyed only by key; no session id is sent.
     */
    public void agreement(String key) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        int urlId = R.string.agreement;
        sendRequest(urlId, params);
    }

    /**
     * Paging values arrive as strings and are forwarded without parsing, so "1" and "10" reach the
     * map exactly as passed.
     */
    public void myGiftsList(String pageIndex, String pageSize, String status) {
        LOG.i(TAG,"---myGiftsList---------");
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("status", status);
        int urlId = R.string.myGiftsList;
        sendRequest(urlId, params);
    }

    /**
     * friendId is sent under the key customerId. The serial number passes through
     * EncryptUtil.encryptData first, as in giftsScratch; the three time strings go unchanged.
     */
    public void giftsTrade(String friendId, String serialNumber, String createdTime, String bindedTime, String expirationTime) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("customerId", friendId);
        params.put("serialNumber", EncryptUtil.encryptData(serialNumber));
        params.put("createdTime", createdTime);
        params.put("bindedTime", bindedTime);
        params.put("expirationTime", expirationTime);
        int urlId = R.string.giftsTrade;
        sendRequest(urlId, params);
    }

    /**
     * Carries only the session id.
     */
    public void giftsRock() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        int urlId = R.string.giftsRock;
        sendRequest(urlId, params);
    }

    /**
     * Always asks for page "1" of size "10" with type "0"; nothing is taken from the caller.
     */
    public void myGiftsTradeList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("pageIndex", "1");
        params.put("pageSize", "10");
        params.put("type", "0");
        int urlId = R.string.myGiftsTradeList;
        sendRequest(urlId, params);
    }

    /**
     * Carries only the session id.
     */
    public void groupList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        int urlId = R.string.group_list;
        sendRequest(urlId, params);
    }

    /**
     * Same keys as forbidChatlist; only the endpoint differs.
     */
    public void forbidChatCheck(String groupId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("groupId", groupId);
        int urlId = R.string.forbidChatcheck;
        sendRequest(urlId, params);
    }

    /**
     * Same keys as forbidChatCheck; only the endpoint differs.
     */
    public void forbidChatlist(String groupId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("groupId", groupId);
        int urlId = R.string.forbidChatlist;
        sendRequest(urlId, params);
    }

    /**
     * Sends the session id and the group id.
     */
    public void groupMemberList(String groupId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("groupId", groupId);
        int urlId = R.string.group_memberList;
        sendRequest(urlId, params);
    }

    /**
     * Carries only the session id.
     */
    public void friendList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        int urlId = R.string.friend_list;
        sendRequest(urlId, params);
    }

    /**
     * customerId is forwarded as given; a null argument leaves a null value in the map.
     */
    public void activityList(String pageIndex, String pageSize, String customerId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("customerId", customerId);
        int urlId = R.string.activity_list;
        sendRequest(urlId, params);
    }

    /**
     * Same paging and customerId keys as activityList, plus groupId.
     */
    public void topicyList(String pageIndex, String pageSize, String customerId, String groupId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("customerId", customerId);
        params.put("groupId", groupId);
        int urlId = R.string.topic_list;
        sendRequest(urlId, params);
    }

    /**
     * Sends the activity id with paging strings; topicDetail has the same shape with topicId.
     */
    public void activityDetail(String activityId, String pageIndex, String pageSize) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("activityId", activityId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        int urlId = R.string.activity_detail;
        sendRequest(urlId, params);
    }

    /**
     * Same shape as activityDetail, keyed by topicId.
     */
    public void topicDetail(String topicId, String pageIndex, String pageSize) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("topicId", topicId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        int urlId = R.string.topic_detail;
        sendRequest(urlId, params);
    }

    /**
     * Keys are put in a different order from the parameter list. HashMap keeps no insertion order
     * anyway, so the order of puts has no effect on the map.
     */
    public void idleList(String pageIndex, String pageSize, String customerId, String nearbyFlag, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("type", type);
        params.put("nearbyFlag", nearbyFlag);
        params.put("customerId", customerId);
        int urlId = R.string.idle_list;
        sendRequest(urlId, params);
    }

    /**
     * customerId comes from SettingUtils, not from an argument, so it is always the stored id,
     * whatever item idleId names.
     */
    public void idleDetail(String idleId, String pageIndex, String pageSize) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("customerId", SettingUtils.getCustomerId());
        params.put("idleId", idleId);
        int urlId = R.string.idle_detail;
        sendRequest(urlId, params);
    }

    /**
     * All five arguments are forwarded unchanged; note the argument order differs from the order
     * of the puts.
     */
    public void publishAgree(String status, String type, String agreeId, String id, String createCustomerId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("id", id);
        params.put("status", status);
        params.put("type", type);
        params.put("agreeId", agreeId);
        params.put("createCustomerId", createCustomerId);
        int urlId = R.string.publish_agree;
        sendRequest(urlId, params);
    }

    /**
     * Nine caller values are forwarded unchanged. connectionId is passed on to the three-argument
     * sendRequest overload, as getAticleList also does.
     */
    public void publishReply(String type, String content, String thumbnail, String replyCustomerId, String id, String replyId, String status, String createCustomerId, int connectionId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("type", type);
        params.put("content", content);
        params.put("thumbnail", thumbnail);
        params.put("replyCustomerId", replyCustomerId);
        params.put("id", id);
        params.put("status", status);
        params.put("replyId", replyId);
        params.put("createCustomerId", createCustomerId);
        int urlId = R.string.publish_reply;
        sendRequest(urlId, params, connectionId);
    }

    /**
     * Fixed to page "1" of size "10". type is sent as an empty string: the key is still present,
     * unlike the TextUtils-guarded methods that drop empty fields.
     */
    public void publishReplyList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("pageIndex", "1");
        params.put("pageSize", "10");
        params.put("type", "");
        int urlId = R.string.publish_replyList;
        sendRequest(urlId, params);
    }

    /**
     * icon is always sent empty, since no argument supplies it.
     */
    public void groupAdd(String name, String summary, String marks) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("name", name);
        params.put("summary", summary);
        params.put("marks", marks);
        params.put("icon", "");
        int urlId = R.string.groupAdd;
        sendRequest(urlId, params);
    }

    /**
     * Every field is sent, including null or empty ones; there is no emptiness check as in
     * groupUpdateMember.
     */
    public void groupUpdate(String name, String summary, String groupId, String status, String marks, String rules) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("name", name);
        params.put("summary", summary);
        params.put("groupId", groupId);
        params.put("status", status);
        params.put("marks", marks);
        params.put("rules", rules);
        int urlId = R.string.groupUpdate;
        sendRequest(urlId, params);
    }

    /**
     * Sends the session id and the group id.
     */
    public void groupDelete(String groupId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("groupId", groupId);
        int urlId = R.string.groupDelete;
        sendRequest(urlId, params);
    }

    /**
     * Sends the session id and the group id.
     */
    public void groupDetail(String groupId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("groupId", groupId);
        int urlId = R.string.groupDetail;
        sendRequest(urlId, params);
    }

    /**
     * Fills groupCustomerId from SettingUtils.getCustomerId(). The three-argument overload below
     * takes it explicitly and otherwise sends the same keys to the same endpoint.
     */
    public void groupAddMember(String customerId, String groupId) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("customerId", customerId);
        params.put("groupId", groupId);
        params.put("groupCustomerId", SettingUtils.getCustomerId());
        int urlId = R.string.groupAddMember;
        sendRequest(urlId, params);
    }

    /**
     * Caller supplies groupCustomerId; used when it is not the stored customer id.
     */
    public void groupAddMember(String customerId, String groupId, String groupCustomerId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("customerId", customerId);
        params.put("groupId", groupId);
        params.put("groupCustomerId", groupCustomerId);
        int urlId = R.string.groupAddMember;
        sendRequest(urlId, params);
    }

    /**
     * pageIndex is an int turned into a decimal string by concatenation, for example 2 becomes
     * "2". pageSize is fixed at "10" and customerId is read from SettingUtils.
     */
    public void groupSearch(String name, String nearbyFlag, int pageIndex, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("customerId", SettingUtils.getCustomerId());
        params.put("name", name);
        params.put("type", type);
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "10");
        params.put("nearbyFlag", nearbyFlag);
        int urlId = R.string.groupSearch;
        sendRequest(urlId, params);
    }

    /**
     * Every field except the session id is optional. TextUtils.isEmpty drops null and empty
     * strings, so passing only disturb sends sessionId and disturb and leaves the other keys out
     * entirely.
     */
    public void groupUpdateMember(String customerNickName, String groupId, String disturb, String status) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        if (!TextUtils.isEmpty(customerNickName)) {
            params.put("customerNickName", customerNickName);
        }
        if (!TextUtils.isEmpty(groupId)) {
            params.put("groupId", groupId);
        }
        if (!TextUtils.isEmpty(disturb)) {
            params.put("disturb", disturb);
        }
        if (!TextUtils.isEmpty(status)) {
            params.put("status", status);
        }
        int urlId = R.string.groupUpdateMember;
        sendRequest(urlId, params);
    }

    /**
     * Identifies the membership by groupMemberId alone, not by group and customer.
     */
    public void groupDeleteMember(String groupMemberId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("groupMemberId", groupMemberId);
        int urlId = R.string.groupDeleteMember;
        sendRequest(urlId, params);
    }

    /**
     * Sends the session id and the friend id.
     */
    public void friendAdd(String friendId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("friendId", friendId);
        int urlId = R.string.friendAdd;
        sendRequest(urlId, params);
    }

    /**
     * One argument serves as nickname or phone; paging is fixed to page "1" of size "10".
     */
    public void searchFriend(String nickNameOrPhone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("nickNameOrPhone", nickNameOrPhone);
        params.put("pageIndex", "1");
        params.put("pageSize", "10");
        int urlId = R.string.searchFriends;
        sendRequest(urlId, params);
    }

    /**
     * Same keys and values as friendUpdate_remark, with status fixed at "0"; only the endpoint
     * differs.
     */
    public void friendUpdate(String customerMemberId, String remarkName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("customerMemberId", customerMemberId);
        params.put("remarkName", remarkName);
        params.put("status", "0");
        int urlId = R.string.friendUpdate;
        sendRequest(urlId, params);
    }

    /**
     * Identical parameters to friendUpdate, sent to the friendUpdate_remark endpoint instead.
     */
    public void friendUpdate_remark(String customerMemberId, String remarkName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("customerMemberId", customerMemberId);
        params.put("remarkName", remarkName);
        params.put("status", "0");
        int urlId = R.string.friendUpdate_remark;
        sendRequest(urlId, params);
    }

    /**
     * Reuses the friendUpdate endpoint with a caller-chosen status instead of the fixed "0".
     * remarkName is added only when non-empty, so an empty remark leaves the key out rather than
     * sending it blank.
     */
    public void friendpull_back(String customerMemberId, String status, String remarkname) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("customerMemberId", customerMemberId);
        params.put("status", status);
        if (!TextUtils.isEmpty(remarkname)) {
            params.put("remarkName", remarkname);
        }
        int urlId = R.string.friendUpdate;
        sendRequest(urlId, params);
    }

    /**
     * Sends the session id and the customerMemberId.
     */
    public void friendDelete(String customerMemberId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("customerMemberId", customerMemberId);
        int urlId = R.string.friendDelete;
        sendRequest(urlId, params);
    }

    /**
     * activityAddTopic posts to the same endpoint with an extra sortType key.
     */
    public void activityAdd(String content, String thumbnail) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("content", content);
        params.put("thumbnail", thumbnail);
        int urlId = R.string.activityAdd;
        sendRequest(urlId, params);
    }


    /**
     * Carries only the session id.
     */
    public void getUserIntroduce() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        int urlId = R.string.userIntroduce;
        sendRequest(urlId, params);
    }

    /**
     * Same endpoint and keys as activityAdd, plus sortType.
     */
    public void activityAddTopic(String content, String thumbnail, String sortType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("content", content);
        params.put("thumbnail", thumbnail);
        params.put("sortType", sortType);
        int urlId = R.string.activityAdd;
        sendRequest(urlId, params);
    }

    /**
     * Same keys as activityAdd, sent to the advertAdd endpoint.
     */
    public void advertAdd(String content, String thumbnail) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("content", content);
        params.put("thumbnail", thumbnail);
        int urlId = R.string.advertAdd;
        sendRequest(urlId, params);
    }

    /**
     * Like activityAdd, plus the groupId the topic belongs to.
     */
    public void topicAdd(String groupId, String content, String thumbnail) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("groupId", groupId);
        params.put("content", content);
        params.put("thumbnail", thumbnail);
        int urlId = R.string.topicAdd;
        sendRequest(urlId, params);
    }

    public void activityUpdate() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("content", "斯蒂芬森");
        params.put("thumbnail", "rdgsjlhl");
        params.put("status", "0");
        params.put("viewStatus", "2");
        params.put("activityId", "5");
        int urlId = R.string.activityUpdate;
        sendRequest(urlId, params);
    }

    /**
     * Sends the session id and the activity id.
     */
    public void activityDelete(String activityId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("activityId", activityId);
        int urlId = R.string.activityDelete;
        sendRequest(urlId, params);
    }

    /**
     * Both prices are strings and are sent unparsed; no numeric check happens here.
     */
    public void idleAdd(String title, String content, String thumbnail, String originalPrice, String currentPrice, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("title", title);
        params.put("content", content);
        params.put("thumbnail", thumbnail);
        params.put("originalPrice", originalPrice);
        params.put("currentPrice", currentPrice);
        params.put("type", type);
        int urlId = R.string.idleAdd;
        sendRequest(urlId, params);
    }

    /**
     * Same fields as idleAdd, plus idleId and status.
     */
    public void idleUpdate(String title, String content, String thumbnail, String originalPrice, String currentPrice, String type, String idleId, String status) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("title", title);
        params.put("content", content);
        params.put("thumbnail", thumbnail);
        params.put("originalPrice", originalPrice);
        params.put("currentPrice", currentPrice);
        params.put("type", type);
        params.put("idleId", idleId);
        params.put("status", status);
        int urlId = R.string.idleUpdate;
        sendRequest(urlId, params);
    }

    /**
     * Sends the session id and the idle id.
     */
    public void idleDelete(String idleId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("idleId", idleId);
        int urlId = R.string.idleDelete;
        sendRequest(urlId, params);
    }

    /**
     * Sends the session id SettingUtils still holds; this method does not clear it.
     */
    public void logout() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        int urlId = R.string.logout;
        sendRequest(urlId, params);
    }

    /**
     * type is not a request parameter. It goes into the int slot of the three-argument overload
     * and into the log line. getFriendUserInfoDetail uses the same endpoint but adds customerId.
     */
    public void getMyUserInfoDetail(int type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        int urlId = R.string.userInfo;
        sendRequest(urlId, params, type);
        LOG.i(TAG,"-----------getMyUserInfoDetail  获取个人信息-----------type：" + type);

    }

    /**
     * Same endpoint as getMyUserInfoDetail, with the target customerId added.
     */
    public void getFriendUserInfoDetail(String customerId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("customerId", customerId);
        int urlId = R.string.userInfo;
        sendRequest(urlId, params);
    }


    /**
     * sortType is sent only when type equals "3". TextUtils.equals handles null, so a null type
     * just omits the key. For type "3" and sortType "1" both keys go out; for type "1", sortType
     * is dropped even if given.
     */
    public void getAticleList(String pageIndex, String pageSize, String type, String sortType, int connectionId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("type", type);
        if (TextUtils.equals(type, "3")) {
            params.put("sortType", sortType);
        }
        int urlId = R.string.articleList;
        sendRequest(urlId, params, connectionId);
    }

    /**
     * Same keys and sortType rule as the overload above, sent through the two-argument sendRequest
     * with no connection id.
     */
    public void getAticleList(String pageIndex, String pageSize, String type, String sortType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("type", type);
        if (TextUtils.equals(type, "3")) {
            params.put("sortType", sortType);
        }
        int urlId = R.string.articleList;
        sendRequest(urlId, params);
    }

    /**
     * Unlike the other overloads, sortName, direction and searchName are always put, so null
     * arguments become null values. sortType still follows the type "3" rule.
     */
    public void getAticleList(String pageIndex, String pageSize, String type, String sortType, int connectionId,
                              String sortName, String direction, String searchName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("type", type);
        params.put("sortName", sortName);
        params.put("direction", direction);
        params.put("searchName", searchName);
        if (TextUtils.equals(type, "3")) {
            params.put("sortType", sortType);
        }
        int urlId = R.string.articleList;
        sendRequest(urlId, params, connectionId);
    }


    /**
     * Carries only the session id.
     */
    public void getMyCommunityInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        int urlId = R.string.personalMyCommunity;
        sendRequest(urlId, params);
    }

    /**
     * Sends the session id and the giftsId.
     */
    public void giftDelete(String giftsId) {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("giftsId", giftsId);
        int urlId = R.string.giftsDelete;
        sendRequest(urlId, params);
    }

    /**
     * Lower-case parameter names map to the camelCase keys pageIndex and pageSize.
     */
    public void getContentInfo(String pageindex, String pagesize, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("pageIndex", pageindex);
        params.put("pageSize", pagesize);
        params.put("type", type);
        int urlId = R.string.getContentInfo;
        sendRequest(urlId, params);
    }


    /**
     * Sends the session id and the contentId.
     */
    public void getNewsDetailImages(String contentId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("contentId", contentId);
        int urlId = R.string.getNewsDetailImages;
        sendRequest(urlId, params);
    }

    /**
     * The session id is attached only for type "0". Any other type, including null, sends the
     * feedback without it, while mobile, content and thumbnail are always sent.
     */
    public void feedback(String type, String thumbnail, String content, String mobile) {
        Map<String, String> params = new HashMap<>();
        if ("0".equals(type)) {
            params.put("sessionId", SettingUtils.getSessionId());
        }
        params.put("type", type);
        params.put("thumbnail", thumbnail);
        params.put("content", content);
        params.put("mobile", mobile);
        int urlId = R.string.feedback;
        sendRequest(urlId, params);
    }


    /**
     * Forwards deviceNumber with the session id to the updataDeviceNumber endpoint.
     */
    public void updataDeviceId(String deviceNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("deviceNumber", deviceNumber);
        int urlId = R.string.updataDeviceNumber;
        sendRequest(urlId, params);
    }

    /**
     * All three values are forwarded unchanged next to the session id.
     */
    public void attention(String type, String typeId, String status) {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("type", type);
        params.put("typeId", typeId);
        params.put("status", status);
        int urlId = R.string.attention;
        sendRequest(urlId, params);
    }

    /**
     * Carries only the session id; signDetail uses the same shape on another endpoint.
     */
    public void sign() {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        int urlId = R.string.sign;
        sendRequest(urlId, params);
    }

    /**
     * serialNumber is encrypted with EncryptUtil.encryptData, as in giftsTrade; scratchFlag and
     * the time strings are sent as given.
     */
    public void giftsScratch(String serialNumber, String createdTime, String bindedTime, String scratchFlag, String expirationTime) {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("serialNumber", EncryptUtil.encryptData(serialNumber));
        params.put("createdTime", createdTime);
        params.put("expirationTime", expirationTime);
        params.put("bindedTime", bindedTime);
        params.put("scratchFlag", scratchFlag);
        int urlId = R.string.giftsScratch;
        sendRequest(urlId, params);
    }

    /**
     * Sends to the goldRecordList endpoint with caller-chosen paging strings.
     */
    public void giftsList(String pageIndex, String pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        int urlId = R.string.goldRecordList;
        sendRequest(urlId, params);
    }

    /**
     * Pages with offset and limit instead of pageIndex and pageSize, and sends no session id.
     */
    public void getExpertRannkingList(String offset, String limit) {
        Map<String, String> params = new HashMap<>();
        params.put("offset", offset);
        params.put("limit", limit);
        int urlId = R.string.topExperience;
        sendRequest(urlId, params);
    }

    /**
     * Partial profile update: only non-empty arguments become keys, so a call with every argument
     * empty sends just the session id. gender is converted rather than forwarded.
     */
    public void personalUpdateDetail(String nickName, String birthDay, String gender, String tags, String career,
                                     String motto, String address, String email) {


        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickName", nickName);
        }
        if (!TextUtils.isEmpty(birthDay)) {
            params.put("birthDay", birthDay);
        }
        if (!TextUtils.isEmpty(gender)) {
            // A non-empty gender equal to the compared literal maps to "1". Any other non-empty
            // value, including "1" itself, maps to "0", so callers pass the text form here, not a
            // code.
            if ("男".equals(gender)) {
                params.put("gender", "1");
            } else {
                params.put("gender", "0");
            }

        }
        if (!TextUtils.isEmpty(tags)) {
            params.put("tags", tags);
        }
        if (!TextUtils.isEmpty(career)) {
            params.put("career", career);
        }
        if (!TextUtils.isEmpty(motto)) {
            params.put("motto", motto);
        }
        if (!TextUtils.isEmpty(address)) {
            params.put("address", address);
        }
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        int urlId = R.string.personal_updateDetail;
        sendRequest(urlId, params);

    }

    /**
     * Single-field update on the personal_updateDetail endpoint. The change methods below do the
     * same for one field each, and they send the value even when it is empty.
     */
    public void setPersonalTag(String tags) {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("tags", tags);
        int urlId = R.string.personal_updateDetail;
        sendRequest(urlId, params);

    }

    /**
     * Unlike personalUpdateDetail, an empty nickName is still sent as a key.
     */
    public void changeNickName(String nickName) {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("nickName", nickName);
        int urlId = R.string.personal_updateDetail;
        sendRequest(urlId, params);
    }

    /**
     * Sends gender exactly as passed, without the mapping personalUpdateDetail applies, so the
     * string reaches the request unchanged.
     */
    public void changeSex(String gender) {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("gender", gender);
        int urlId = R.string.personal_updateDetail;
        sendRequest(urlId, params);
    }

    /**
     * Same single-field pattern, keyed birthDay.
     */
    public void changeBirthday(String birthDay) {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("birthDay", birthDay);
        int urlId = R.string.personal_updateDetail;
        sendRequest(urlId, params);
    }

    /**
     * Same single-field pattern, keyed career.
     */
    public void changeCareer(String career) {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("career", career);
        int urlId = R.string.personal_updateDetail;
        sendRequest(urlId, params);
    }
    /**
     * Same single-field pattern, keyed motto.
     */
    public void changeMotto(String motto) {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("motto", motto);
        int urlId = R.string.personal_updateDetail;
        sendRequest(urlId, params);
    }
    /**
     * Same single-field pattern, keyed address.
     */
    public void changeAddress(String address) {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("address", address);
        int urlId = R.string.personal_updateDetail;
        sendRequest(urlId, params);
    }

    /**
     * Same single-field pattern, keyed email.
     */
    public void changeEmail(String email) {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("email", email);
        int urlId = R.string.personal_updateDetail;
        sendRequest(urlId, params);
    }


    /**
     * Carries only the session id.
     */
    public void getExpertDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        int urlId = R.string.getExpertDetail;
        sendRequest(urlId, params);
    }

    /**
     * Carries only the session id.
     */
    public void getHotCommunityList() {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        int urlId = R.string.getHotCommunityList;
        sendRequest(urlId, params);
    }

    /**
     * Sends to the giftsRankingList endpoint with caller-chosen paging strings.
     */
    public void getGiftAwardList(String pageIndex, String pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        int urlId = R.string.giftsRankingList;
        sendRequest(urlId, params);
    }
    /**
     * pageSize is fixed at "20", twice the fixed size used by most other paged calls here.
     */
    public void personalMyCommunityMembers(String pageIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", "20");
        int urlId = R.string.personal_myCommunityMembers;
        sendRequest(urlId, params);
    }

    /**
     * Both the acting customerId and the shielded one are explicit; cancelBlackList sends only the
     * shielded id.
     */
    public void addBlackList(String customerId, String shieldCustomerId){
        Map<String, String> params = new HashMap<>();
        params.put("sessionId",SettingUtils.getSessionId());
        params.put("customerId",customerId);
        params.put("shieldCustomerId",shieldCustomerId);
        int urlId = R.string.addBlackList;
        sendRequest(urlId, params);
    }

    /**
     * Sends the session id and the customerId whose list is requested.
     */
    public void findBlackList(String customerId){
        Map<String, String> params = new HashMap<>();
        params.put("sessionId",SettingUtils.getSessionId());
        params.put("customerId",customerId);
        int urlId = R.string.findBlackList;
        sendRequest(urlId, params);
    }

    /**
     * Only shieldCustomerId and the session id; no acting customerId, unlike addBlackList.
     */
    public void cancelBlackList(String shieldCustomerId){
        Map<String, String> params = new HashMap<>();
        params.put("sessionId",SettingUtils.getSessionId());
        params.put("shieldCustomerId",shieldCustomerId);
        int urlId = R.string.cancelBlackList;
        sendRequest(urlId, params);
    }

    /**
     * Same keys as forbidChatdelete; only the endpoint differs.
     */
    public void forbidChatadd(String customerId, String groupId){
        Map<String, String> params = new HashMap<>();
        params.put("sessionId",SettingUtils.getSessionId());
        params.put("customerId",customerId);
        params.put("groupId",groupId);
        int urlId = R.string.forbidChatadd;
        sendRequest(urlId, params);
    }

    /**
     * Same keys as forbidChatadd; only the endpoint differs.
     */
    public void forbidChatdelete(String customerId, String groupId){
        Map<String, String> params = new HashMap<>();
        params.put("sessionId",SettingUtils.getSessionId());
        params.put("customerId",customerId);
        params.put("groupId",groupId);
        int urlId = R.string.forbidChatdelete;
        sendRequest(urlId, params);
    }

    /**
     * industryType is an int converted by concatenation, for example 3 becomes "3". pageSize is
     * fixed at "20". businessActionlistInCity differs only in endpoint.
     */
    public void businessActionlistInCommunity(String pageIndex, int industryType){
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", "20");
        params.put("industryType", "" + industryType);
        int urlId = R.string.businessActionlistInCommunity;
        sendRequest(urlId, params);
    }

    /**
     * Same parameters as businessActionlistInCommunity, sent to the city endpoint.
     */
    public void businessActionlistInCity(String pageIndex, int industryType){
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", "20");
        params.put("industryType", "" + industryType);
        int urlId = R.string.businessActionlistInCity;
        sendRequest(urlId, params);
    }

    public void signDetail(){
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        int urlId = R.string.signDetail;
        sendRequest(urlId, params);
    }

    /**
     * Carries only the session id.
     */
    public void goldExchangeList(){
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        int urlId = R.string.goldExchange_list;
        sendRequest(urlId, params);
    }

    /**
     * count arrives as a string and is not validated here; the request targets goldExchange_add.
     */
    public void goldExceptionAdd(String count,String goldExchangeConfigId){
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("count", count);
        params.put("goldExchangeConfigId", goldExchangeConfigId);
        int urlId = R.string.goldExchange_add;
        sendRequest(urlId, params);
    }

    /**
     * Sends to the myReply endpoint with caller-chosen paging strings.
     */
    public void myReplies(String pageIndex, String pageSize){
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        int urlId = R.string.myReply;
        sendRequest(urlId, params);
    }

    /**
     * Sends to the myRelationShip endpoint with caller-chosen paging strings.
     */
    public void relateMeList(String pageIndex, String pageSize){
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        int urlId = R.string.myRelationShip;
        sendRequest(urlId, params);
    }

    /**
     * Only the page index varies; the size is fixed at "10".
     */
    public void attentionList(String pageIndex){
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", "10");
        int urlId = R.string.attentionList;
        sendRequest(urlId, params);
    }

    /**
     * Same fixed size of "10" as attentionList; only pageIndex comes from the caller.
     */
    public void inviteSuccessList(String pageIndex){
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", "10");
        int urlId = R.string.invite_success_list;
        sendRequest(urlId, params);
    }

    /**
     * The only method that passes a RequestType, built from 1, into the response-type argument.
     * deviceType is fixed to "android" and dpi is forwarded from the caller.
     */
    public void giftsRockPage(String dpi){
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("deviceType","android");
        params.put("dpi",dpi);
        int urlId = R.string.giftsRockPage;
        sendRequest(urlId, params,new RequestType(1));
    }

    /**
     * Keys are put in a different order from the parameters, which has no effect in a HashMap.
     */
    public void getMyGiftsRecord(String pageIndex, String pageSize, String type){
        Map<String, String> params = new HashMap<>();
        params.put("sessionId",SettingUtils.getSessionId());
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);
        params.put("type",type);
        int urlId = R.string.giftsTradeDetailList;
        sendRequest(urlId, params);
    }

    /**
     * Generic reply list: type and id are forwarded unchanged with the paging strings.
     */
    public void getReplyList(String pageIndex, String pageSize, String type,String id){
        Map<String, String> params = new HashMap<>();
        params.put("sessionId",SettingUtils.getSessionId());
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);
        params.put("type",type);
        params.put("id",id);
        int urlId = R.string.getReplyList;
        sendRequest(urlId, params);
    }

    /**
     * Unlike login, the password is forwarded exactly as passed, with no MD5 step. The account
     * goes out under the key phone.
     */
    public void mthLogin(String account,String password){
        Map<String, String> params = new HashMap<>();
        params.put("phone",account);
        params.put("password",password);
        int urlId = R.string.mthLogin;
        sendRequest(urlId, params);

    }

    /**
     * Sends only the phone; no session id.
     */
    public void checkPhoneExist(String phone){
        Map<String, String> params = new HashMap<>();
        params.put("phone",phone);
        int urlId = R.string.checkPhoneExist;
        sendRequest(urlId, params);
    }

    /**
     * pin, phone and the mthUserID and mthUser pair are sent without a session id.
     */
    public void mthBingding(String pin,String phone,String mthUserID,String mthUser){
        Map<String, String> params = new HashMap<>();
        params.put("pin",pin);
        params.put("phone",phone);
        params.put("mthUserID",mthUserID);
        params.put("mthUser",mthUser);
        int urlId = R.string.mthBingding;
        sendRequest(urlId, params);
    }

    /**
     * name is forwarded even when null or empty; there is no emptiness check.
     */
    public void getRecommendGroups(String pageIndex, String pageSize, String type, String name){
        Map<String,String> params = new HashMap<>();
        params.put("sessionId",SettingUtils.getSessionId());
        params.put("pageIndex",pageIndex);
        params.put("pageSize",pageSize);
        params.put("type",type);
        params.put("name",name);
        int urlId = R.string.groupRecommend;
        sendRequest(urlId, params);
    }

    /**
     * Carries only the session id.
     */
    public void getSocketInfo(){
        Map<String,String> params = new HashMap<>();
        params.put("sessionId",SettingUtils.getSessionId());
        int urlId = R.string.getSocket;
        sendRequest(urlId, params);
    }

    /**
     * Sends no session id; customerId, type and marks go unchanged.
     */
    public void getLabels(String customerId,String type,String marks){
        Map<String,String> params = new HashMap<>();
        params.put("customerId",customerId);
        params.put("type",type);
        params.put("marks",marks);
        int urlId = R.string.getLabels;
        sendRequest(urlId, params);
    }

    /**
     * Sends no session id; the three values go as given.
     */
    public void getName(String gender,String nature,String birthday){
        Map<String,String> params = new HashMap<>();
        params.put("gender",gender);
        params.put("nature",nature);
        params.put("birthday",birthday);
        int urlId = R.string.getName;
        sendRequest(urlId, params);
    }

    /**
     * Sends the session id together with the customerId whose photos are requested.
     */
    public void getPersonalPhotos(String customerId){
        Map<String,String> params = new HashMap<>();
        params.put("customerId",customerId);
        params.put("sessionId",SettingUtils.getSessionId());
        int urlId = R.string.getPersonalPhotos;
        sendRequest(urlId, params);
    }

    /**
     * list is a single string; whatever encoding the caller built is sent unchanged.
     */
    public void updatePersonalPhotos(String customerId,String type,String list){
        Map<String,String> params = new HashMap<>();
        params.put("customerId",customerId);
        params.put("sessionId",SettingUtils.getSessionId());
        params.put("type",type);
        params.put("list",list);
        int urlId = R.string.updatePersonalPhotos;
        sendRequest(urlId, params);
    }

    /**
     * Carries only the session id.
     */
    public void authorize(){
        Map<String,String> params = new HashMap<>();
        params.put("sessionId",SettingUtils.getSessionId());
        int urlId = R.string.authorize;
        sendRequest(urlId, params);
    }

    /**
     * Carries only the session id, sent to the IsGroup endpoint.
     */
    public void IsHasGroup(){
        Map<String,String> params = new HashMap<>();
        params.put("sessionId",SettingUtils.getSessionId());
        int urlId = R.string.IsGroup;
        sendRequest(urlId, params);
    }

    /**
     * Sends only groupId, with no session id.
     */
    public void getGroupHeroDetail(String groupId){
        Map<String,String> params = new HashMap<>();
        params.put("groupId",groupId);
        int urlId = R.string.groupHeroMessage;
        sendRequest(urlId, params);
    }

    /**
     * Sends the session id and the customerId, to the getMerchantDetail endpoint.
     */
    public void merchantDetail(String customerId){
        Map<String,String> params = new HashMap<>();
        params.put("sessionId",SettingUtils.getSessionId());
        params.put("customerId",customerId);
        int urlId = R.string.getMerchantDetail;
        sendRequest(urlId, params);
    }

    /**
     * customerIds is one string carrying several ids, in whatever format the caller built.
     */
    public void addMemberBatch(String groupId,String customerIds){
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("groupId",groupId);
        params.put("customerIds",customerIds);
        int urlId = R.string.addMemberBatch;
        sendRequest(urlId, params);
    }

    /**
     * Sends the session id and group id to the groupLeave endpoint.
     */
    public void BackGroup(String groupId){
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("groupId",groupId);
        int urlId = R.string.groupLeave;
        sendRequest(urlId, params);
    }
}
