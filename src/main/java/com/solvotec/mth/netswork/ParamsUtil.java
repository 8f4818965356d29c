/*
 * Builds the query parameters for the app's HTTP requests as xUtils RequestParams objects. Each
 * public method fills a HashMap and hands it to builderParams, which copies every entry into the
 * query string. Some requests carry the stored session id, and some of those add a send time and
 * an authKey hashed from it. Others carry a token, usually a service name and a JSON params
 * string, and pass through a get…Params helper that adds a sign hashed from the sorted entries and
 * the matching token's security code. The sign must be added after every other entry, since
 * anything put later is not covered by it.
 */
package com.solvotec.mth.netswork;

import android.text.TextUtils;

import com.solvotec.frame.util.security.MessageDigestUtils;
import com.solvotec.mth.bendi.bean.AppToken;
import com.solvotec.mth.bendi.bean.ConvientStoreBean;
import com.solvotec.mth.bendi.bean.MenDianCardBean;
import com.solvotec.mth.bendi.bean.UserStoreToken;
import com.solvotec.mth.bendi.bean.UserToken;
import com.solvotec.mth.utils.DateFormatUtil;
import com.solvotec.mth.utils.MD5Util;
import com.solvotec.mth.utils.SettingUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ParamsUtil
{
    /**
     * Lazily created shared instance; the class keeps no other state, so it is a stateless builder
     * shared by every caller of getInstances.
     */
    public static ParamsUtil instances;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ParamsUtil getInstances()
    {
        if (instances == null)
        {
            instances = new ParamsUtil();
        }
        return instances;
    }

    /**
     * Signs with the app token's security code. The keys are sorted in String order and joined as
     * key=value pairs with &, the trailing & is cut, the code is appended and the text is
     * MD5-hashed as UTF-8. For {service=s, app_token=t} and code c, the hashed text is
     * app_token=t&service=sc. The map must hold at least one entry, since an empty one leaves
     * substring(0, -1) to throw. A null value is written as the text null.
     */
    private String getAppTokenSign(Map<String, String> params, AppToken appToken)
    {
        String sign = "";// 签名
        String paramsStr = "";// 参数字符串
        // The keys are copied into a list so they can be sorted without touching the map, whose
        // own iteration order is not sorted.
        List<String> keys = new ArrayList<String>(params.keySet());
        // 对排序后的参数(key+value)拼接在一起
        Collections.sort(keys);
        for (String key : keys)
        {
            String value = params.get(key);
            paramsStr += key + "=" + value + "&";
        }
        // Removes only the single & left after the last pair by the loop.
        paramsStr = paramsStr.substring(0, paramsStr.length() - 1);
        // 连接上安全码后进行md5计算
        sign = paramsStr + appToken.getResponseBody().getSecurityCode();
        sign = MD5Util.MD5Encode(sign, "UTF-8");
        return sign;
    }

    /**
     * Same algorithm as getAppTokenSign, but the appended code comes from the user token's data,
     * so the same entries give a different sign than with the app token.
     */
    private String getUserTokenSign(Map<String, String> params, UserToken userToken)
    {
        String sign = "";// 签名
        String paramsStr = "";// 参数字符串
        List<String> keys = new ArrayList<String>(params.keySet());
        // 对排序后的参数(key+value)拼接在一起
        Collections.sort(keys);
        for (String key : keys)
        {
            String value = params.get(key);
            paramsStr += key + "=" + value + "&";
        }
        paramsStr = paramsStr.substring(0, paramsStr.length() - 1);
        // 连接上安全码后进行md5计算
        sign = paramsStr + userToken.getData().getSecurity_code();
        sign = MD5Util.MD5Encode(sign, "UTF-8");
        return sign;
    }

    /**
     * Same algorithm again, with the code taken from the store token's data.
     */
    private String getUserStoreTokenSign(Map<String, String> params, UserStoreToken userStoreToken)
    {
        String sign = "";// 签名
        String paramsStr = "";// 参数字符串
        List<String> keys = new ArrayList<String>(params.keySet());
        // 对排序后的参数(key+value)拼接在一起
        Collections.sort(keys);
        for (String key : keys)
        {
            String value = params.get(key);
            paramsStr += key + "=" + value + "&";
        }
        paramsStr = paramsStr.substring(0, paramsStr.length() - 1);
        // 连接上安全码后进行md5计算
        sign = paramsStr + userStoreToken.getData().getSecurity_code();
        sign = MD5Util.MD5Encode(sign, "UTF-8");
        return sign;
    }

    /**
     * Computes the sign over the current entries and then puts it into the same map, which is
     * returned. Because the sign is computed before it is added, the sign key is never part of its
     * own signed text. A null map is passed back unchanged.
     */
    private Map<String, String> getUserParams(Map<String, String> params, UserToken userToken)
    {
        if (params != null)
        {
            params.put("sign", getUserTokenSign(params, userToken));
        }
        return params;
    }

    /**
     * Store-token counterpart of getUserParams: it signs first and then adds the sign to the same
     * map.
     */
    private Map<String, String> getUserStoreParams(Map<String, String> params, UserStoreToken userStoreToken)
    {
        if (params != null)
        {
            params.put("sign", getUserStoreTokenSign(params, userStoreToken));
        }
        return params;
    }

    /**
     * App-token counterpart of getUserParams. Every app-token-signed request below ends with this
     * call just before builderParams.
     */
    private Map<String, String> getAppTokenParams(Map<String, String> params, AppToken appToken)
    {
        if (params != null)
        {
            params.put("sign", getAppTokenSign(params, appToken));
        }
        return params;
    }

    /**
     * Copies every entry into a new RequestParams as a query-string parameter. The order follows
     * the HashMap's iteration, not the sorted order used for signing, so the sign never depends on
     * it.
     */
    private RequestParams builderParams(Map<String, String> map)
    {
        RequestParams params = new RequestParams();
        Iterator<String> key = map.keySet().iterator();
        while (key.hasNext())
        {
            String key_s = key.next();
            params.addQueryStringParameter(key_s, map.get(key_s));
        }
        return params;
    }

    /**
     * Session-style request for a paged list. It carries no sign, only the sendTime/authKey pair
     * and the session id.
     */
    public RequestParams getNeighbourShop(String pageIndex, String pageSize, String type, String sortType)
    {
        // The send time is 14 digits running from the year down to the second. The authKey below
        // is hashed from this same string, so the two must always be built from one value.
        String sendTime = DateFormatUtil.format(new Date(), "yyyyMMddHHmmss");
        Map<String, String> map = new HashMap<String, String>();
        map.put("sendTime", sendTime);
        // authKey is the MD5 of the send time followed by a fixed key string, so it changes every
        // second along with sendTime.
        map.put("authKey", MessageDigestUtils.MD5(sendTime + "YOUR_APP_KEY"));
        map.put("sessionId", SettingUtils.getSessionId());
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        map.put("type", type);
        // sortType is sent only when type is exactly "3". TextUtils.equals returns false for a
        // null type, so a null type simply leaves sortType out.
        if (TextUtils.equals(type, "3"))
        {
            map.put("sortType", sortType);
        }
        return builderParams(map);
    }

    /**
     * Same sendTime, authKey and session header as getNeighbourShop, plus the device id; no sign
     * is added.
     */
    public RequestParams getAppToken(String deviceId)
    {
        String sendTime = DateFormatUtil.format(new Date(), "yyyyMMddHHmmss");
        Map<String, String> map = new HashMap<String, String>();
        map.put("sendTime", sendTime);
        map.put("authKey", MessageDigestUtils.MD5(sendTime + "YOUR_APP_KEY"));
        map.put("sessionId", SettingUtils.getSessionId());
        map.put("deviceId", deviceId);
        return builderParams(map);
    }

    /*
     * 活动发帖
     */
    public RequestParams activityAddTopic(String shareSequence, String shareDesc, String sourceNickName, String sourceNickNameAlloc,
                                                           String expandRefId, String expandRefType, String expandReplyCount,
                                                           String expandPartakeCount, String expandUrl, String content,
                                                           String thumbnail, String sortType, String extras)
    {
        // Every argument is put as given, including nulls, next to the time-based authKey header;
        // nothing is signed.
        String sendTime = DateFormatUtil.format(new Date(), "yyyyMMddHHmmss");
        Map<String, String> map = new HashMap<String, String>();
        map.put("shareSequence", shareSequence);
        map.put("shareDesc", shareDesc);//分享描述
        map.put("sourceNickName", sourceNickName);
        map.put("sourceNickNameAlloc", sourceNickNameAlloc);
        map.put("sendTime", sendTime);
        map.put("authKey", MessageDigestUtils.MD5(sendTime + "YOUR_APP_KEY"));
        map.put("sessionId", SettingUtils.getSessionId());
        map.put("content", content);
        map.put("thumbnail", thumbnail);
        map.put("expandRefId", expandRefId);
        map.put("expandRefType", expandRefType);
        map.put("expandReplyCount", expandReplyCount);
        map.put("expandPartakeCount", expandPartakeCount);
        map.put("expandUrl", expandUrl);
        map.put("sortType", sortType);
        map.put("extras", extras);

        return builderParams(map);
    }

    /*
     * 促销活动发帖
     */
    public RequestParams activityAddPromotions(String content, String thumbnail, String sortType, String extras,
                                                            String expandRefId, String expandRefType, String expandReplyCount,
                                                            String expandPartakeCount, String expandUrl, String expandImage,
                                                            String sourceNickName, String sourceNickNameAlloc, String expandStatus,
                                                            String expandTitle, String expandDesc, String limitation,
                                                            String originalPrice, String currentPrice)
    {
        // Same pattern as activityAddTopic with more fields. The price and limitation values are
        // passed through as strings, unchanged and unchecked.
        String sendTime = DateFormatUtil.format(new Date(), "yyyyMMddHHmmss");
        Map<String, String> map = new HashMap<String, String>();
        map.put("expandDesc", expandDesc);
        map.put("expandImage", expandImage);
        map.put("expandStatus", expandStatus);
        map.put("expandTitle", expandTitle);
        map.put("sourceNickName", sourceNickName);
        map.put("sourceNickNameAlloc", sourceNickNameAlloc);
        map.put("sendTime", sendTime);
        map.put("authKey", MessageDigestUtils.MD5(sendTime + "YOUR_APP_KEY"));
        map.put("sessionId", SettingUtils.getSessionId());
        map.put("content", content);
        map.put("thumbnail", thumbnail);

        map.put("expandRefId", expandRefId);
        map.put("expandRefType", expandRefType);
        map.put("expandReplyCount", expandReplyCount);
        map.put("expandPartakeCount", expandPartakeCount);
        map.put("expandUrl", expandUrl);
        map.put("sortType", sortType);
        map.put("extras", extras);
        map.put("limitation", limitation);
        map.put("originalPrice", originalPrice);
        map.put("currentPrice", currentPrice);
        return builderParams(map);
    }

    /*
    * ---登陆
     */
    public RequestParams loginLocalLife(AppToken appToken, String phone, String code, String device_id, String device_name)
    {
        // The login fields are gathered in their own HashMap and sent as one JSON string under
        // params. The JSON key order follows that map, and the sign covers that exact text.
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_token", appToken.getResponseBody().getAppToken());
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("code", code);
        params.put("device_id", device_id);
        params.put("device_name", device_name);
        map.put("params", new Gson().toJson(params).toString());
        // Adds the app-token sign last, after app_token and params are both in place, so both are
        // covered.
        Map<String, String> finalMap = getAppTokenParams(map, appToken);
        return builderParams(finalMap);
    }

    /**
     * 获取资产
     *
     * @param userToken
     * @return
     */
    public RequestParams getAssetData(UserToken userToken)
    {
        // Sends the user token under the key app_token and signs with the user token's security
        // code.
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_token", userToken.getData().getUser_token());
        map.put("service", "finance.memberAssetQuery");
        // The params JSON is written by hand as a one-field object holding the member id, where
        // the other methods build it with Gson.
        map.put("params", "{\"member_id\":\"" + userToken.getData().getMember_id() + "\"}");
        Map<String, String> finalMap = getUserParams(map, userToken);
        return builderParams(finalMap);
    }

    /**
     * 获取卡券列表数据
     *
     * @param userToken
     * @return
     */
    public RequestParams getCardData(UserToken userToken)
    {
        // Carries only the user token and its sign, with no service or params entry.
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_token", userToken.getData().getUser_token());
        Map<String, String> finalMap = getUserParams(map, userToken);
        return builderParams(finalMap);
    }

    /**
     * 获取验证码
     *
     * @param appToken
     * @return
     */
    public RequestParams getCode(AppToken appToken)
    {
        // Only the app token and its sign are sent.
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_token", appToken.getResponseBody().getAppToken());
        Map<String, String> finalMap = getAppTokenParams(map, appToken);
        return builderParams(finalMap);
    }

    /**
     * 获取消费卡
     *
     * @param appToken
     * @param userToken
     * @return
     */
    public RequestParams getDiscountCard(AppToken appToken, UserToken userToken)
    {
        // Authenticated and signed with the app token, while the user token only supplies the
        // member id inside params. getCouponList, getTradeList and getGoldList follow the same
        // steps and differ only in service name.
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_token", appToken.getResponseBody().getAppToken());
        map.put("service", "finance.memberCouponFind");
        Map<String, String> params = new HashMap<String, String>();
        params.put("member_id", userToken.getData().getMember_id());
        map.put("params", new Gson().toJson(params));

        Map<String, String> finalMap = getAppTokenParams(map, appToken);
        return builderParams(finalMap);
    }

    /**
     * 获取礼券列表
     *
     * @param appToken
     * @param userToken
     * @return
     */
    public RequestParams getCouponList(AppToken appToken, UserToken userToken)
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_token", appToken.getResponseBody().getAppToken());
        map.put("service", "finance.consumerVoucherBill");
        Map<String, String> params = new HashMap<String, String>();
        params.put("member_id", userToken.getData().getMember_id());
        // The member id JSON is produced by Gson, so any quotes in the id are escaped before
        // signing.
        map.put("params", new Gson().toJson(params).toString());
        Map<String, String> finalMap = getAppTokenParams(map, appToken);
        return builderParams(finalMap);
    }

    /**
     * 资金账单
     *
     * @param appToken
     * @param userToken
     * @return
     */
    public RequestParams getTradeList(AppToken appToken, UserToken userToken)
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_token", appToken.getResponseBody().getAppToken());
        map.put("service", "finance.consumerCashBill");
        Map<String, String> params = new HashMap<String, String>();
        params.put("member_id", userToken.getData().getMember_id());
        map.put("params", new Gson().toJson(params).toString());
        Map<String, String> finalMap = getAppTokenParams(map, appToken);
        return builderParams(finalMap);
    }

    /**
     * 获取积分列表
     *
     * @param appToken
     * @param userToken
     * @return
     */
    public RequestParams getGoldList(AppToken appToken, UserToken userToken)
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_token", appToken.getResponseBody().getAppToken());
        map.put("service", "finance.consumerGoldBill");
        Map<String, String> params = new HashMap<String, String>();
        params.put("member_id", userToken.getData().getMember_id());
        map.put("params", new Gson().toJson(params).toString());
        Map<String, String> finalMap = getAppTokenParams(map, appToken);
        return builderParams(finalMap);
    }

    /**
     * 获取首页店面
     *
     * @param appToken
     * @param areaId
     * @return
     */
    public RequestParams getStoreData(AppToken appToken, String areaId)
    {
        // The area id is wrapped as a one-field JSON object. With Gson's default settings a null
        // map value is omitted, so a null area id yields an empty object rather than a null field.
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_token", appToken.getResponseBody().getAppToken());
        map.put("service", "member.storesRecommendFind");
        Map<String, String> options = new HashMap<String, String>();
        options.put("area_id", areaId);
        map.put("params", new Gson().toJson(options));
        Map<String, String> finalMap = getAppTokenParams(map, appToken);
        return builderParams(finalMap);
    }

    /**
     * 获取店面列表
     *
     * @param appToken
     * @param lng
     * @param lat
     * @param range    范围
     * @return
     */
    public RequestParams getStoreListData(AppToken appToken, String lng, String lat, String range, String type)
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_token", appToken.getResponseBody().getAppToken());
        map.put("service", "member.nearbyGrouponFind");
        Map<String, String> options = new HashMap<String, String>();
        // Appending an empty string turns a null coordinate into the text null, which Gson then
        // writes out instead of omitting the key.
        options.put("longitude", lng + "");
        options.put("latitude", lat + "");
        options.put("range", range);
        // business_type_group is added only for a non-null, non-empty type; otherwise the key is
        // left out of params entirely.
        if (!TextUtils.isEmpty(type))
        {
            options.put("business_type_group", type);
        }
        map.put("params", new Gson().toJson(options).toString());
        Map<String, String> finalMap = getAppTokenParams(map, appToken);
        return builderParams(finalMap);
    }

    /**
     * 获取店面列表
     *
     * @param appToken
     * @param type
     * @param zone
     * @return
     */
    public RequestParams getShumoStoreListData(AppToken appToken, String type, String zone)
    {
        // The type argument is sent as merchant_type, next to zone, inside the signed params JSON.
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_token", appToken.getResponseBody().getAppToken());
        map.put("service", "member.shumeStoresFind");
        Map<String, String> params = new HashMap<String, String>();
        params.put("merchant_type", type);
        params.put("zone", zone);
        map.put("params", new Gson().toJson(params).toString());
        Map<String, String> finalMap = getAppTokenParams(map, appToken);
        return builderParams(finalMap);
    }

    /**
     * 领取代金券
     */
    public RequestParams getcouponFree(UserToken userToken, MenDianCardBean.DataBean.MenDianChildCard bean)
    {
        // Signed with the user token. The item id comes from the chosen card bean, and the member
        // type key is always consumer.
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_token", userToken.getData().getUser_token());
        map.put("service", "goods.couponFree");
        Map<String, String> params = new HashMap<String, String>();
        params.put("member_id", userToken.getData().getMember_id());
        params.put("member_type_key", "consumer");
        params.put("item_id", bean.getItem_id());
        map.put("params", new Gson().toJson(params).toString());
        Map<String, String> finalMap = getUserParams(map, userToken);
        return builderParams(finalMap);
    }

    /**
     * 获取优惠券列表
     *
     * @param bean
     * @return
     */
    public RequestParams getYouHuiQ(AppToken appToken, ConvientStoreBean.DataBean.Convient bean)
    {
        // The store id from the bean is sent under member_id, together with the fixed status
        // on_shelf.
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_token", appToken.getResponseBody().getAppToken());
        map.put("service", "goods.couponFindForConsumer");
        Map<String, String> map2 = new HashMap<String, String>();
        map2.put("member_id", bean.getStores_id());
        map2.put("status", "on_shelf");
        map.put("params", new Gson().toJson(map2));
        Map<String, String> finalMap = getAppTokenParams(map, appToken);
        return builderParams(finalMap);
    }

    /**
     * 获取便利店特色商品
     *
     * @param bean
     * @return
     */
    public RequestParams getFeatureGood(AppToken appToken, ConvientStoreBean.DataBean.Convient bean)
    {
        // The store id is sent as store_id with is_sell fixed to Y, inside an app-token-signed
        // request.
        String app_token = appToken.getResponseBody().getAppToken();
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_token", app_token);
        map.put("service", "goods.itemStoreDetailFind");
        Map<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("store_id", bean.getStores_id());
        hashmap.put("is_sell", "Y");
        map.put("params", new Gson().toJson(hashmap).toString());
        Map<String, String> finalMap = getAppTokenParams(map, appToken);
        return builderParams(finalMap);
    }

    /**
     * 获取商家详情
     *
     * @param bean
     * @return
     */
    public RequestParams getStoreDetail(AppToken appToken, ConvientStoreBean.DataBean.Convient bean)
    {
        // The store is looked up by the bean's store id, sent under member_id.
        String app_token = appToken.getResponseBody().getAppToken();
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_token", app_token);
        map.put("service", "member.storeFind");
        Map<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("member_id", bean.getStores_id());
        map.put("params", new Gson().toJson(hashmap).toString());
        Map<String, String> finalMap = getAppTokenParams(map, appToken);
        return builderParams(finalMap);
    }

    /**
     * 获取优惠券详情
     *
     * @return
     */
    public RequestParams getYouHuiQDetail(UserToken userToken, String skuId)
    {
        // User-token-signed request whose params JSON holds only the given sku id.
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_token", userToken.getData().getUser_token());
        map.put("service", "goods.couponDetailFind");
        Map<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("sku_id", skuId);
        map.put("params", new Gson().toJson(hashmap));
        Map<String, String> finalMap = getUserParams(map, userToken);
        return builderParams(finalMap);
    }

    /**
     * 获取商家优惠券分享详情
     *
     * @param userToken
     * @param member_id
     * @param item_id
     * @return
     */
    public RequestParams getStoreYouHuiQDetail(UserToken userToken, String member_id, String item_id)
    {
        // Both ids are passed through as given inside params, and the request is signed with the
        // user token.
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_token", userToken.getData().getUser_token());
        map.put("service", "goods.couponAndStoreFindForShare");
        Map<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("member_id", member_id);
        hashmap.put("item_id", item_id);
        map.put("params", new Gson().toJson(hashmap));
        Map<String, String> finalMap = getUserParams(map, userToken);
        return builderParams(finalMap);
    }

    /**
     * 验证验证码有效性
     *
     * @param appToken
     * @param flowNo
     * @param securityCode
     * @return
     */
    public RequestParams verifyCode(AppToken appToken, String flowNo, String securityCode)
    {
        // flow_no and security_code are top-level entries rather than parts of a params JSON, so
        // the sign covers each of them directly.
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_token", appToken.getResponseBody().getAppToken());
        map.put("flow_no", flowNo);
        map.put("security_code", securityCode);
        Map<String, String> finalMap = getAppTokenParams(map, appToken);
        return builderParams(finalMap);
    }

    /**
     * 转账
     *
     * @param appToken   应用凭证
     * @param userToken  用户凭证
     * @param amount     转账金额
     * @param flow_no    流水号
     * @param seller_id  对方uid
     * @return
     */
    public RequestParams reciver(AppToken appToken, UserToken userToken, String amount, String flow_no, String seller_id)
    {
        // Signed with the app token, while the user token supplies only the current member's id.
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_token", appToken.getResponseBody().getAppToken());
        map.put("service", "finance.balancePay");
        Map<String, String> params = new HashMap<String, String>();
        params.put("data_source", "SJLY_01");
        params.put("detail", "转账");
        params.put("payment_way_key", "ZFFS_05");
        params.put("amount", amount);
        params.put("out_trade_no", flow_no);
        // The counterpart passed as seller_id is written as buyer_id, and the current member from
        // the user token becomes seller_id.
        params.put("buyer_id", seller_id);
        params.put("seller_id", userToken.getData().getMember_id());
        // out_trade_body is the JSON of the seven entries put so far, taken before it is itself
        // added. The outer params JSON then holds all eight entries, with out_trade_body nested
        // inside as an escaped string.
        params.put("out_trade_body", new Gson().toJson(params).toString());
        map.put("params", new Gson().toJson(params).toString());
        Map<String, String> finalMap = getAppTokenParams(map, appToken);
        return builderParams(finalMap);
    }

    /**
     * 支付
     *
     * @param userToken   用户凭证
     * @param receiveType 支付类型
     * @param amount      转账金额
     * @param flow_no     流水号
     * @param seller_id   对方uid
     * @return
     */
    public RequestParams payment(UserToken userToken, String receiveType, String amount, String flow_no, String seller_id)
    {
        String detail;
        // receiveType must not be null, because equals is called on it. "H" picks the first detail
        // label, and any other value picks the second.
        if (receiveType.equals("H"))
        {
            detail = "零钱支付";
        } else
        {
            detail = "扫码支付";
        }
        Map<String, String> map = new HashMap<String, String>();
        // The user token goes under the key app_token, and the request is signed with the user
        // token's code rather than an app token.
        map.put("app_token", userToken.getData().getUser_token());
        map.put("service", "finance.orderPay");
        Map<String, String> params = new HashMap<String, String>();
        params.put("data_source", "SJLY_01");
        params.put("detail", detail);
        params.put("amount", amount);
        params.put("out_trade_no", flow_no);
        params.put("payment_way_key", "ZFFS_05");
        // Unlike reciver, here the current member is the buyer and the argument is the seller.
        params.put("buyer_id", userToken.getData().getMember_id());
        params.put("seller_id", seller_id);
        // As in reciver, out_trade_body snapshots the seven entries before itself and is then
        // nested in the outer JSON.
        params.put("out_trade_body", new Gson().toJson(params).toString());
        map.put("params", new Gson().toJson(params).toString());
        Map<String, String> finalMap = getUserParams(map, userToken);
        return builderParams(finalMap);
    }

    /**
     * 礼卷赠送
     *
     * @return
     */
    public RequestParams orderReward(AppToken appToken, UserToken userToken, String voucher, String flow_no, String buyer_id, String seller_id)
    {
        // The voucher argument is sent as amount with payment way ZFFS_06. The current member is
        // the buyer, seller_id is passed as given, and the request is signed with the app token.
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_token", appToken.getResponseBody().getAppToken());
        map.put("service", "finance.orderReward");
        Map<String, String> params = new HashMap<String, String>();
        params.put("data_source", "SJLY_01");
        params.put("payment_way_key", "ZFFS_06");
        params.put("detail", "礼券赠送");
        params.put("amount", voucher);
        params.put("out_trade_no", flow_no);
        params.put("buyer_id", userToken.getData().getMember_id());
        params.put("seller_id", seller_id);
        // Same snapshot-then-nest order as in reciver: out_trade_body is built before it is itself
        // added.
        params.put("out_trade_body", new Gson().toJson(params).toString());
        map.put("params", new Gson().toJson(params).toString());
        Map<String, String> finalMap = getAppTokenParams(map, appToken);
        return builderParams(finalMap);
    }

    /**
     * 获取商家优惠券列表
     *
     * @return
     */
    public RequestParams getShopConpon(UserStoreToken userStoreToken)
    {
        // The only method signed with the store token: its own user token and member id fill the
        // request, and its code signs it.
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_token", userStoreToken.getData().getUser_token());
        map.put("service", "goods.couponFind");
        Map<String, String> map2 = new HashMap<String, String>();
        map2.put("status", "on_shelf");
        map2.put("member_id", userStoreToken.getData().getMember_id());
        map.put("params", new Gson().toJson(map2).toString());
        Map<String, String> finalMap = getUserStoreParams(map, userStoreToken);
        return builderParams(finalMap);
    }

    /**
     * 请求猜你喜欢列表请求参数
     */
    public RequestParams getGuessPramas(String groupId, int page)
    {
        // Sends only the group id and the page number as decimal text, with no session, time key
        // or sign.
        Map<String, String> map = new HashMap<String, String>();
        map.put("groupid", groupId);
        map.put("page", page + "");
        return builderParams(map);
    }

    /**
     * 请求公告列表
     *
     * @return
     */
    public RequestParams getNoticePramas(String groupCode)
    {
        // Only the session id and the group code, sent under groupId.
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("groupId", groupCode);
        return builderParams(params);
    }

    /**
     * 评论
     *
     * @return
     */
    public RequestParams getCommentOrReply(String type, String content, String thumbnail, String replyCustomerId,
                                           String id, String replyId, String status, String createCustomerId, int connectionId)
    {
        // Every field is put as given, including nulls, next to the session id; nothing is signed.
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
        return builderParams(params);
    }

    /**
     * 点赞
     *
     * @return
     */
    public RequestParams getZanParams(String status, String type, String agreeId, String id, String createCustomerId)
    {
        // Session id plus the given fields, put unchanged and unsigned.
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("id", id);
        params.put("status", status);
        params.put("type", type);
        params.put("agreeId", agreeId);
        params.put("createCustomerId", createCustomerId);
        return builderParams(params);
    }
    /*
         * 更改群组用户信息，只提交非空的字段
         * customerNickName
         * groupId
         * disturb
         * status
         * */
    public RequestParams getGroupUpdateMemberParams(String customerNickName, String groupId, String disturb,
                                                    String status){
        // sessionId is always sent. Each other field is added only when non-null and non-empty, so
        // a caller can change just the fields it passes.
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        if(!TextUtils.isEmpty(customerNickName)){
            params.put("customerNickName", customerNickName);
        }
        if(!TextUtils.isEmpty(groupId)){
            params.put("groupId", groupId);
        }
        if(!TextUtils.isEmpty(disturb)){
            params.put("disturb", disturb);
        }
        if(!TextUtils.isEmpty(status)){
            params.put("status", status);
        }
        return builderParams(params);
    }
    /*
    * 发布活动
    * uniqueCode
    * plotId
    * activityTitle
    * favorableCondition
    * favorableVal
    * favorableType
    * activityNotice
    * beginTime
    * endTime
    * favorableNotice
    * */
    public RequestParams getPublishEventParams(String uniqueCode, String plotId,
                                               String activityTitle, String favorableCondition,
                                               String favorableVal, int favorableType,
                                               String activityNotice, String beginTime,
                                               String endTime, String favorableNotice) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("uniqueCode", uniqueCode);
        params.put("plotId", plotId);
        params.put("activityTitle", activityTitle);
        params.put("favorableCondition", favorableCondition);
        params.put("favorableVal", favorableVal);
        // The int type is sent as its decimal text.
        params.put("favorableType", favorableType+"");
        params.put("activityNotice", activityNotice);
        params.put("beginTime", beginTime);
        params.put("endTime", endTime);
        params.put("favorableNotice", favorableNotice);
        return builderParams(params);
    }
    /**
     * Session-based request naming one customer, with no time key or sign.
     */
    public RequestParams getMerchantInfoParams(String customerId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("customerId", customerId);
        return builderParams(params);
    }
}
