/*
 * Builds the "my events" menu that starts publishing or browsing screens for the current user.
 * onCreate marks the user as a merchant unless their type is empty or "0"; that flag chooses
 * between the business and user topic publishers. Publish and list actions need the unique code,
 * session id and a neighborhood or community id, and do nothing if any is empty. When the app
 * holds an AppToken, onCreate also signs in quietly to the local store service so the store token
 * is saved ahead of time.
 */
package com.solvotec.mth.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.bendi.bean.AppToken;
import com.solvotec.mth.bendi.bean.BaseBean;
import com.solvotec.mth.bendi.bean.UserStoreToken;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.netswork.ParamsUtil;
import com.solvotec.mth.netswork.RequestResultLocalCallBack;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.ui.chat.CouponActivity;
import com.solvotec.mth.ui.chat.PartyPublishBusinessActivity;
import com.solvotec.mth.ui.chat.QuizActivity;
import com.solvotec.mth.ui.chat.TopicPublishBusinessActivity;
import com.solvotec.mth.ui.chat.TopicPublishUserActivity;
import com.solvotec.mth.ui.chat.VoteActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.Utils;
import com.solvotec.mth.utils.WebActivity;
import com.lidroid.xutils.http.RequestParams;

public class MyEventActivity extends BaseTitleLoadingActivity implements OnClickListener {

	private LinearLayout lay_activity;
	private LinearLayout lay_vote;
	private LinearLayout lay_quiz;
	private LinearLayout lay_popu;
	private RelativeLayout my_EventList;
	private RelativeLayout my_Event;
	private LinearLayout lay_zanju;
	private UserInfo userInfo;
	private LinearLayout lay_activity_list;

