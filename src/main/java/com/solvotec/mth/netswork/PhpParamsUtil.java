/*
 * Builds the query-string parameter sets for several server calls: votes and quizzes, publishing
 * four kinds of activity, fetching data by mark code, and paging an activity list. Each public
 * method fills a HashMap with fixed key names and passes it to builderParams, which copies every
 * entry into a new xUtils RequestParams. Most methods take the community id and unique code from
 * the given UserInfo, which is dereferenced and so must not be null, and read the session id from
 * SettingUtils when called.
 */
package com.solvotec.mth.netswork;

import com.solvotec.frame.util.security.MessageDigestUtils;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.utils.DateFormatUtil;
import com.solvotec.mth.utils.SettingUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PhpParamsUtil {

    /**
     * Created lazily by getInstances on the first call and returned unchanged afterwards; the
     * class keeps no other state.
     */
    public static PhpParamsUtil instances;
    public static PhpParamsUtil getInstances(){
        if (instances == null){
            instances = new PhpParamsUtil();
        }
        return instances;
    }

    /**
     * Each entry becomes a query-string parameter. Since the maps are HashMaps, parameters come
     * out in hash order rather than in the order of the put calls, and an empty map yields params
     * with no query parameters.
     */
    private RequestParams builderParams(Map<String,String> params){
        RequestParams requestParams = new RequestParams();
        Iterator<String> keys = params.keySet().iterator();
        while (keys.hasNext()){
            String key_s = keys.next();
            requestParams.addQueryStringParameter(key_s,params.get(key_s));
        }
        return requestParams;
    }

    /**
     * 投票
     * **/
    public RequestParams putVote(String plotid,String uniquecode,String sessionid,String title,String endtime,String desc){
        // Unlike the publish methods, the caller supplies the session id here instead of it being
        // read from SettingUtils.
        Map<String,String> params = new HashMap<>();
        params.put("plotid",plotid);
        params.put("uniquecode",uniquecode);
        params.put("sessionid",sessionid);
        params.put("title",title);
        params.put("endtime",endtime);
        params.put("desc",desc);
        return builderParams(params);
    }

    /**
     * Builds the same six keys as putVote, so the two parameter sets cannot be told apart by their
     * content.
     */
    public RequestParams putQuiz(String plotid,String uniquecode,String sessionid,String title,String endtime,String desc){
        Map<String,String> params = new HashMap<>();
        params.put("plotid",plotid);
        params.put("uniquecode",uniquecode);
        params.put("sessionid",sessionid);
        params.put("title",title);
        params.put("endtime",endtime);
        params.put("desc",desc);
        return builderParams(params);
    }

    public RequestParams publishBussinessActivity(UserInfo userInfo,String title,String place,
                                                  String num,String description,String begintime,String endtime,
                                                  String signuptime,String comment){
        Map<String,String> params = new HashMap<>();
        // The session id is read at call time, so a session renewed by a relogin is used on the
        // next call; signuptime and comment are sent on top of the user-activity fields.
        params.put("plotid", userInfo.getCommunityId());
        params.put("uniquecode", userInfo.getUniqueCode());
        params.put("sessionid", SettingUtils.getSessionId());
        params.put("title", title);
        params.put("place", place);
        params.put("num", num);
        params.put("description", description);
        params.put("begintime", begintime);
        params.put("endtime", endtime);
        params.put("signuptime", signuptime);
        params.put("comment", comment);
        return builderParams(params);
    }


    public RequestParams publishUserActivity(UserInfo userInfo,String title,String place,
                                             String num,String description,
                                             String begintime,String endtime){
        Map<String,String> params = new HashMap<>();
        params.put("plotid", userInfo.getCommunityId());
        params.put("uniquecode", userInfo.getUniqueCode());
        params.put("sessionid", SettingUtils.getSessionId());
        params.put("title", title);
        params.put("place", place);
        params.put("num", num);
        params.put("description", description);
        params.put("begintime", begintime);
        params.put("endtime", endtime);
        return builderParams(params);
    }

    public RequestParams publishUserProductTrialActivity(UserInfo userInfo,String activityTitle,String goodName,String goodDesc,
                                                         String activityNumber,String activityNotice,String beginTime,String endTime){
        Map<String,String> params = new HashMap<>();
        // Keys here are camelCase (plotId, uniqueCode, sessionId), while the vote and activity
        // methods use all-lowercase keys. The exact spelling is what reaches the query string, so
        // each method's casing must be kept as it is.
        params.put("plotId", userInfo.getCommunityId());
        params.put("uniqueCode", userInfo.getUniqueCode());
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("activityTitle", activityTitle);
        params.put("goodName", goodName);
        params.put("goodDesc", goodDesc);
        params.put("activityNumber", activityNumber);
        params.put("activityNotice", activityNotice);
        params.put("beginTime", beginTime);
        params.put("endTime", endTime);
        return builderParams(params);
    }

    /**
     * Uses the same camelCase keys as publishUserProductTrialActivity, plus goodPrice and
     * goodSpecialPrice passed through as strings.
     */
    public RequestParams publishSpecialOfferActivity(UserInfo userInfo,String activityTitle,String goodName,String goodDesc,
                                                     String activityNumber,String activityNotice,String beginTime,String endTime,
                                                     String goodPrice,String goodSpecialPrice){
        Map<String,String> params = new HashMap<>();
        params.put("plotId", userInfo.getCommunityId());
        params.put("uniqueCode", userInfo.getUniqueCode());
        params.put("sessionId", SettingUtils.getSessionId());
        params.put("activityTitle", activityTitle);
        params.put("goodName", goodName);
        params.put("goodDesc", goodDesc);
        params.put("activityNumber", activityNumber);
        params.put("activityNotice", activityNotice);
        params.put("beginTime", beginTime);
        params.put("endTime", endTime);
        params.put("goodPrice", goodPrice);
        params.put("goodSpecialPrice", goodSpecialPrice);
        return builderParams(params);
    }

    public RequestParams getPlishData(String markCode){
        Map<String,String> params = new HashMap<>();
        // sendTime is the current time as 14 digits. authKey is the MD5 of that same string
        // followed by a fixed suffix, so both must come from this one value, because formatting
        // the time twice could cross a second boundary and make the pair disagree.
        String sendTime= DateFormatUtil.format(new Date(),"yyyyMMddHHmmss");
        params.put("markCode",markCode);
        params.put("sendTime",sendTime);
        params.put("authKey", MessageDigestUtils.MD5(sendTime+"c2h1bW9vLmNu"));
        return builderParams(params);
    }

    public RequestParams getActivityList(UserInfo userInfo,String type,String groupid,String PageIndex){
        Map<String,String> params = new HashMap<>();
        // plotid comes from the neighborhood id here, not from the community id used by the
        // publish methods.
        params.put("plotid",userInfo.getNeighborhoodId());
        params.put("uniquecode", userInfo.getUniqueCode());
        params.put("sessionid", SettingUtils.getSessionId());
        params.put("type",type);
        params.put("groupid",groupid);
        params.put("page",PageIndex);
        return builderParams(params);
    }

}
