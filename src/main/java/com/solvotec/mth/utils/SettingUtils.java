/*
 * A facade over PreferenceUtils that stores login, session, socket, counter and flag values under
 * the keys defined in SettingItems. Most string setters turn null or empty input into "". Every
 * string getter hands back "" instead of null or empty, so callers can skip null checks. Boolean
 * getters supply their own defaults (true for first-start and guide flags, false for the daily
 * check-in flag). The counters are updated by reading the value, changing it, and writing it back.
 * The two "sent today" checks store a millisecond timestamp and compare it with the current day
 * through Utils.isToday.
 */
package com.solvotec.mth.utils;

import android.text.TextUtils;

import com.solvotec.frame.util.PreferenceUtils;

import java.util.Date;

public class SettingUtils {
	

	
    /**
     * Null or empty input is written as "", so passing null clears any previous session id.
     */
    public static void putSessionId(String sessionId) {
        String eSessionId = "";
        if (!TextUtils.isEmpty(sessionId)) {
            eSessionId = sessionId;
        }
        PreferenceUtils.putString(SettingItems.SESSION_ID, eSessionId);
    }
    /**
     * Reads the session id, turning a missing or empty value into "".
     */
    public static String getSessionId() {
        String sessionId = PreferenceUtils.getString(SettingItems.SESSION_ID);
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = "";
        }
        return sessionId;
    }
    
    /**
     * Follows the same clearing rule as putSessionId, for the customer id.
     */
    public static void putCustomerId(String customerId) {
        String eSessionId = "";
        if (!TextUtils.isEmpty(customerId)) {
            eSessionId = customerId;
        }
        PreferenceUtils.putString(SettingItems.CUSTOMER_ID, eSessionId);
    }
    /**
     * Unlike most setters, empty input writes nothing, so this cannot clear a stored nickname.
     */
    public static void putNikeName(String nikename) {
        if (!TextUtils.isEmpty(nikename)) {
            PreferenceUtils.putString(SettingItems.NIKENAME, nikename);
        }
    }
    /**
     * Empty input is ignored here as well, leaving any earlier login type in place.
     */
    public static void putLoginType(String nikename) {
        if (!TextUtils.isEmpty(nikename)) {
            PreferenceUtils.putString(SettingItems.LOGIN_TYPE, nikename);
        }
    }
    public static String getNikeName() {
    	String sessionId = PreferenceUtils.getString(SettingItems.NIKENAME);
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = "";
        }
        return sessionId;
    }
    public static String getLonginType() {
    	String sessionId = PreferenceUtils.getString(SettingItems.LOGIN_TYPE);
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = "";
        }
        return sessionId;
    }
    /**
     * Reads the nickname through PreferenceUtils.getString2 rather than getString, with the same
     * "" fallback.
     */
    public static String getNikeName2() {
    	String sessionId = PreferenceUtils.getString2(SettingItems.NIKENAME);
    	if (TextUtils.isEmpty(sessionId)) {
    		sessionId = "";
    	}
    	return sessionId;
    }
    public static String getCustomerId() {
        String sessionId = PreferenceUtils.getString(SettingItems.CUSTOMER_ID);
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = "";
        }
        return sessionId;
    }
    /**
     * Reads the customer id through getString2, with the same "" fallback.
     */
    public static String getCustomerId2() {
    	String sessionId = PreferenceUtils.getString2(SettingItems.CUSTOMER_ID);
    	if (TextUtils.isEmpty(sessionId)) {
    		sessionId = "";
    	}
    	return sessionId;
    }
    /**
     * Written with putString but read back by getSocketIP through getString2.
     */
    public static void putSocketIP(String socketIp){
    	String eSocketIp = "";
    	if (!TextUtils.isEmpty(socketIp)) {
    		eSocketIp = socketIp;
    	}
    	PreferenceUtils.putString(SettingItems.SOCKET_IP, eSocketIp);
    }
    /**
     * Written with putString but read back by getSocketPort through getString2.
     */
    public static void putSocketPort(String socketPort){
    	String eSocketPort = "";
    	if (!TextUtils.isEmpty(socketPort)) {
    		eSocketPort = socketPort;
    	}
    	PreferenceUtils.putString(SettingItems.SOCKET_PORT, eSocketPort);
    }
    /**
     * Null or empty input is stored as "".
     */
    public static void putIncreaseExpericeAfterLogin(String experience){
    	String mExperience = "";
    	if (!TextUtils.isEmpty(experience)) {
    		mExperience = experience;
    	}
    	PreferenceUtils.putString(SettingItems.EXPERIENCE, mExperience);
    }
    /**
     * Null or empty input is stored as "".
     */
    public static void putSignStatusAfterLogin(String signStatus){
    	String mSignStatus = "";
    	if (!TextUtils.isEmpty(signStatus)) {
    		mSignStatus = signStatus;
    	}
    	PreferenceUtils.putString(SettingItems.SIGNSTATUS, mSignStatus);
    }
    public static String getSignStatus(){
    	String signStatus = PreferenceUtils.getString(SettingItems.SIGNSTATUS);
        if (TextUtils.isEmpty(signStatus)) {
        	signStatus = "";
        }
        return signStatus;
    }
    public static String getIncreaseExpericeAfterLogin(){
    	String experice = PreferenceUtils.getString(SettingItems.EXPERIENCE);
    	if (TextUtils.isEmpty(experice)) {
    		experice = "";
    	}
    	return experice;
    }
    public static String getSocketIP(){
    	String ip = PreferenceUtils.getString2(SettingItems.SOCKET_IP);
        if (TextUtils.isEmpty(ip)) {
        	ip = "";
        }
        return ip;
    }
    public static String getSocketPort(){
    	String port = PreferenceUtils.getString2(SettingItems.SOCKET_PORT);
        if (TextUtils.isEmpty(port)) {
        	port = "";
        }
        return port;
    }
    public static void putIsFirstStart(boolean isFirstStart) {
        PreferenceUtils.putBoolean(SettingItems.IS_FIRST_START, isFirstStart);
    }
    /**
     * Returns true until putIsFirstStart(false) has been called, because the default applies when
     * nothing is stored.
     */
    public static boolean isFirstStart() {
        return PreferenceUtils.getBoolean(SettingItems.IS_FIRST_START, true);
    }
    public static void putIsShoudShowGuid(boolean isShoudShowGuid) {
    	PreferenceUtils.putBoolean(SettingItems.IS_SHOULD_SHOW_GUID, isShoudShowGuid);
    }
    /**
     * The guide flag defaults to true until explicitly stored as false.
     */
    public static boolean isShoudShowGuid() {
    	return PreferenceUtils.getBoolean(SettingItems.IS_SHOULD_SHOW_GUID, true);
    }
    public static void putIsShoudShowGuidPhoto(boolean isShoudShowGuid) {
    	PreferenceUtils.putBoolean(SettingItems.IS_SHOULD_SHOW_GUID_PHOTO, isShoudShowGuid);
    }
    /**
     * The photo guide flag defaults to true when unset.
     */
    public static boolean isShoudShowGuidPhoto() {
    	return PreferenceUtils.getBoolean(SettingItems.IS_SHOULD_SHOW_GUID_PHOTO, true);
    }
    public static void putIsShoudShowGuidGroup(boolean isShoudShowGuid) {
    	PreferenceUtils.putBoolean(SettingItems.IS_SHOULD_SHOW_GUID_COMMERCIAL_GROUP, isShoudShowGuid);
    }
    /**
     * The group guide flag defaults to true when unset.
     */
    public static boolean isShoudShowGuidGroup() {
    	return PreferenceUtils.getBoolean(SettingItems.IS_SHOULD_SHOW_GUID_COMMERCIAL_GROUP, true);
    }
    /**
     * When isEncrypt is true the value is taken as already encoded and stored unchanged. Otherwise
     * it passes through MTHDesCoder.encrypt. Empty input stores "" either way.
     */
    public static void putPassword(String password, boolean isEncrypt) {
        String mPassword = "";
        if (!TextUtils.isEmpty(password)) {
            if (isEncrypt){
                mPassword = password;
            }else{
                mPassword = MTHDesCoder.encrypt(password);
            }
            
        }
        PreferenceUtils.putString(SettingItems.PASSWORD, mPassword);
    }
    /**
     * Only non-empty stored text is decrypted. If the stored value is missing, or decrypt returns
     * null, the result becomes "".
     */
    public static String getPassword() {
    	String p = PreferenceUtils.getString(SettingItems.PASSWORD);
    	if (!TextUtils.isEmpty(p))
    		p = MTHDesCoder.decrypt(p);
        if (p == null)
        	p = "";
        
        return p;
    }
    /**
     * Null or empty input is stored as "".
     */
    public static void putOldVersion(String oldVersion) {
        String mOldVersion = "";
        if (!TextUtils.isEmpty(oldVersion)) {
        	mOldVersion = oldVersion;
        }
        PreferenceUtils.putString(SettingItems.OLD_VERSION, mOldVersion);
    }
    public static String getOldVersion() {
        String oldVersion = PreferenceUtils.getString(SettingItems.OLD_VERSION);
        if (TextUtils.isEmpty(oldVersion)) {
        	oldVersion = "";
        }
        
        return oldVersion;
    }
    public static void putUserphone(String phone){
        String ePhone = "";
        if (!TextUtils.isEmpty(phone)) {
            ePhone = phone;
        }
        PreferenceUtils.putString(SettingItems.USER_PHONE, ePhone);
    }
    public static String getUserPhone(){
        String userPhone = PreferenceUtils.getString(SettingItems.USER_PHONE);
        if (TextUtils.isEmpty(userPhone)) {
            userPhone = "";
        }
        return userPhone;
    }
    public static void putIsQianDao(boolean isQianDao) {
    	PreferenceUtils.putBoolean(SettingItems.IS_TODAY_QIAN_DAO, isQianDao);
    }
    /**
     * Defaults to false, so with no stored value the user counts as not checked in.
     */
    public static boolean isQianDao() {
        return PreferenceUtils.getBoolean(SettingItems.IS_TODAY_QIAN_DAO, false);
    }
    
    public static int getFriendsRequestNumber(){
    	// Defaults to 0 when the key has never been written.
    	return PreferenceUtils.getInt(SettingItems.ADD_FRIENDS_REQUEST_NUMBER, 0);
    }
    
    /**
     * Read, add one, write back: a stored 2 becomes 3, and a missing value becomes 1.
     */
    public static void addFriendsRequestNumber(){
    	int number=PreferenceUtils.getInt(SettingItems.ADD_FRIENDS_REQUEST_NUMBER, 0);
    	number+=1;
    	PreferenceUtils.putInt(SettingItems.ADD_FRIENDS_REQUEST_NUMBER, number);
    }
    
    /**
     * Writes 0 rather than removing the key, so getFriendsRequestNumber then returns 0.
     */
    public static void clearFriendsRequestNumber(){
    	PreferenceUtils.putInt(SettingItems.ADD_FRIENDS_REQUEST_NUMBER, 0);
    }
    
    public static void putNoReadMessageNumber(int number){
    	PreferenceUtils.putInt(SettingItems.NO_READ_MESSAGE_NUMBER, number);
    }
    public static int getNoReadMessageNumber(){
    	// Defaults to 0 when nothing has been stored.
    	return PreferenceUtils.getInt(SettingItems.NO_READ_MESSAGE_NUMBER, 0);
    }
    
    
    public static void clearNewPraise(){
    	// Writes 0 to reset the praise counter.
    	PreferenceUtils.putInt(SettingItems.NEW_PRAISE, 0);
    }
    public static void putNewPraise(int number){
    	PreferenceUtils.putInt(SettingItems.NEW_PRAISE, number);
    }
    public static int getNewPraise(){
    	// Reads through PreferenceUtils.getInt2 with a default of 0.
    	return PreferenceUtils.getInt2(SettingItems.NEW_PRAISE, 0);
    }
    /**
     * Reads with getInt, adds one and writes back, e.g. 4 becomes 5.
     */
    public static void addNewPraise(){
    	int number=PreferenceUtils.getInt(SettingItems.NEW_PRAISE, 0);
    	number+=1;
    	PreferenceUtils.putInt(SettingItems.NEW_PRAISE, number);
    }
    
    /**
     * A stored 0 counts as never sent. Otherwise the saved millisecond timestamp becomes a Date,
     * and Utils.isToday decides whether it falls on the current day.
     */
    public static boolean isSendTodayInCityGroup(){
    	
    	boolean isSendToday=false;
    	long theTimes= PreferenceUtils.getLong(SettingItems.CURRENT_TIMES_CITY_GTOUP);
    	Date theDate;
    	if(!(theTimes==0)){
    		theDate = new Date(theTimes);
    		if(Utils.isToday(theDate)){
        		isSendToday=true;
        	}
    	}
    	
    	
    	return isSendToday;
    }
    
    /**
     * Records the current time in milliseconds. isSendTodayInCityGroup stays true until the day
     * changes.
     */
    public static void putHasSendTodayInCityGroup(){
    	Date theDate=new Date();
    	PreferenceUtils.putLong(SettingItems.CURRENT_TIMES_CITY_GTOUP, theDate.getTime());
    }
    
    
    
    /**
     * Works like isSendTodayInCityGroup, but reads the community-group timestamp.
     */
    public static boolean isSendTodayInCommunityGroup(){
    	
    	boolean isSendToday=false;
    	long theTimes= PreferenceUtils.getLong(SettingItems.CURRENT_TIMES_COMMUNITY_GROUP);
    	Date theDate;
    	if(!(theTimes==0)){
    		theDate = new Date(theTimes);
    		if(Utils.isToday(theDate)){
        		isSendToday=true;
        	}
    	}
    	return isSendToday;  	
    }
    
    /**
     * Records the current time for isSendTodayInCommunityGroup to check.
     */
    public static void putHasSendTodayInCommunityGroup(){
    	Date theDate=new Date();
    	PreferenceUtils.putLong(SettingItems.CURRENT_TIMES_COMMUNITY_GROUP, theDate.getTime());
    }
    
    public static boolean isOtherLoginShow(){
    	// Fixed at false; no stored value is consulted.
    	return false;
    }
    
    /**
     * Preference key strings. Changing any value makes data saved under the old key unreachable
     * for the getters above.
     */
    public static class SettingItems {
        public static final String SESSION_ID = "sessionId";
        public static final String CUSTOMER_ID = "customerId";
        public static final String NIKENAME = "nikeName";
        public static final String LOGIN_TYPE = "";
        public static final String SIGNSTATUS = "signStatus";
        public static final String EXPERIENCE = "experience";
        public static final String SOCKET_IP = "socketId";
        public static final String SOCKET_PORT = "socketPort";
        public static final String IS_FIRST_START = "is_first_start";
        public static final String IS_SHOULD_SHOW_GUID = "is_should_show_guid";
        public static final String IS_SHOULD_SHOW_GUID_PHOTO = "is_should_show_guid_photo";
        public static final String IS_SHOULD_SHOW_GUID_COMMERCIAL_GROUP = "is_should_show_guid_commercial_group";
        public static final String IS_TODAY_QIAN_DAO = "is_today_qiandao";
        public static final String PASSWORD = "password";
        public static final String OLD_VERSION = "old_version";
        public static final String CURRENT_TIMES_CITY_GTOUP = "current_times_city_group";
        public static final String CURRENT_TIMES_COMMUNITY_GROUP = "current_times_community_group";
        public static final String ADD_FRIENDS_REQUEST_NUMBER = "add_friends_request_number";
        public static final String NEW_PRAISE = "new_praise";
        public static final String NO_READ_MESSAGE_NUMBER="no_read_message_number";
        public static final String USER_PHONE="user_phone";
    }
}
