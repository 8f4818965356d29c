/*
 * A base for screens that registers each instance in three places: the application's activity
 * list, the default EventBus, and two broadcasts. onDestroy undoes all three registrations.
 * NetEvents posted on EventBus reach onEventMainThread, which passes them to the
 * actioInternetPopup hook (empty here) for subclasses to override. The permission-guarded
 * system-message broadcast shows a bottom notification dialog only in instances whose class
 * matches the last activity in the application's list. Finally onCreate installs the shared title
 * layout, whose view fields are declared at the bottom for subclasses.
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
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.Constant;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.aidl.Message;
import com.solvotec.mth.dialog.LoadingDialog;
import com.solvotec.mth.dialog.NotificationButtomDialog;
import com.solvotec.mth.event.NetEvent;
import com.solvotec.mth.receiver.NetReceiver;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.testin.agent.TestinAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class BaseActivity extends FragmentActivity {
	public static final String	TAG					= "MTHActivity";
	private SystemBarTintManager	mTintManager;
	public Context			context;
	protected InputMethodManager	inputMethodManager;
	protected NetReceiver		netReceiver;
	protected SystemMessage2Receiver smReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = (this);
		// The receiver below treats the last element of this list as the top activity, so the
		// order in which activities are added matters.
		MthApplication.getInstance().addActivity(this);
		
		// Registration succeeds because this class declares onEventMainThread(NetEvent), and
		// EventBus 2 rejects subscribers that have no onEvent methods.
		EventBus.getDefault().register(this);

		netReceiver = new NetReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netReceiver, mFilter);

		smReceiver = new SystemMessage2Receiver();
		IntentFilter mFilter2 = new IntentFilter();
		mFilter2.addAction("com.solvotec.mth.STYTEM_MESSAGE_2");
		// With this permission argument, only senders holding Constant.BROADCAST_PERMISSION can
		// deliver this action.
		registerReceiver(smReceiver, mFilter2, Constant.BROADCAST_PERMISSION, null);

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		TestinAgent.init(this);
		
		// Calling the superclass version directly keeps any subclass override of setContentView
		// from intercepting the base title layout.
		super.setContentView(R.layout.activity_base_title);		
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
		// Each receiver is unregistered only if it was created in onCreate.
		if (netReceiver != null)
			unregisterReceiver(netReceiver);
		if (smReceiver != null)
			unregisterReceiver(smReceiver);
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
				// Every live instance receives the broadcast, so the check on class names limits
				// the dialog to the top screen's class. For example, with the list [Main, Detail],
				// only Detail-class instances show it and Main just logs.
				if (MthApplication.getInstance().aliveActivities != null
						&& !MthApplication.getInstance().aliveActivities.isEmpty()) {
					int activityNum = MthApplication.getInstance().aliveActivities.size();
					Activity topActivity = MthApplication.getInstance().aliveActivities.get(activityNum - 1);
					String thisName = BaseActivity.this.getClass().getName();
					String topName = topActivity.getClass().getName();
					LOG.i(TAG, "thisName: " + thisName);
					LOG.i(TAG, "topName: " + topName);
					if (TextUtils.equals(thisName, topName)) {
						// The dialog is built once per activity, bound to the top activity at that
						// moment, and then reused with each new message.
						if (BaseActivity.this.nbd == null) {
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
	

	/**
	 * Created lazily by the receiver above, and null until the first matching message arrives.
	 */
	NotificationButtomDialog nbd;
	/**
	 * Title-bar and content views meant for subclasses. Nothing in this class assigns them.
	 */
	protected LinearLayout llLeft;
	protected ImageView ivLeft;
	protected TextView tvLeftBack;
	protected TextView tvTitle;
	protected TextView tvRight1;
	protected ImageView ivRight;
	protected TextView tvRight2;
	protected LinearLayout llCenter;
	
	protected RelativeLayout ll_root;
	protected RelativeLayout rlTitleBar;
	protected LinearLayout llRight;
	protected RelativeLayout ll_title_bar_container;
	protected FrameLayout flContent;
	protected View titleBottomLine;
	protected LoadingDialog loadingDialog;
	
}
