/*
 * A base for screens that, like the title base, registers each instance in the application's
 * activity list, the default EventBus and two broadcasts, and drops them in onDestroy. It sets no
 * layout of its own. It also keeps the application in mApplication. NetEvents go through
 * onEventMainThread to the empty actioInternetPopup hook, and the system-message broadcast shows a
 * bottom dialog only when this class matches the last listed activity. getAppToken posts the
 * device id to the token endpoint and saves the token returned on code "1000".
 */
package com.solvotec.mth.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.Constant;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.aidl.Message;
import com.solvotec.mth.bendi.bean.AppToken;
import com.solvotec.mth.bendi.bean.BaseBean;
import com.solvotec.mth.dialog.NotificationButtomDialog;
import com.solvotec.mth.event.NetEvent;
import com.solvotec.mth.netswork.ParamsUtil;
import com.solvotec.mth.netswork.RequestResultLocalCallBack;
import com.solvotec.mth.receiver.NetReceiver;
import com.lidroid.xutils.http.RequestParams;
import com.testin.agent.TestinAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class BaseControlActivity extends FragmentActivity {
	
	public static final String	TAG					= "MTHActivity";
	public Context			context;
	protected MthApplication		mApplication		= null;
	protected NetReceiver		netReceiver;
	protected SystemMessage2Receiver smReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = (this);
		// Cached here so getAppToken can reach the HTTP helper and saveAppToken.
		mApplication = MthApplication.getInstance();
		MthApplication.getInstance().addActivity(this);
		
		EventBus.getDefault().register(this);
		
		netReceiver = new NetReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netReceiver, mFilter);

		smReceiver = new SystemMessage2Receiver();
		IntentFilter mFilter2 = new IntentFilter();
		mFilter2.addAction("com.solvotec.mth.STYTEM_MESSAGE_2");
		registerReceiver(smReceiver, mFilter2, Constant.BROADCAST_PERMISSION, null);
		
		TestinAgent.init(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		MthApplication.getInstance().removeActivity(this);
		EventBus.getDefault().unregister(this);
		if (netReceiver != null ||smReceiver != null){
			unregisterReceiver(netReceiver);
			unregisterReceiver(smReceiver);
		}
	}

	private void getAppToken() {
		// getDeviceId needs the phone-state permission at runtime.
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		RequestParams params = ParamsUtil.getInstances().getAppToken(
				tm.getDeviceId());
		mApplication.getmHttpRequest().httpLocalPost(this, Constant.getAppToken, params,
				AppToken.class, new RequestResultLocalCallBack() {
					@Override
					public void onFailure(int errorCode, String errorMsg) {

					}

					@Override
					public void onSucess(BaseBean result) {
						// Only a non-null result with code "1000" is saved. Other codes and
						// onFailure leave the stored token untouched.
						if (result != null) {
							if (result.returnCode.equals("1000")) {
								AppToken appToken = (AppToken) result;
								mApplication.saveAppToken(appToken);
							}
						}
					}
				});
	}

	/**
	 * A catch-all handler. With EventBus's default event inheritance, a posted NetEvent reaches
	 * both this method and the NetEvent handler below.
	 */
	public void onEventMainThread(Object o) {
	}

	// 网络状态监测的观察者
	public void onEventMainThread(NetEvent ne) {
		LOG.i(NetReceiver.TAG, "---onEventMainThread-------"+this.getClass().getSimpleName());
		actioInternetPopup(ne);
	}

	protected void actioInternetPopup(NetEvent ne) {

	}
	
	class SystemMessage2Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LOG.i(TAG, " 接收通知：" + action);
			switch (action) {
			case "com.solvotec.mth.STYTEM_MESSAGE_2":
				Message message = intent.getParcelableExtra("message");
				LOG.i(TAG, " 接收type204的通知:" + message);
				// Only instances whose class name matches the last activity in the list show the
				// dialog. Other live instances just log.
				if (MthApplication.getInstance().aliveActivities != null
						&& !MthApplication.getInstance().aliveActivities.isEmpty()) {
					int activityNum = MthApplication.getInstance().aliveActivities.size();
					Activity topActivity = MthApplication.getInstance().aliveActivities.get(activityNum - 1);
					String thisName = BaseControlActivity.this.getClass().getName();
					String topName = topActivity.getClass().getName();
					LOG.i(TAG, "thisName: " + thisName);
					LOG.i(TAG, "topName: " + topName);
					if (TextUtils.equals(thisName, topName)) {
						// The dialog is built once and bound to the top activity at that moment,
						// then given each new message.
						if (BaseControlActivity.this.nbd == null) {
							nbd = new NotificationButtomDialog(topActivity);
						}
						nbd.setMessage(message);
						nbd.show();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	NotificationButtomDialog nbd;
	
	
}
