/*
 * Keeps the signed-in user's profile in the local database in step with the server and tells other
 * code when it changes. getUserInfoFromNet asks the inherited client for the profile detail and
 * tags the request with an index. On the userInfo response, success parses and stores the profile
 * through saveUserInfo, adds the city and community group chat entries, and passes the same index
 * back to every registered listener with true; failure and loadError report false. The static
 * helpers read the stored profile through getUserInfo, change one field or counter, and write it
 * back via saveUserInfo, which also posts the stored copy on the default EventBus.
 */
package com.solvotec.mth.manager;

import android.text.TextUtils;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.RecentMessage;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.db.UserInfoDao;
import com.solvotec.mth.utils.DataUtils;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class UserInfoManager extends BaseHttpManager{
	
	public static final String TAG = UserInfoManager.class.getSimpleName();
	private static UserInfoManager instance;
	/**
	 * Index values given to getUserInfoFromNet come back unchanged in onUserInfoLoadComplete, so a
	 * listener can tell which flow started the load; getUserInfo uses OTHER_EXCEPTIOM when no
	 * local record exists.
	 */
	public static final int LOGIN_GET_DETAIL = 0;
	public static final int CREATE_MAIN_GET_DETAIL = 1;
	public static final int UPDATE_USERINFO = 2;
	public static final int REGISTER = 3;
	//mth账号密码登录
	public static final int MTH_ACCOUNT_LOGIN = 4;
	//mth账号绑定手机
	public static final int MTH_ACCOUNT_PHOME_BIND = 5;
	public static final int OTHER_EXCEPTIOM = 6;
	
	/**
	 * Adding the same listener twice makes it fire twice, and remove takes out one occurrence.
	 */
	private List<OnUserInfoLoadCompleteListener> onUserInfoLoadCompleteListeners;
	
	
	/**
	 * Created on the first call and shared after that, so every caller of getInstance registers
	 * listeners on this one list.
	 */
	public static UserInfoManager getInstance(){
		if (instance == null) {
			instance = new UserInfoManager();
		}
		return instance;
	}
	
	public UserInfoManager(){
		
		onUserInfoLoadCompleteListeners = new ArrayList<UserInfoManager.OnUserInfoLoadCompleteListener>();
	}
	
	public void getUserInfoFromNet(int index){
		
		mClient.getMyUserInfoDetail(index);
		
	}
	
	/**
	 * Only the userInfo request is handled, after the superclass runs. The profile is saved before
	 * listeners run, so a listener that calls getUserInfo sees the new data.
	 */
	@Override
	protected void success(int urlId, int state, int index, Object responseDate2){
		super.success(urlId, state, index, responseDate2);
		switch (urlId) {
		case R.string.userInfo:
			LOG.i(TAG, responseDate2.toString());
			UserInfo userinfo = UserInfo.createFromJson(responseDate2.toString());
			LOG.i("userInfo", "网络中的个人信息："+userinfo);
			saveUserInfo(userinfo);
			
			createAdGroupInfoToDb(userinfo);
			
			if (!onUserInfoLoadCompleteListeners.isEmpty()) {
				for (int i = 0; i < onUserInfoLoadCompleteListeners.size(); i++) {
					onUserInfoLoadCompleteListeners.get(i).onUserInfoLoadComplete(index, true);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 吧该用户所对应的同城聊天和社区聊天信息存储到数据库，如果存在同样的id，那么就不存储
	 */
	private void createAdGroupInfoToDb(UserInfo userinfo){
		
		// A non-empty group id gets a recent-chat entry only when none is found for it, so an
		// existing entry keeps its text and times on later loads; the group id is used as both tag
		// and head image, with type 2.
		String cityGroupId = userinfo.getCityGroupId();
		String communityGroupId = userinfo.getCommunityGroupId();
		
		RecentManager recentManager = RecentManager.getInstance();
		
		if (!TextUtils.isEmpty(cityGroupId)) {
			
			RecentMessage recent = recentManager.findRecentMessageById(cityGroupId);
			if (recent == null) {
				recent = new RecentMessage();
				recent.tag = cityGroupId;
				recent.nickName = "同城聚惠";
				recent.createTime = DataUtils.getNowDataAndTime();
				recent.customerId = SettingUtils.getCustomerId();
				recent.headimg = cityGroupId;
				// saveTime is the current time in milliseconds since the epoch as a decimal
				// string, while createTime uses the format from DataUtils.
				recent.saveTime = new Date().getTime() + "";
				recent.content = "这里可以关注同城商户的动态";
				recent.type = 2;
				recentManager.saveOrUpdate(recent);
			}
		}
		
		if (!TextUtils.isEmpty(communityGroupId)) {
			RecentMessage recent = recentManager.findRecentMessageById(communityGroupId);
			if (recent == null) {
				recent = new RecentMessage();
				recent.tag = communityGroupId;
				recent.nickName = "社区聚惠";
				recent.createTime = DataUtils.getNowDataAndTime();
				recent.customerId = SettingUtils.getCustomerId();
				recent.headimg = communityGroupId;
				recent.saveTime = new Date().getTime() + "";
				recent.content = "这里可以关注同小区商户的动态";
				recent.type = 2;
				recentManager.saveOrUpdate(recent);
			}
		}
	}
	
	/**
	 * Unlike success, failure and loadError notify listeners for any urlId, so a listener can
	 * receive false for a request other than the profile load.
	 */
	@Override
	protected void failure(int urlId, int state, int index, Object responseDate2) {
		super.failure(urlId, state, index, responseDate2);
		if (!onUserInfoLoadCompleteListeners.isEmpty()) {
			for (int i = 0; i < onUserInfoLoadCompleteListeners.size(); i++) {
				onUserInfoLoadCompleteListeners.get(i).onUserInfoLoadComplete(index, false);
			}
		}
	}
	
	@Override
	public void loadError(int urlId, int index, Object error) {
		super.loadError(urlId, index, error);
		if (!onUserInfoLoadCompleteListeners.isEmpty()) {
			for (int i = 0; i < onUserInfoLoadCompleteListeners.size(); i++) {
				onUserInfoLoadCompleteListeners.get(i).onUserInfoLoadComplete(index, false);
			}
		}
	}

	/**
	 * When nothing is stored, this also starts a fetch from the server through getUserInfo.
	 */
	public static boolean hasSaveUserInfo(){
		
		return getUserInfo() != null;
		
	}
	
	/**
	 * The stored record's id is copied onto the incoming object, which is changed in place, before
	 * the DAO saves it. The event carries the record read back from the DAO, not the argument.
	 */
	public static void saveUserInfo(UserInfo userinfo){
		UserInfo Info = getUserInfo();
		if (Info != null) {
			userinfo.id = Info.id;
		}
		//保存昵称
		SettingUtils.putNikeName(userinfo.getNickNameAlloc() + userinfo.getNickName());
		UserInfoDao.getInstance().saveUserInfo(userinfo);
		UserInfo sUserInfo = UserInfoDao.getInstance().getUserInfo();
		LOG.i("userinfo", "数据库中的个人信息："+sUserInfo);
		EventBus.getDefault().post(sUserInfo);
	}
	
	public void addOnUserInfoLoadCompleteListener(OnUserInfoLoadCompleteListener onUserInfoLoadCompleteListener){
		onUserInfoLoadCompleteListeners.add(onUserInfoLoadCompleteListener);
	}
	
	public void removeOnUserInfoLoadCompleteListener(OnUserInfoLoadCompleteListener onUserInfoLoadCompleteListener){
		onUserInfoLoadCompleteListeners.remove(onUserInfoLoadCompleteListener);
	}
	
	/**
	 * Returns null when nothing is stored, after asking the client for the profile; that response
	 * is handled later in success.
	 */
	public static UserInfo getUserInfo(){
		UserInfo userInfo = UserInfoDao.getInstance().getUserInfo();
		
		//本地没有用户信息时从服务器重新获取
		if (userInfo == null) {
			getInstance().getUserInfoFromNet(OTHER_EXCEPTIOM);
		}
		
		return userInfo;
	}
	
	/**
	 * Each counter helper reads the profile, combines the string count with "1" or "-1" through
	 * Utils.sumIntString, and saves it. It does nothing when no profile is stored.
	 */
	public static void addPublishCountOne(){
		UserInfo userinfo = getUserInfo();
		if (userinfo != null) {
			userinfo.setPublishCount(Utils.sumIntString(userinfo.getPublishCount(), "1"));
			saveUserInfo(userinfo);
		}
	}
	
	public static void subtractPublishCountOne(){
		UserInfo userinfo = getUserInfo();
		if (userinfo != null) {
			userinfo.setPublishCount(Utils.sumIntString(userinfo.getPublishCount(), "-1"));
			saveUserInfo(userinfo);
		}
	}
	
	public static void addReplyCountOne(){
		UserInfo userinfo = getUserInfo();
		if (userinfo != null) {
			userinfo.setReplyCount(Utils.sumIntString(userinfo.getReplyCount(), "1"));
			saveUserInfo(userinfo);
		}
	}
	
	public static void subtractReplyCountOne(){
		UserInfo userinfo = getUserInfo();
		if (userinfo != null) {
			userinfo.setReplyCount(Utils.sumIntString(userinfo.getReplyCount(), "-1"));
			saveUserInfo(userinfo);
		}
	}
	
	public static void addIdleCountOne(){
		UserInfo userinfo = getUserInfo();
		if (userinfo != null) {
			userinfo.setIdleCount(Utils.sumIntString(userinfo.getIdleCount(), "1"));
			saveUserInfo(userinfo);
		}
	}
	
	public static void subtractIdleCountOne(){
		UserInfo userinfo = getUserInfo();
		if (userinfo != null) {
			userinfo.setIdleCount(Utils.sumIntString(userinfo.getIdleCount(), "-1"));
			saveUserInfo(userinfo);
		}
	}
	
	public static void addAttentionCountOne(){
		UserInfo userinfo = getUserInfo();
		if (userinfo != null) {
			userinfo.setAttentionCount(Utils.sumIntString(userinfo.getAttentionCount(), "1"));
			saveUserInfo(userinfo);
		}
	}
	
	public static void subtractAttentionCountOne(){
		UserInfo userinfo = getUserInfo();
		if (userinfo != null) {
			userinfo.setAttentionCount(Utils.sumIntString(userinfo.getAttentionCount(), "-1"));
			saveUserInfo(userinfo);
		}
	}
	/**
	 * type selects the field that value overwrites, from 1 (address) to 27 (probability). Any
	 * other type leaves the record unchanged but still saves it and posts the event.
	 */
	public static void changeUserInfo(int type,String value){
		UserInfo userinfo = getUserInfo();
		if (userinfo != null) {
			switch (type) {
			case 1:
				userinfo.setAddress(value);
				break;
			case 2:
				userinfo.setAttentionCount(value);
				break;
			case 3:
				userinfo.setBirthDay(value);
				break;
			case 4:
				userinfo.setCareer(value);
				break;
			case 5:
				userinfo.setChannel(value);
				break;
			case 6:
				userinfo.setCustomerId(value);
				break;
			case 7:
				userinfo.setEmail(value);
				break;
			case 8:
				userinfo.setExperience(value);
				break;
			case 9:
				userinfo.setGender(value);
				break;
			case 10:
				userinfo.setGold(value);
				break;
			case 11:
				userinfo.setIdleCount(value);
				break;
			case 12:
				userinfo.setLatitude(value);
				break;
			case 13:
				userinfo.setLocation(value);
				break;
			case 14:
				userinfo.setLongitude(value);
				break;
			case 15:
				userinfo.setMotto(value);
				break;
			case 16:
				userinfo.setName(value);
				break;
			case 17:
				userinfo.setNeighborhoodId(value);
				break;
			case 18:
				userinfo.setNeighborhoodName(value);
				break;
			case 19:
				userinfo.setNickName(value);
				break;
			case 20:
				userinfo.setPublishCount(value);
				break;
			case 21:
				userinfo.setQrCode(value);
				break;
			case 22:
				userinfo.setReplyCount(value);
				break;
			case 23:
				userinfo.setTags(value);
				break;
			case 24:
				userinfo.setInviteCount(value);
				break;
			case 25:
				userinfo.setShareUrl(value);
				break;
			case 26:
				userinfo.setQuota(value);
				break;
			case 27:
				userinfo.setProbability(value);
				break;
			}
			saveUserInfo(userinfo);
		}
	}
	/**
	 * Quota goes to case 26 and probability to case 27; each call also reloads and saves the user
	 * info separately.
	 */
	public static void changgeUserInfoDegree(JSONObject info){
		String probability = JSONUtil.getString(info, "probability");
		String quota = JSONUtil.getString(info, "quota");
		changeUserInfo(26, quota);
		changeUserInfo(27, probability);
	}
	/**
	 * 用户信息加载完成后的回调接口
	 *
	 */
	public interface OnUserInfoLoadCompleteListener{
		/**
		 * index is the value that was passed to getUserInfoFromNet; isSuccess is true only from
		 * success on the userInfo request.
		 */
		public void onUserInfoLoadComplete(int index, boolean isSuccess);
	}

}