	/** 这个用户是不是属于商家 */
	private Boolean userType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myevent);
		userInfo = UserInfoManager.getUserInfo();
		String type = userInfo.getType();
		// Any non-empty type other than "0" counts as a merchant, so unknown type codes also take
		// the business path.
		if (TextUtils.isEmpty(type) || type.equals("0")) {
			userType = false;
		} else {
			userType = true;
		}
		initView();
		initEvent();
	}
	
	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("我的活动");
		setTitleColor(getResources().getColor(R.color.white));
		setTitleBgColor(getResources().getColor(R.color.main_orange));
		setLeftImage(R.drawable.angleleft);
		setStatusBarColor(R.color.main_orange);
	}
	
	private void initView() {
		my_EventList = (RelativeLayout) findViewById(R.id.my_EventList);
		my_Event = (RelativeLayout) findViewById(R.id.my_Event);
		lay_activity = (LinearLayout) findViewById(R.id.lay_activity);
		lay_vote = (LinearLayout) findViewById(R.id.lay_vote);
		lay_quiz = (LinearLayout) findViewById(R.id.lay_quiz);
		lay_popu = (LinearLayout) findViewById(R.id.lay_popu);
		lay_zanju = (LinearLayout) findViewById(R.id.lay_zanju);
		lay_activity_list = (LinearLayout) findViewById(R.id.lay_activity_list);
	}

	private void initEvent() {
		my_EventList.setOnClickListener(this);
		my_Event.setOnClickListener(this);
		lay_activity.setOnClickListener(this);
		lay_vote.setOnClickListener(this);
		lay_quiz.setOnClickListener(this);
		lay_popu.setOnClickListener(this);
		lay_zanju.setOnClickListener(this);
		lay_activity_list.setOnClickListener(this);
		AppToken appToken = mApplication.getAppToken();
		if (appToken != null) {
			// false means a quiet refresh: on success the store token is saved, but no coupon
			// screen opens and "member_not_exist" shows no toast.
			getLocalUserInfo(appToken, false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_activity:
			String uniqueCode2 = userInfo.getUniqueCode();
			String sessionId2 = SettingUtils.getSessionId();
			String neighborhoodId2 = userInfo.getNeighborhoodId();
			if (TextUtils.isEmpty(uniqueCode2) || TextUtils.isEmpty(sessionId2) || TextUtils.isEmpty(neighborhoodId2)) {
				// 缺少必要参数
				return;
			}
			// Both targets get the same four extras with type "activity"; only the class differs
			// by account type.
			if (userType) { // 商家
				Intent in_topic = new Intent(context, TopicPublishBusinessActivity.class);
				in_topic.putExtra("type", "activity");
				in_topic.putExtra("uniqueCode", uniqueCode2);
				in_topic.putExtra("sessionId", sessionId2);
				in_topic.putExtra("neighborhoodId", neighborhoodId2);
				context.startActivity(in_topic);
			} else { // 用户
				Intent in_topic = new Intent(context, TopicPublishUserActivity.class);
				in_topic.putExtra("type", "activity");
				in_topic.putExtra("uniqueCode", uniqueCode2);
				in_topic.putExtra("sessionId", sessionId2);
				in_topic.putExtra("neighborhoodId", neighborhoodId2);
				context.startActivity(in_topic);
			}
			break;
		case R.id.lay_vote:
			Intent in_vote = new Intent(this, VoteActivity.class);
			startActivity(in_vote);
			break;
		case R.id.lay_quiz:
			Intent in_quiz = new Intent(this, QuizActivity.class);
			startActivity(in_quiz);
			break;
		
		case R.id.lay_zanju:
			String uniqueCode = userInfo.getUniqueCode();
			String sessionId = SettingUtils.getSessionId();
			String neighborhoodId = userInfo.getNeighborhoodId();
			if (TextUtils.isEmpty(uniqueCode) || TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(neighborhoodId)) {
				// 缺少必要参数
				return;
			}
				// Unlike lay_activity, this branch ignores userType and always opens the business
				// party publisher with type "zanju".
				Intent in_topic = new Intent(context, PartyPublishBusinessActivity.class);
				in_topic.putExtra("type", "zanju");
				in_topic.putExtra("uniqueCode", uniqueCode);
				in_topic.putExtra("sessionId", sessionId);
				in_topic.putExtra("neighborhoodId", neighborhoodId);
				context.startActivity(in_topic);
			
			break;
		case R.id.lay_activity_list:
			String uniqueCode3 = userInfo.getUniqueCode();
			String sessionId3 = SettingUtils.getSessionId();
			// The community id, not the neighborhood id used by the other branches, is sent as the
			// plotId query parameter.
			String neighborhoodId3 = userInfo.getCommunityId();
			if (TextUtils.isEmpty(uniqueCode3) || TextUtils.isEmpty(sessionId3) || TextUtils.isEmpty(neighborhoodId3)) {
				// 缺少必要参数
				return;
			}
			// The URL is built from the "bbsHost" config entry with the three values appended
			// unencoded, then opened in WebActivity.
			goWeb("我发布的活动",com.solvotec.frame.config.FrameConfig.getConfigItem("bbsHost")+"/merchant/myActivityList?plotId="+neighborhoodId3+"&sessionId="+sessionId3+"&uniqueCode="+uniqueCode3);
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	// 获取商户信息
	private void getLocalUserInfo(AppToken appToken, final boolean isboolean) {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The login request combines the token's login code, the stored phone number, the device
		// id and the manufacturer name.
		String loginCode = appToken.getResponseBody().getLogin_code();
		String devicedName = android.os.Build.MANUFACTURER; // 设备厂商
		RequestParams params = ParamsUtil.getInstances().loginLocalLife(
				appToken, SettingUtils.getUserPhone(), loginCode,
				Utils.getDeviceId(tm), devicedName);
		mApplication.getmHttpRequest().httpLocalPost(this,
				Constant.loginLocalStoreLife, params, UserStoreToken.class,
				new RequestResultLocalCallBack() {

					@Override
					public void onSucess(BaseBean result) {
						if (result != null) {
							// Only rsp_code "succ" saves the token. Of the other replies, only
							// error_code "member_not_exist" is handled, and any other code leaves
							// the callback without further action.
							if (result.rsp_code.equals("succ")) {
								hideLoadingDialog();
								UserStoreToken userStoreToken = (UserStoreToken) result;
								mApplication.saveUserStoreToken(userStoreToken);
								if (isboolean) {
									Intent in_conpon = new Intent(
											MyEventActivity.this,
											CouponActivity.class);
									MyEventActivity.this
											.startActivity(in_conpon);
								}
							} else if (result.error_code
									.equals("member_not_exist")) {
								hideLoadingDialog();
								// 用户还不是商家
								if (isboolean) {
									AlertUtils.toast(MyEventActivity.this,
											"您不是店东商家");
								}
							}
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						hideLoadingDialog();
						// Every failure is shown as a toast with the server's message, even for
						// the quiet call made from initEvent.
						AlertUtils.toast(MyEventActivity.this, errorMsg);
					}
				});
	}
	/**
	 * WebActivity receives the title and address under the keys "goUrlTitle" and "goUrl", and this
	 * activity stays open.
	 */
	public void goWeb(String goUrlTitle,String goUrl){
		Bundle b = new Bundle();
		b.putString("goUrlTitle", goUrlTitle);
		b.putString("goUrl", goUrl);
		startAty(WebActivity.class, b, false);
	}
	public void startAty(Class<?> cls, Bundle extras, boolean finishMe) {
		Intent i = new Intent(this, cls);
		// Extras are copied only when the bundle is non-null and non-empty; finishMe closes this
		// activity after the new one starts.
		if (extras != null && extras.size() > 0) {
			i.putExtras(extras);
		}
		startActivity(i);
		if (finishMe)
			finish();
	}
}
