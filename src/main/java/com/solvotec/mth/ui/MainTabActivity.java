/*
 * Hosts the four main tabs and acts as the hub for incoming instant messages. onCreate reads the
 * launch extras, binds the views and emoticon panel, binds IMService, registers a receiver, shows
 * tab 0 and sets the unread badge; the static instance and getNetty let other classes reach this
 * activity and the service proxy. Messages arriving on RECEIVE_ALL_MESSAGE or in RECEIVE_NO_READ
 * batches are routed by type: below 200 to updataRecentMessage, 200 and up to updataSystemMessage.
 * Both persist through the manager singletons and announce changes with REFRESH_MESSAGE_LIST and
 * related broadcasts. A shared comment bar with soft keyboard and emoticon panel serves
 * HomeFragment callbacks, and its open or closed state is inferred from layout size changes.
 */
package com.solvotec.mth.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.frame.config.FrameConfig;
import com.solvotec.frame.device.Device;
import com.solvotec.frame.util.LOG;
import com.solvotec.mth.Constant;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.aidl.Message;
import com.solvotec.mth.aidl.NettyManager;
import com.solvotec.mth.bean.AddFriendsRequest;
import com.solvotec.mth.bean.AddGroupRequest;
import com.solvotec.mth.bean.Event;
import com.solvotec.mth.bean.GroupList;
import com.solvotec.mth.bean.MessEvent;
import com.solvotec.mth.bean.RecentMessage;
import com.solvotec.mth.bean.RecommendGroup;
import com.solvotec.mth.bean.SystemInfo;
import com.solvotec.mth.bean.SystemInfo2;
import com.solvotec.mth.bean.TopicReplyL;
import com.solvotec.mth.component.BadgeView;
import com.solvotec.mth.component.ResizeRelativeLayout;
import com.solvotec.mth.dialog.AccountOtherLoginDialog;
import com.solvotec.mth.dialog.GroupRecommendDialog;
import com.solvotec.mth.dialog.MoreDialog;
import com.solvotec.mth.dialog.UserIntroduceDialog;
import com.solvotec.mth.event.ExpericeAddEvent;
import com.solvotec.mth.manager.AddFriendsRequestManager;
import com.solvotec.mth.manager.AddGroupRequestManager;
import com.solvotec.mth.manager.FriendManager;
import com.solvotec.mth.manager.GroupManager;
import com.solvotec.mth.manager.LoginManager;
import com.solvotec.mth.manager.MessageManager;
import com.solvotec.mth.manager.RecentManager;
import com.solvotec.mth.manager.RecommendGroupManager;
import com.solvotec.mth.manager.SystemInfoManager;
import com.solvotec.mth.manager.SystemInfoManager2;
import com.solvotec.mth.manager.UpgradeManager;
import com.solvotec.mth.manager.UploadFailureImageManager;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.service.IMService;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.ui.chat.ChatFragment;
import com.solvotec.mth.ui.chat.FriendFragment;
import com.solvotec.mth.ui.community.CommunityFragmnet;
import com.solvotec.mth.ui.home.HomeFragment;
import com.solvotec.mth.ui.me.MyCenterFragment;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.AppConfig;
import com.solvotec.mth.utils.SettingUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sj.keyboard.EmoticoPanelView;
import sj.keyboard.adapter.PageSetAdapter;
import sj.keyboard.data.DogData;
import sj.keyboard.data.LemonData;
import sj.keyboard.data.TangData;
import sj.keyboard.data.TomatoeData;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.utils.SimpleCommonUtils;
import sj.keyboard.utils.imageloader.ImageBase;
import sj.keyboard.widget.EmoticonsEditText;

/**
 * Besides being the tab host, it receives click, layout-resize, comment, list-touch and
 * recommended-group callbacks, so every one of those listeners runs on this activity's state.
 */
public class MainTabActivity extends BaseTitleLoadingActivity implements
		View.OnClickListener, ResizeRelativeLayout.OnLayoutSizeChangeListener,
		HomeFragment.OnCommentListener,
		HomeFragment.OnEventListViewTouchListener,
		RecommendGroupManager.OnRecommendGroupListGetComlepteListener {
	/**
	 * Public tab indices; only TAB_HOME is read here, and it gates the input-panel logic in
	 * onLayoutSizeChange.
	 */
	public static final int TAB_NEIGHBOURS = 0;
	public static final int TAB_HOME = 1;
	public static final int TAB_COMMUNITY = 2;
	public static final int TAB_ME = 3;

	/**
	 * Intent extra keys written by actionActivity and read back in initDatas; both sides must use
	 * the same keys.
	 */
	private static final String IS_JUST_REGISTER = "is_just_register";
	private static final String IS_HANDLE_LOGIN = "is_handle_login";
	protected static final String TAG = "MainTabActivity";
	private LinearLayout llTab1, llTab2, llTab3, llTab4;
	private RelativeLayout rlMsg;
	private FrameLayout mContainer;
	private Fragment homeFragment;// 好友
	private Fragment chatFragment;// 聊天
	private Fragment communityFragmnet;// 社区
	private Fragment myCenterFragment;// 个人中心
	private BadgeView badgeView;
	public LinearLayout buttom;
	private AccountOtherLoginBroadCast otherLoginBroadCast;
	 
	/**
	 * Written by the adapter's getItem and then overwritten with TAB_HOME at the end of
	 * setCurrentScreen; onLayoutSizeChange acts only while it equals TAB_HOME.
	 */
	private int currentTab;
	private FriendManager friendManager;
	private AddFriendsRequestManager addFriendsRequestManager;
	private RecentManager recentManager;
	private AddGroupRequestManager addGroupRequestManager;
	/**
	 * Static AIDL proxy to IMService, set in onServiceConnected. It stays null until the service
	 * connects, and also for customer id 100616, so callers must check it.
	 */
	public static NettyManager nettyManager;
	private MessageManager messageManager;
	/**
	 * Set before super.onCreate so code reached during creation can already find this activity
	 * through the static field.
	 */
	public static MainTabActivity instance = null;
	private ResizeRelativeLayout rrl;
	private ImageView chat_emotion;
	public LinearLayout llInputContainer;
	public LinearLayout editPanel;
	public EmoticonsEditText etInputContent;
	public TextView tvSend;
	/**
	 * Starts false, so the first layout change after creation is ignored; onLayoutSizeChange sets
	 * it true after that first pass.
	 */
	boolean isLayoutChangeByInputPanel;
	public EmoticoPanelView emoticoPanelView;
	private OnSendBtnClickListener onSendBtnClickListener;
	private OnInputPanelLayoutChangeListener onInputPanelLayoutChangeListener;
	private MoreDialog moreDialog;
	private Gson gson;
	private GroupList groupList;
	private UserIntroduceDialog userDialog;
	private String introduce;
	private String introduceName;
	/**
	 * Results are appended with addAll and never cleared; the same list object is handed to
	 * GroupRecommendDialog.
	 */
	private List<RecommendGroup> recommendGroups = new ArrayList<>();
	private GroupRecommendDialog grDialog;
	private boolean isJustRegister;
	private boolean isHandLogin;
	private RecommendGroupManager recommendGroupManager;
	/**
	 * Guards the recommended-group and introduction requests so they fire once, whether the
	 * delayed runnable in onCreate or onServiceConnected gets there first. Both run on the main
	 * thread, so a plain boolean is enough.
	 */
	private boolean hasRecommendPost = false;
	/**
	 * Keyboard height, measured from the size change in onLayoutSizeChange; -1 means not yet
	 * measured. editHeight and editInputHeight are set in the same place.
	 */
	private int inputMethodHeight = -1;
	private int editHeight = 0;
	private int editInputHeight;
	private UploadFailureImageManager failureImageManager = UploadFailureImageManager.getInstance();
	/**
	 * One-shot flags: a click on the emoticon button or the edit box sets them, and the next
	 * onLayoutSizeChange skips its show/hide logic and resets them.
	 */
	private boolean isEmotionClick = false;
	private boolean isEditTextClick = false;
	/**
	 * Unread total shown on the badge; setCount keeps it in step, and setCurrentScreen reads it to
	 * decide on ChatFragment.setLeftView.
	 */
	public int noReadMsgCount;
	/**
	 * Current user's id, captured once in initDatas; group messages are matched against it in
	 * quoted form for mute notices.
	 */
	private String customerId;
	@Override
	public void setAboutTitle() {
		setNoTitle();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Static accessor for the service proxy; it returns null before the service connects.
	 */
	public static NettyManager getNetty() {
		return nettyManager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Dropping the saved fragment state before super.onCreate stops the support
		// FragmentManager from restoring old fragments, so the adapter below builds fresh ones.
		if (savedInstanceState != null) {
			// 不恢复之前保存的Fragment
			savedInstanceState.remove("android:support:fragments");
		}

		instance = this;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_maintab);
		gson = new Gson();
		initDatas();
		bindMyViews();

		init();// 绑定服务并注册广播

		// Tab 0 is ChatFragment, so the badge count is read right after, and setCurrentScreen can
		// call setLeftView on the next tab switch.
		setCurrentScreen(0);
		noReadMsgCount = recentManager.getNoReadNum();
		setCount(noReadMsgCount);
		checkVersion();

		// Right after registration, recommended groups and the user introduction are requested
		// 1000 ms later unless onServiceConnected has already done it; the runnable checks the
		// flag again because the service may connect during the delay.
		if (isJustRegister && !hasRecommendPost) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (hasRecommendPost) {
						return;
					}
					getRecommendGroups();
					getUser_2();
					hasRecommendPost = true;
				}
			}, 1000);
		}
		sendFailureImagesIfHave();
		tipsAfterLogin();
		// 登陆成功后就刷新群列表
		showLoadingDialog("正在刷新");
		// Shows a loading dialog, then asks the receiver registered in init to refresh groups. The
		// dialog is hidden by the receiver for customer id 100616, by any incoming message, or by
		// onEvent. The action uses the full-width underscore U+FF3F, so senders and filters must
		// match that character exactly.
		Intent intent = new Intent("com.solvotec.mth.REFRESH_GROUP\uff3fLIST");
		sendBroadcast(intent);
	}

	/**
	 * Clears three group-related AppConfig keys on every start. Only after a manual login or
	 * registration does it schedule the experience hint and the sign-status reset.
	 */
	private void tipsAfterLogin() {
		AppConfig.remove(this, "groupId");
		AppConfig.remove(this, "groupHeroId");
		AppConfig.remove(this, "groupHeroPhone");

		if (isHandLogin) {// 手动去登陆、注册才出现用户经验值
			final String experience = SettingUtils
					.getIncreaseExpericeAfterLogin();

			final String signStatus = SettingUtils.getSignStatus();

			// Experience and sign status are read now, but acted on 100 ms and 2000 ms later on
			// the main handler. The stored experience is cleared once shown, so the hint appears
			// only once.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!TextUtils.isEmpty(experience)) {
						AlertUtils.showIncreaseExperience(0,
								MainTabActivity.this, experience);
						SettingUtils.putIncreaseExpericeAfterLogin("");
					}
				}
			}, 100);
			// A non-empty sign status is only reset to an empty string here; nothing is displayed
			// for it.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!TextUtils.isEmpty(signStatus)) {
						// 用户签到状态改变
						SettingUtils.putSignStatusAfterLogin("");
					}
				}
			}, 2000);
		}

	}

	private void sendFailureImagesIfHave() {
		failureImageManager.startUploadFailureImages();
	}

	/**
	 * Must run before bindMyViews and init because customerId and the two flags are read by later
	 * steps; both flags default to false when the extra is missing.
	 */
	private void initDatas() {
		Intent intent = getIntent();
		this.customerId = UserInfoManager.getUserInfo().getCustomerId();
		isJustRegister = intent.getBooleanExtra(IS_JUST_REGISTER, false);
		isHandLogin = intent.getBooleanExtra(IS_HANDLE_LOGIN, false);
	}

	/**
	 * Entry point for launching the tab host. The flags choose between the post-registration group
	 * recommendation (isJustRegister) and the post-login experience hint (isHandLogin).
	 */
	public static void actionActivity(Context context, boolean isJustRegister,
			boolean isHandLogin) {
		Intent intent = new Intent(context, MainTabActivity.class);
		intent.putExtra(IS_JUST_REGISTER, isJustRegister);
		intent.putExtra(IS_HANDLE_LOGIN, isHandLogin);
		context.startActivity(intent);
	}

	/**
	 * The manager is created lazily and reused. This activity is set as its listener, so results
	 * arrive in onRecommendGroupListGetComlepte.
	 */
	private void getRecommendGroups() {
		if (recommendGroupManager == null) {
			recommendGroupManager = new RecommendGroupManager();
		}
		recommendGroupManager
				.setOnRecommendGroupListGetComlepteListener(MainTabActivity.this);
		recommendGroupManager.getRecommendGroups();
	}

	/**
	 * Asks the client for the user introduction; success handles a response whose urlId is
	 * R.string.userIntroduce by building UserIntroduceDialog.
	 */
	private void getUser_2() {
		mClient.getUserIntroduce();
	}

	private Handler handler = new Handler();
	/**
	 * contentType values, as strings, for group mute and unmute notices; the comparison uses "" +
	 * contentType, so contentType 21 becomes "21" and matches Type_ForbidChat.
	 */
	private String Type_ForbidChat = "21";

	private String Type_UnForbidChat = "22";

	/**
	 * A null list is ignored. Otherwise the groups are appended and the dialog is shown, so a
	 * second callback adds to the earlier entries rather than replacing them.
	 */
	@Override
	public void onRecommendGroupListGetComlepte(List<RecommendGroup> groupList) {
		if (groupList != null) {
			this.recommendGroups.addAll(groupList);
			LOG.i(TAG, "onRecommendGroupListGetComlepte:  RecommendGroup");
			LOG.i(TAG, "recommendGroups:" + recommendGroups);
			showGroupRecommend();
		}
	}

	/**
	 * The dialog is built once with the shared list; later calls only show it again. Showing it
	 * clears isJustRegister, so onServiceConnected will not request recommendations again.
	 */
	private void showGroupRecommend() {
		if (recommendGroups.isEmpty()) {
			LOG.i(TAG, "没有推荐的群");
		} else {
			if (grDialog == null) {
				grDialog = new GroupRecommendDialog(this, recommendGroups);
			}
			grDialog.show();
			isJustRegister = false;
		}
	}

	/**
	 * Undoes init: unbinds the service connection and unregisters the receiver, both registered
	 * once in init, before the superclass teardown.
	 */
	@Override
	protected void onDestroy() {
		LOG.d(TAG, "主界面已销毁");
		unbindService(conn);
		unregisterReceiver(otherLoginBroadCast);
		super.onDestroy();
	}

	/**
	 * The host comes from the FrameConfig item appConfigHost; the result handling belongs to
	 * UpgradeManager.
	 */
	private void checkVersion() {// 检测版本的接口
		new UpgradeManager(this, FrameConfig.getConfigItem("appConfigHost"))
				.getAppConfig(true);
	}

	/**
	 * Binding with BIND_AUTO_CREATE creates IMService if needed; the proxy arrives later in
	 * conn.onServiceConnected, not during this call.
	 */
	private void init() {
		// 绑定IMService
		Intent service = new Intent(this, IMService.class);
		bindService(service, conn, Context.BIND_AUTO_CREATE);
		LOG.i(TAG, "Main_tab_activity  被创建");
		otherLoginBroadCast = new AccountOtherLoginBroadCast();
		// Five actions share one receiver. Two of them use the full-width underscore U+FF3F, so
		// only broadcasts with exactly that spelling are delivered.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.solvotec.mth.ACCOUNT_OTHER_LOGIN");
		filter.addAction("com.solvotec.mth.NETTY_LOGIN_SUCCESS");
		filter.addAction("com.solvotec.mth.RECEIVE_ALL_MESSAGE");
		filter.addAction("com.solvotec.mth.RECEIVE_NO_READ\uff3fMESSAGE");
		filter.addAction("com.solvotec.mth.REFRESH_GROUP\uff3fLIST");
		// From Android 13 the exported state can be given at registration. RECEIVER_NOT_EXPORTED
		// means only broadcasts from this app reach the receiver; before it, senders must hold the
		// app's own signature permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(otherLoginBroadCast, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(otherLoginBroadCast, filter, Constant.BROADCAST_PERMISSION, null);
		}
		// The manager singletons used by the message handlers are cached here, so the receiver
		// must not run before init; registerReceiver above happens first, but delivery is on the
		// main thread after onCreate returns.
		addFriendsRequestManager = AddFriendsRequestManager.getInstance();
		recentManager = RecentManager.getInstance();
		addGroupRequestManager = AddGroupRequestManager.getInstance();
		friendManager = FriendManager.getInstance();
		messageManager = MessageManager.getInstance();
	}

	/**
	 * Dispatches on the action string. Any action not listed does nothing.
	 */
	private class AccountOtherLoginBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
			// Stops the heartbeat and closes the socket, logs out, then shows the kicked-out
			// dialog on the topmost live activity. isOtherLoginShow keeps repeated broadcasts from
			// stacking dialogs.
			case "com.solvotec.mth.ACCOUNT_OTHER_LOGIN":
				try {
					getNetty().stopHearAction();
					getNetty().close();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				LoginManager.getInstance().logout();
				if (MthApplication.getInstance().aliveActivities != null
						&& !MthApplication.getInstance().aliveActivities
								.isEmpty()) {
					MthApplication ma = MthApplication.getInstance();
					int activityNum = ma.aliveActivities.size();
					// The last entry of aliveActivities is treated as the top of the stack, so a
					// list with 3 entries yields index 2.
					Activity top = ma.aliveActivities.get(activityNum - 1);// 最上层的Activity
					if (top != null && !ma.isOtherLoginShow) {// 对话框尚未显示时才显示
						AccountOtherLoginDialog accountOtherLoginDialog = new AccountOtherLoginDialog(
								top);
						accountOtherLoginDialog.show();
						ma.isOtherLoginShow = true;
					}
				}
				break;
			// After the socket login succeeds, the device id is sent to the server through the
			// client.
			case "com.solvotec.mth.NETTY_LOGIN_SUCCESS":
				String deviceId = Device.getDeviceId(MthApplication
						.getInstance());
				mClient.updataDeviceId(deviceId);
				break;
			// For customer id 100616 no refresh is made and the loading dialog is simply hidden;
			// for everyone else GroupManager refreshes the list.
			case "com.solvotec.mth.REFRESH_GROUP\uff3fLIST":
				if (SettingUtils.getCustomerId().equals("100616")) {
					hideLoadingDialog();
				} else {
					GroupManager.getInstance().refreshGroupList();
				}
				break;
			// A single pushed message. Both branches hide the loading dialog first; type 250 would
			// go to updataSystemMessage and type 2 to updataRecentMessage.
			case "com.solvotec.mth.RECEIVE_ALL_MESSAGE":

				Message message = intent.getParcelableExtra("message");
				if (message != null) {
					// 判断这条消息是属于系统消息还是一个人或者一个群发的消息
					LOG.i(TAG, "message:" + message);
					if (message.type >= 200) {
						hideLoadingDialog();
						updataSystemMessage(message);
					} else {
						hideLoadingDialog();
						updataRecentMessage(message);
					}
					// The badge is recomputed from RecentManager after saving, not incremented, so
					// it reflects whatever the handlers stored.
					noReadMsgCount = recentManager.getNoReadNum();
					setCount(noReadMsgCount);
				}
				break;
			// Offline batch: a JSON object whose every key maps to an array of objects, each
			// carrying a detailList array of message objects. Each inner object is turned into a
			// Message and routed with the same 200 threshold as single messages.
			case "com.solvotec.mth.RECEIVE_NO_READ\uff3fMESSAGE":

				String data = intent.getStringExtra("data");
				try {
					JSONObject datajson = new JSONObject(data);
					Iterator<String> chatType = datajson.keys();
					while (chatType.hasNext()) {
						String typeName = chatType.next();
						JSONArray chat = (JSONArray) datajson.get(typeName);
						for (int i = 0; i < chat.length(); i++) {
							JSONObject detail = (JSONObject) chat.get(i);
							JSONArray detailList = detail
									.getJSONArray("detailList");
							for (int j = 0; j < detailList.length(); j++) {
								JSONObject msg = (JSONObject) detailList.get(j);
								Message noReadMessage = Message
										.createFromJson(msg.toString());
								if (noReadMessage.type >= 200) {
									updataSystemMessage(noReadMessage);
								} else {
									updataRecentMessage(noReadMessage);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Receipt is acknowledged through the service even if parsing failed above, except
				// for customer id 100616 or when the proxy is still null. The badge is not
				// recomputed on this path.
				try {
					// 确认已收到离线消息
					if (!SettingUtils.getCustomerId().equals("100616")) {
						if (nettyManager != null)
							nettyManager.replyReceiveSuccess();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * Back first closes the comment bar and emoticon panel and restores the bottom tabs. With the
	 * bar gone, the task moves to the background instead of finishing. An INVISIBLE bar matches
	 * neither branch, and Back does nothing.
	 */
	@Override
	public void onBackPressed() {

		if (llInputContainer.getVisibility() == View.VISIBLE) {
			llInputContainer.setVisibility(View.GONE);
			emoticoPanelView.setVisibility(View.GONE);
			buttom.setVisibility(View.VISIBLE);
		} else if (llInputContainer.getVisibility() == View.GONE) {
			// 退出应用之后让应用保持在后台
			moveTaskToBack(true);
		}
	}

	/**
	 * Connection to IMService. Both callbacks skip all work for customer id 100616.
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			LOG.d(TAG, "服务已断开连接：" + name.toString());
			// When the service dies, it is started explicitly and bound again with this same
			// connection object, so a later reconnection lands in onServiceConnected again.
			if (!SettingUtils.getCustomerId().equals("100616")) {
				// 服务断开的时候重新绑定
				Intent service = new Intent(context, IMService.class);
				startService(service);
				bindService(service, conn, Context.BIND_AUTO_CREATE);
			}

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LOG.i(TAG, "与服务连接成功 --onServiceConnected ---");
			// Wraps the binder in the AIDL proxy, stores it in the static field, and starts the
			// socket login; RemoteException is only printed.
			if (!SettingUtils.getCustomerId().equals("100616")) {
				nettyManager = NettyManager.Stub.asInterface(service);
				try {
					long id = Thread.currentThread().getId();
					nettyManager.loginSocketServer();
					LOG.i(TAG, "--onServiceConnected--当前线程id:" + id);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// Second trigger for the one-time recommendation and introduction requests;
				// hasRecommendPost keeps the delayed runnable in onCreate from repeating them.
				if (isJustRegister && !hasRecommendPost) {
					getRecommendGroups();
					getUser_2();
					hasRecommendPost = true;
				}
			}
		}
	};

	/**
	 * FragmentPagerAdapter driven by hand without a ViewPager: setCurrentScreen calls
	 * instantiateItem, setPrimaryItem and finishUpdate on the FrameLayout container.
	 */
	private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {

		// Called by instantiateItem only when no fragment exists for that position, and each call
		// builds a new instance. Position 0 is ChatFragment, 1 FriendFragment, 2
		// CommunityFragmnet, 3 MyCenterFragment; any other position returns null.
		@Override
		public Fragment getItem(int position) {
			Fragment instantiateItem = null;
			currentTab = position;
			LOG.i(TAG, "position:" + position);
			switch (position) {
			case 0:
				LOG.i(TAG, "chatFragment 是否为空 :" + (chatFragment == null));
				chatFragment = new ChatFragment();
				instantiateItem = chatFragment;
				break;
			case 1:
				LOG.i(TAG, "NeighboursFragment 是否为空 :" + (homeFragment == null));
				homeFragment = new FriendFragment();
				instantiateItem = homeFragment;
				break;
			case 2:
				LOG.i(TAG, "communityFragmnet 是否为空 :"
						+ (communityFragmnet == null));
				communityFragmnet = new CommunityFragmnet();
				instantiateItem = communityFragmnet;
				break;
			case 3:
				LOG.i(TAG, "myCenterFragment 是否为空 :"
						+ (myCenterFragment == null));
				myCenterFragment = new MyCenterFragment();
				instantiateItem = myCenterFragment;
				break;
			}
			return instantiateItem;
		}

		// Four tabs; positions 0 to 3 in getItem.
		@Override
		public int getCount() {
			return 4;
		}
	};

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}

	/**
	 * Synchronized handler for all types below 200. Messages sent by the current user are dropped.
	 * Types 100 to 108 are friend and group notices handled one by one. All other types are
	 * treated as chat: the matching recent-conversation entry is updated or created, the Message
	 * is stored, and REFRESH_MESSAGE_LIST is broadcast.
	 */
	private synchronized void updataRecentMessage(Message message) {
		// 判断当前用户是否是消息发送方
		if (message.sender.equals(UserInfoManager.getUserInfo().getCustomerId())) {
			return;
		} else {
			// 获得最近会话列表，根据消息类型判断发送人id
			LOG.i(TAG, "message:" + message);
			RecentMessage recentMessage = null;
			// Friend request: an existing request from the same sourceAccount is reused, so a
			// repeat updates one row. The unread request counter in SettingUtils still goes up
			// once per message.
			if (message.type == 100) {// 有人请求添加好友
				System.out.println("收到好友验证请求");
				try {
					JSONObject jsonObject = new JSONObject(message.content);
					AddFriendsRequest addFriendsRequest = addFriendsRequestManager
							.findRequestByCustomerId(jsonObject
									.getString("sourceAccount"));
					// No stored request for this account yet, so a blank one is filled in below.
					if (addFriendsRequest == null) {
						addFriendsRequest = new AddFriendsRequest();
					}
					addFriendsRequest.sourceAccount = jsonObject
							.getString("sourceAccount");
					addFriendsRequest.sourceName = jsonObject
							.getString("sourceName");
					addFriendsRequest.requestMsg = addFriendsRequest.sourceName
							+ "请求添加你为好友";
					addFriendsRequest.status = 0; // 未读
					addFriendsRequestManager.saveOrUpdate(addFriendsRequest);
					SettingUtils.addFriendsRequestNumber();// 添加好友消息数量+1
					Intent intent = new Intent(
							"com.solvotec.mth.FRIEND_ADD\uff3fREQUEST");// 更新拟添加好友消息数量
					sendBroadcast(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (message.type == 104) {
				// Group dissolved: the recent entry keyed by groupId is removed and two broadcasts
				// go out only if such an entry exists; the group list is refreshed either way. Any
				// exception, not only JSON errors, is caught here.
				LOG.i(TAG, "群解散--------Type_104_VALUE");
				try {
					JSONObject json = new JSONObject(message.content);
					recentMessage = RecentManager.getInstance()
							.findRecentMessageById(json.getString("groupId"));
					if (recentMessage != null) {
						RecentManager.getInstance().deleteSerializable(recentMessage);

						// 通知更新最新消息列表
						Intent intent = new Intent(
								"com.solvotec.mth.REFRESH_MESSAGE_LIST");
						sendBroadcast(intent);

						// 通知更新我的群组列表,同时清除聊天界面的数据
						Intent intent2 = new Intent(
								"com.solvotec.mth.GROUP_BE_DELETED");
						intent2.putExtra("groupId", json.getString("groupId"));
						sendBroadcast(intent2);
					}
					// 刷新群
					GroupManager.getInstance().refreshGroupList();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (message.type == 106) {// 收到别人对加入群请求的答复
				// Reply to a group invitation. Types 102, 105 and 106 share one recent entry found
				// by type "102", so they appear as a single notification row whose count grows
				// with each notice.
				LOG.i(TAG, "邀请加群");
				System.out.println("邀请加群回复");
				// 先获得群组简要信息
				RecentMessage groupnotification = recentManager
						.findRecentMessageByType("102");

				try {
					JSONObject jsonObject = new JSONObject(message.content);
					String name = jsonObject.getString("targetUserName");
					String groupName = jsonObject.getString("targetGroupName");
					String handleResult = jsonObject
							.getString("handleResult");
					String statue = "";
					// Only a newly created entry gets type 102, customerId and headimg set. An
					// existing one keeps those and has its text, time, group name and group id
					// replaced.
					if (groupnotification == null) {
						groupnotification = new RecentMessage();
						// handleResult "3", or any other value, leaves the status text empty, so
						// the row reads as the name followed directly by the group name.
						switch (handleResult) {
						case "1":
							statue = "同意加入群：";
							LOG.d(TAG, "同意加群");
							break;
						case "2":
							statue = "拒绝加入群：";
							break;
						case "3":
							break;
						}
						groupnotification.content = name + statue + groupName;
						groupnotification.count++;
						groupnotification.notificationContent = message.content;
						groupnotification.saveTime = new Date().getTime() + ""; // 收到消息的时间
						groupnotification.createTime = message.createTime; // 消息发送时间
						groupnotification.type = 102;
						groupnotification.nickName = jsonObject
								.getString("targetGroupName");
						groupnotification.customerId = UserInfoManager
								.getUserInfo().getCustomerId();
						groupnotification.headimg = jsonObject
								.getString("targetGroupId");

					} else {
						switch (handleResult) {
						case "1":
							statue = "同意加入群：";
							LOG.d(TAG, "同意加群");
							break;
						case "2":
							statue = "拒绝加入群：";
							break;
						case "3":
							break;
						}
						groupnotification.content = name + statue + groupName;
						groupnotification.count++;
						groupnotification.notificationContent = message.content;
						groupnotification.saveTime = new Date().getTime() + ""; // 收到消息的时间
						groupnotification.createTime = message.createTime; // 消息发送时间
						groupnotification.nickName = jsonObject
								.getString("targetGroupName");
						groupnotification.headimg = jsonObject
								.getString("targetGroupId");
					}
					// A new AddGroupRequest with type 4 is saved for every reply without any
					// lookup, unlike types 102 and 105, which update an existing row.
					AddGroupRequest addGroupRequest = new AddGroupRequest();
					addGroupRequest.targetGroupId = jsonObject
							.getString("targetGroupId");
					addGroupRequest.targetGroupName = jsonObject
							.getString("targetGroupName");
					addGroupRequest.targetUserAccount = jsonObject
							.getString("targetUserAccount");
					addGroupRequest.handleResult = jsonObject
							.getString("handleResult");
					addGroupRequest.targetUserName = jsonObject
							.getString("targetUserName");
					addGroupRequest.status = 0; // 未读
					addGroupRequest.type = 4; // 接受邀请加入群的回复
					addGroupRequestManager.saveSerializable(addGroupRequest);
					recentManager.saveOrUpdate(groupnotification);
					recentManager.db.getDatabase();

					Intent intent = new Intent();
					intent.putExtra("message", message);
					intent.setAction("com.solvotec.mth.REFRESH_MESSAGE_LIST");
					sendBroadcast(intent);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (message.type == 105) {// 被人邀请加群(通知自己)
				// Invitation to join a group. It uses the same shared "102" row as above; the
				// matching request is looked up by targetGroupId with type 3.
				System.out.println("被人邀请加群");
				// 先获得群组简要信息
				RecentMessage groupnotification = recentManager
						.findRecentMessageByType("102");

				try {
					JSONObject jsonObject = new JSONObject(message.content);
					String name = jsonObject.getString("targetName");
					String groupName = jsonObject.getString("targetGroupName");
					if (groupnotification == null) {
						groupnotification = new RecentMessage();
						groupnotification.content = name + "邀请您加入群：" + groupName;
						groupnotification.count++;
						groupnotification.notificationContent = message.content;
						groupnotification.saveTime = new Date().getTime() + ""; // 收到消息的时间
						groupnotification.createTime = message.createTime; // 消息发送时间
						groupnotification.type = 102;
						groupnotification.nickName = jsonObject
								.getString("targetGroupName");
						groupnotification.customerId = UserInfoManager
								.getUserInfo().getCustomerId();
						groupnotification.headimg = jsonObject
								.getString("targetGroupId");

					} else {
						groupnotification.content = name + "邀请您加入群："
								+ groupName;
						groupnotification.count++;
						groupnotification.notificationContent = message.content;
						groupnotification.saveTime = new Date().getTime() + ""; // 收到消息的时间
						groupnotification.createTime = message.createTime; // 消息发送时间
						groupnotification.nickName = jsonObject
								.getString("targetGroupName");
						groupnotification.headimg = jsonObject
								.getString("targetGroupId");
					}
					// Looking up by group id and type 3 means a second invitation to the same
					// group overwrites the first request row instead of adding one.
					AddGroupRequest addGroupRequest = addGroupRequestManager
							.findGroupRequest(
									jsonObject.getString("targetGroupId"), 3); // 被邀请加群
					if (addGroupRequest == null) {
						addGroupRequest = new AddGroupRequest();
					}
					addGroupRequest.requestMsg = jsonObject
							.getString("requestMsg");
					addGroupRequest.sourceAccount = jsonObject
							.getString("sourceAccount");
					addGroupRequest.sourceName = jsonObject
							.getString("sourceName");
					addGroupRequest.targetGroupId = jsonObject
							.getString("targetGroupId");
					addGroupRequest.targetGroupName = jsonObject
							.getString("targetGroupName");
					addGroupRequest.targetAccount = jsonObject
							.getString("targetAccount");
					addGroupRequest.targetName = jsonObject
							.getString("targetName");
					addGroupRequest.status = 0; // 未读
					addGroupRequest.type = 3; // 被邀请加入群
					System.out.println("保存邀请加入群的对象：" + addGroupRequest);
					addGroupRequestManager.saveOrUpdate(addGroupRequest);
					recentManager.saveOrUpdate(groupnotification);

					Intent intent = new Intent();
					intent.putExtra("message", message);
					intent.setAction("com.solvotec.mth.REFRESH_MESSAGE_LIST");
					sendBroadcast(intent);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (message.type == 102) {// 有人请求添加群
				System.out.println("有人请求添加群");
				recentMessage = recentManager
						.findRecentMessageByType(String.valueOf(message.type));
				try {
					JSONObject jsonObject = new JSONObject(message.content);
					String name = jsonObject.getString("sourceName");
					String groupName = jsonObject.getString("targetGroupName");
					if (recentMessage == null) {
						recentMessage = new RecentMessage();
						recentMessage.content = name + "申请加入" + groupName;
						recentMessage.count++;
						recentMessage.notificationContent = message.content;
						recentMessage.saveTime = new Date().getTime() + ""; // 收到消息的时间
						recentMessage.createTime = message.createTime; // 消息发送时间
						recentMessage.type = message.type;
						recentMessage.nickName = jsonObject
								.getString("targetGroupName");
						recentMessage.customerId = UserInfoManager
								.getUserInfo().getCustomerId();
						recentMessage.headimg = jsonObject
								.getString("targetGroupId");
					} else {
						recentMessage.content = name + "申请加入" + groupName;
						recentMessage.count++;
						recentMessage.notificationContent = message.content;
						recentMessage.saveTime = new Date().getTime() + ""; // 收到消息的时间
						recentMessage.createTime = message.createTime; // 消息发送时间
						recentMessage.nickName = jsonObject
								.getString("targetGroupName");
						recentMessage.headimg = jsonObject
								.getString("targetGroupId");
					}
					AddGroupRequest addGroupRequest = addGroupRequestManager
							.findGroupRequest(
									jsonObject.getString("sourceAccount"), 2);
					if (addGroupRequest == null) {
						addGroupRequest = new AddGroupRequest();
					}
					addGroupRequest.requestMsg = jsonObject
							.getString("requestMsg");
					addGroupRequest.sourceAccount = jsonObject
							.getString("sourceAccount");
					addGroupRequest.sourceName = jsonObject
							.getString("sourceName");
					addGroupRequest.targetGroupId = jsonObject
							.getString("targetGroupId");
					addGroupRequest.targetGroupName = jsonObject
							.getString("targetGroupName");
					addGroupRequest.status = 0; // 未读
					addGroupRequest.type = 2; // 别人请求加群
					System.out.println("保存的请求加入群的对象：" + addGroupRequest);
					addGroupRequestManager.saveOrUpdate(addGroupRequest);
					recentManager.saveOrUpdate(recentMessage);

					Intent intent = new Intent();
					intent.putExtra("message", message);
					intent.setAction("com.solvotec.mth.REFRESH_MESSAGE_LIST");
					sendBroadcast(intent);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (message.type == 101) {// 添加好友请求回复
				// Friend request reply: only "1" (accepted) has an effect, a broadcast to refresh
				// the friend list; "2", "3" and unknown values do nothing.
				System.out.println("添加好友请求回复");
				try {
					JSONObject jsonObject = new JSONObject(message.content);
					String result = jsonObject.getString("handleResult");
					LOG.d(TAG, "添加好友请求回复:" + jsonObject.toString());
					switch (result) {
					case "1"://接受
						// 添加好友成功之后，刷新好友列表
						Intent intent = new Intent(
								"com.solvotec.mth.REFRESH_FRIEND\uff3fLIST");
						sendBroadcast(intent);
						recentManager.findRecentMessageByType(String
								.valueOf(message.type));

						break;
					case "2"://拒绝
						break;
					case "3"://消息无效
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (message.type == 103) {// 添加群请求回复
				// Join request reply: only "1" (accepted) is handled. The group joins the recent
				// list as a type 2 entry, so it appears like a group chat.
				System.out.println("添加群请求回复");
				try {
					JSONObject jsonObject = new JSONObject(message.content);
					LOG.i(TAG, "message:" + message);
					LOG.i(TAG, "message.content:" + message.content);
					String result = jsonObject.getString("handleResult");
					switch (result) {
					case "1"://接受
						System.out.println("群主同意你入群");
						LOG.i(TAG, "群主同意你入群");
						String groupID = jsonObject.getString("targetGroupId");
						// Looked up by group id, so an entry that already exists is saved again
						// unchanged and no duplicate row appears.
						RecentMessage groupAgreeNotification = recentManager
								.findRecentMessageByGroupId(groupID);
						// 添加到最近消息中
						if (groupAgreeNotification == null) {
							LOG.i(TAG, "群主同意你入群 最近消息入库");
							groupAgreeNotification = new RecentMessage();
							groupAgreeNotification.content = "你已成功加入群，现在就去聊天吧";
							groupAgreeNotification.notificationContent = message.content;// 存放过去获取的那条消息内容
							groupAgreeNotification.saveTime = new Date()
									.getTime() + ""; // 收到消息的时间
							groupAgreeNotification.createTime = message.createTime; // 消息发送时间
							// Type 2 makes the row a group conversation; tag holds the group id
							// used to open the group chat.
							groupAgreeNotification.type = 2;
							groupAgreeNotification.nickName = jsonObject
									.getString("targetGroupName"); // 群名称
							groupAgreeNotification.customerId = UserInfoManager
									.getUserInfo().getCustomerId();
							groupAgreeNotification.headimg = jsonObject
									.getString("targetGroupId"); // 群Id

							groupAgreeNotification.tag = jsonObject
									.getString("targetGroupId");// 存群id，点击就可以自动跳转群聊天界面
						} // 已在列表就不用再添加

						// Save first, then broadcast the group-list refresh and the message-list
						// update, so listeners read the stored row.
						recentManager.saveOrUpdate(groupAgreeNotification);
						Intent groupListIntent = new Intent(
								"com.solvotec.mth.REFRESH_GROUP\uff3fLIST");// 刷新群组列表
						sendBroadcast(groupListIntent);
						// 通知最近会话信息，更新界面显示
						Intent intent2 = new Intent(
								"com.solvotec.mth.REFRESH_MESSAGE_LIST");
						intent2.putExtra("message", message);
						sendBroadcast(intent2);
						break;
					case "2"://拒绝
						break;
					case "3"://消息无效

						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (message.type == 108) {
				// Refreshes the friend list and removes the recent conversation keyed by
				// targetAccount, if there is one.
				Intent groupListIntent = new Intent(
						"com.solvotec.mth.REFRESH_FRIEND\uff3fLIST");
				sendBroadcast(groupListIntent);
				try {
					JSONObject json = new JSONObject(message.content);
					recentMessage = recentManager.findRecentMessageById(json
							.getString("targetAccount"));
					if (recentMessage != null) {
						recentManager.deleteSerializable(recentMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (message.type == 107) {// 被移出群
				// Removed from a group: the group list is refreshed, BE_KICK_OUT carries the
				// groupId, and that group's recent entry is deleted. The message-list refresh is
				// broadcast only when an entry was actually deleted.
				Intent groupListIntent = new Intent(
						"com.solvotec.mth.REFRESH_GROUP\uff3fLIST");
				sendBroadcast(groupListIntent);
				try {
					JSONObject json = new JSONObject(message.content);
					Intent intent2 = new Intent("com.solvotec.mth.BE_KICK_OUT");
					intent2.putExtra("groupId", json.getString("groupId"));
					sendBroadcast(intent2);

					// 删除该群的最近消息
					RecentMessage recentMessage2 = RecentManager.getInstance()
							.findRecentMessageById(json.getString("groupId"));
					if (recentMessage2 != null) {
						RecentManager.getInstance().deleteSerializable(
								recentMessage2);
						Intent intent = new Intent(
								"com.solvotec.mth.REFRESH_MESSAGE_LIST");
						sendBroadcast(intent);
					}

					// 刷新群
					GroupManager.getInstance().refreshGroupList();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {// 这里不需要判断消息是不是重复，直接更新最近会话列表和添加本条消息到到消息表，到时候执行到点击某人或者某群再查数据库
				// Group chat: the conversation row is keyed by receiver, which holds the group id.
				if (message.type == 2) { // 群组消息

					recentMessage = recentManager
							.findRecentMessageById(message.receiver);

					// 禁言与解除禁言
					// Only a notice that names me (its forbidMemberID) changes my mute state.
					boolean flage = (message.type == 2 && !TextUtils
							.isEmpty("" + message.contentType)
							&& message.content.contains("\"" + customerId + "\""));
					// The match rests on content containing the current user's id in double
					// quotes; for id 42 the text must contain "42" with its quotes. The mute state
					// is stored under receiver + "gag", so group g7 uses key g7gag with "true" or
					// "false".
					if (flage) {
						if (("" + message.contentType).equals(Type_ForbidChat)) {
							AppConfig.put(this, message.receiver + "gag", "true");
						} else if (("" + message.contentType)
								.equals(Type_UnForbidChat)) {
							AppConfig.put(this, message.receiver + "gag", "false");
						}
					}

				} else if (message.type == 1) {// 私人消息

					// Private chat: the row is keyed by sender. Types other than 1 and 2 skip both
					// lookups, so recentMessage stays null and a new row is built below.
					LOG.e(TAG, "发送人：" + message.sender);
					recentMessage = recentManager
							.findRecentMessageById(message.sender);

					LOG.i("activitys", "ACTIVITY---MthApplication.getInstance().aliveActivities.size()："
							+ MthApplication.getInstance().aliveActivities
									.size());

				}
				LOG.d(TAG, "最近聊天消息对象状态:" + recentMessage);// 不为空，表明有聊天记录，否则相反
				// New conversation. For a group, tag and nickName come from the receiver fields;
				// otherwise they come from the sender fields. Because of the branch above, any
				// unrecognised type below 100 also gets a new row each time.
				if (recentMessage == null) {// 该群组是新群组或者与私人聊天记录为空
					recentMessage = new RecentMessage();
					if (message.type == 2) {// 新的群组消息
						if(!TextUtils.isEmpty("" + message.contentType) && message.content.contains("\"" + customerId + "\"")){
							if (("" + message.contentType).equals(Type_ForbidChat)) {
								AppConfig.put(this, message.receiver + "gag", "true");
							} else if (("" + message.contentType)
									.equals(Type_UnForbidChat)) {
								AppConfig.put(this, message.receiver + "gag", "false");
							}
						}
						recentMessage.tag = message.receiver;
						recentMessage.nickName = message.receiverNicName;
					} else {// 新的单聊消息

						recentMessage.tag = message.sender;
						recentMessage.nickName = message.senderNickName;
					}
					recentMessage.contentType = message.contentType;
					recentMessage.createTime = message.createTime; // 消息发送时间
					recentMessage.customerId = customerId;
					recentMessage.headimg = message.sender;
					recentMessage.saveTime = new Date().getTime() + "";
					// count starts from the field's initial value and rises by one per message; on
					// the existing-row path below it simply keeps increasing.
					recentMessage.count++;
					recentMessage.content = getMessageType(message);
					recentMessage.type = message.type;
				} else {
					// Existing row: only count, preview text, time, contentType and nickName
					// change; tag, headimg and type keep their first values.
					recentMessage.count++;
					recentMessage.content = getMessageType(message);
					recentMessage.saveTime = new Date().getTime() + "";
					recentMessage.contentType = message.contentType;
					// 群聊好友名处理
					if (message.type == 2) {
						recentMessage.nickName = message.receiverNicName;
					} else {
						recentMessage.nickName = message.senderNickName;
					}
				}
				// 保存最近会话列表
				recentManager.saveOrUpdate(recentMessage);

				String dbName = recentManager.db.getDaoConfig().getDbName();
				LOG.d(TAG, "消息保存到：" + dbName);
				LOG.d(TAG, "消息对象：" + recentMessage);
				LOG.d(TAG, "Message对象：" + message);
				// Every chat message is stored in the message table without a duplicate check, as
				// the branch comment says; the broadcast carries the Message itself.
				messageManager.saveSerializable(message);
				Intent intent = new Intent("com.solvotec.mth.REFRESH_MESSAGE_LIST");
				intent.putExtra("message", message);
				sendBroadcast(intent);
				Log.i(TAG, "刷新消息列表广播已发送");
			}
		}
	}

	/**
	 * Builds the preview text for a row: contentType 1 returns the text, 2, 3 and 5 return fixed
	 * placeholders, and any other value falls back to the raw content. A contentType 3 message
	 * shows the voice placeholder instead of its content.
	 */
	public String getMessageType(Message message) {// 根据消息类型添加最近聊天消息提示
		String msg = message.content;
		switch (message.contentType) {
		case 1:
			msg = message.content;
			break;
		case 2:
			msg = "[图片]";
			break;
		case 3:
			msg = "[语音]";
			break;
		case 5:
			msg = "[位置]";
			break;
		default:
			break;
		}
		return msg;
	}

	/**
	 * Called after setContentView, since every lookup needs the inflated layout. It wires the tab
	 * clicks, the badge on rlMsg, the comment bar and the emoticon panel.
	 */
	private void bindMyViews() {
		rrl = (ResizeRelativeLayout) findViewById(R.id.rrl);
		buttom = (LinearLayout) findViewById(R.id.buttom);
		llTab1 = (LinearLayout) findViewById(R.id.ll_tab1);
		llTab2 = (LinearLayout) findViewById(R.id.ll_tab2);
		llTab3 = (LinearLayout) findViewById(R.id.ll_tab3);
		llTab4 = (LinearLayout) findViewById(R.id.ll_tab4);
		rlMsg = (RelativeLayout) findViewById(R.id.rlMsg);
		// The badge is attached to rlMsg; setCount positions and shows it.
		badgeView = new BadgeView(context, rlMsg);
		badgeView.setBadgeMargin(0);
		badgeView.setTextSize(12);

		mContainer = (FrameLayout) findViewById(R.id.fragment_container);

		llTab1.setOnClickListener(this);
		llTab2.setOnClickListener(this);
		llTab3.setOnClickListener(this);
		llTab4.setOnClickListener(this);
		emoticoPanelView = (EmoticoPanelView)findViewById(R.id.emoticoPanelView);
		
		
		chat_emotion = (ImageView) findViewById(R.id.chat_emotion);
		editPanel = (LinearLayout) findViewById(R.id.editPanel);
		llInputContainer = (LinearLayout) findViewById(R.id.llInputContainer);
		tvSend = (TextView) findViewById(R.id.tvSend);
		etInputContent = (EmoticonsEditText) findViewById(R.id.etInputContent);
		tvSend.setOnClickListener(this);
		chat_emotion.setOnClickListener(this);
		rrl.setOnLayoutSizeChangeListener(this);
		etInputContent.setOnClickListener(this);//点击编辑框（并且表情框显示）
		etInputContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LOG.i(TAG, "hasFocus: " + hasFocus);
			}
		});
		// The edit text is set up for emoticons, given focus, and the panel starts hidden so only
		// the keyboard path is available at first.
		SimpleCommonUtils.initEmoticonsEditText(etInputContent);
		etInputContent.setFocusable(true);
		etInputContent.setFocusableInTouchMode(true);
		etInputContent.requestFocus();
		emoticoPanelView =  (EmoticoPanelView) findViewById(R.id.emoticoPanelView);
		emoticoPanelView.setVisibility(View.GONE);
		EmoticonClickListener emoticonClickListener = SimpleCommonUtils
				.getCommonEmoticonClickListener(etInputContent);

		// The four emoticon sets are added in this order, each with its asset tab icon; all share
		// one click listener that writes into etInputContent.
		PageSetAdapter pageSetAdapter = new PageSetAdapter();
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter,
				TomatoeData.xhsEmoticonArray, ImageBase.Scheme.ASSETS
						.toUri("btn_tomatoe.png"), context,
				emoticonClickListener);
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter,
				DogData.xhsEmoticonArray, ImageBase.Scheme.ASSETS
						.toUri("btn_dog.png"), context, emoticonClickListener);
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter,
				LemonData.xhsEmoticonArray, ImageBase.Scheme.ASSETS
						.toUri("btn_lemon.png"), context, emoticonClickListener);
		SimpleCommonUtils.addXhsPageSetEntity(pageSetAdapter,
				TangData.xhsEmoticonArray, ImageBase.Scheme.ASSETS
						.toUri("btn_tang.png"), context, emoticonClickListener);

		emoticoPanelView.setAdapter(pageSetAdapter);
		//状态栏
		setSystemBar();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The emoticon button sets isEmotionClick so the resize caused by the keyboard closing is
		// not taken as the bar closing.
		case R.id.chat_emotion:
			isEmotionClick = true;
			if (emoticoPanelView.getVisibility() == View.GONE) {
				// The keyboard is hidden first and the panel is shown 100 ms later, after the hide
				// request is already under way.
				inputMethodManager.hideSoftInputFromWindow(
						etInputContent.getWindowToken(), 0);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						emoticoPanelView.setVisibility(View.VISIBLE);
					}
				}, 100);
			} else {
				// Panel already visible: the keyboard is toggled back up and the panel hidden.
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				emoticoPanelView.setVisibility(View.GONE);//表情框隐藏，输入法弹出
			}
			break;
		case R.id.etInputContent://点击编辑框（并且表情框显示）
			LOG.i(TAG, "编辑框被点击....");
			if (emoticoPanelView.getVisibility() == View.VISIBLE) {//表情框显示
				// Tapping the box while the panel is open sets isEditTextClick, so the
				// keyboard-driven resize is ignored once.
				isEditTextClick = true;
				emoticoPanelView.setVisibility(View.GONE);//表情框隐藏，输入法弹出
			}
			break;
		case R.id.tvSend://点击发送按钮
			String content = etInputContent.getText().toString();
			// Blank or whitespace-only input gives a toast and leaves the bar open; otherwise the
			// untrimmed text goes to the listener, if one is set.
			if (TextUtils.isEmpty(content.trim())) {
				AlertUtils.toast(this, "请输入内容");
				break;
			}
			if (onSendBtnClickListener != null) {
				onSendBtnClickListener
						.onSendClick(etInputContent.getText().toString());
			}
			// After sending, the bar is hidden and cleared and the keyboard dismissed.
			hideInputState();
			break;
		case R.id.ll_tab1:
			setCurrentScreen(0);
			break;
		case R.id.ll_tab2:
			setCurrentScreen(1);
			break;
		case R.id.ll_tab3:
			setCurrentScreen(2);
			break;
		case R.id.ll_tab4:
			setCurrentScreen(3);
			break;
		}
	}

	/**
	 * Exactly one tab view is selected: all are cleared first, so an index outside 0 to 3 leaves
	 * none selected.
	 */
	private void setTab(int idx) {// 设置页卡选中状态
		setAllTabNotSelected(); // 先全设为未选中
		switch (idx) {
		case 0:
			llTab1.setSelected(true);
			break;
		case 1:
			llTab2.setSelected(true);
			break;
		case 2:
			llTab3.setSelected(true);
			break;
		case 3:
			llTab4.setSelected(true);
			break;
		}
	}

	private void setAllTabNotSelected() {// 将页卡全部设为未选中
		llTab1.setSelected(false);
		llTab2.setSelected(false);
		llTab3.setSelected(false);
		llTab4.setSelected(false);

	}

	/**
	 * Selects the tab view, then has the adapter return the existing fragment for the index or
	 * create one through getItem. setPrimaryItem and finishUpdate commit the pending fragment
	 * transaction.
	 */
	private void setCurrentScreen(int screenIndex) {
		setTab(screenIndex);

		Fragment f = (Fragment) mFragmentPagerAdapter.instantiateItem(
				mContainer, screenIndex);
		LOG.i(TAG, "fragment:" + f);

		mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, f);
		mFragmentPagerAdapter.finishUpdate(mContainer);

		// With unread messages, switching to ChatFragment calls its setLeftView.
		if (f instanceof ChatFragment) {
			ChatFragment cf = (ChatFragment) f;
			if (noReadMsgCount > 0) {
				cf.setLeftView();
			}
		}
		// Overrides whatever getItem stored, so after any switch currentTab is TAB_HOME, whichever
		// index was chosen.
		currentTab = TAB_HOME;
	}

	// 每次布局改变都会调用，不一定由软键盘引起
	@Override
	public void onLayoutSizeChange(int w, int h, int oldw, int oldh) {
		// The sign of h - oldh gives the keyboard direction. With h 1200 and oldh 700, changeSize
		// is 500, so the keyboard has closed and the bar is hidden; with h 700 and oldh 1200 the
		// keyboard has opened. Listeners get editInputHeight, which is keyboard height plus bar
		// height, for example 500 + 120 = 620.
		LOG.i(TAG, "" + isLayoutChangeByInputPanel);
		LOG.i(TAG, "onLayoutSizeChange");
		LOG.i(TAG, "currentTab: " + currentTab);
		try {
			if (currentTab == TAB_HOME) {
				// 点击表情框或编辑框引起的变化不处理
				if (isLayoutChangeByInputPanel && !isEmotionClick
						&& !isEditTextClick) {
					int changeSize = h - oldh;
					inputMethodHeight = Math.abs(changeSize);
					editHeight = llInputContainer.getHeight();
					editInputHeight = inputMethodHeight + editHeight;
					// A positive change means the layout grew, which is read as the keyboard
					// closing.
					if (changeSize > 0) {// 键盘收起->输入框隐藏

						LOG.i(TAG, "由显示到隐藏");
						afterShowToHideState();
					} else {// 键盘弹出

						LOG.i(TAG, "由隐藏到显示");
						afterHideToShowState();

					}

					LOG.i(TAG, "h: " + h);
					LOG.i(TAG, "oldh: " + oldh);
					LOG.i(TAG, "changeSize: " + changeSize);
				}
				// The one-shot click flags are cleared after every TAB_HOME layout change, and
				// later changes are then trusted as keyboard-driven.
				isEmotionClick = false;
				isEditTextClick = false;
				isLayoutChangeByInputPanel = true;
			}
		} catch (Exception e) {
			LOG.e(TAG, "其他界面的输入法也会导布局的变化  忽略");
			e.printStackTrace();
		}

	}

	/**
	 * Reached when the keyboard closes on its own. It hides and clears the bar, brings back the
	 * bottom tabs, and tells the listener the panel closed with the last measured height.
	 */
	private void afterShowToHideState() {
		llInputContainer.setVisibility(View.GONE);// 隐藏输入框
		buttom.setVisibility(View.VISIBLE);// 显示底部标签
		
		emoticoPanelView.setVisibility(View.GONE);//表情框设置隐藏
		
		etInputContent.setText(null);// 清空输入框
		etInputContent.setHint(null);// 清空提示文字
		LOG.i(TAG, "-----------评论后 隐藏-----------------");
		if (onInputPanelLayoutChangeListener != null) {
			onInputPanelLayoutChangeListener.onInputPanelLayoutChange(false,
					editInputHeight);
		}
	}

	/**
	 * Unlike afterShowToHideState, it does not restore the bottom tabs or notify the listener; it
	 * closes the keyboard itself, and the resize that follows reaches afterShowToHideState.
	 */
	private void hideInputState() {// 隐藏键盘
		llInputContainer.setVisibility(View.GONE);

		emoticoPanelView.setVisibility(View.GONE);
		
		
		etInputContent.setText(null);
		etInputContent.setHint(null);
		
		inputMethodManager.hideSoftInputFromWindow(
				etInputContent.getWindowToken(), 0);
	}

	/**
	 * Only notifies the listener that the bar opened; the bar was already made visible in
	 * beforeComment.
	 */
	private void afterHideToShowState() {
		if (onInputPanelLayoutChangeListener != null) {
			onInputPanelLayoutChangeListener.onInputPanelLayoutChange(true,
					editInputHeight);
		}
	}

	/**
	 * HomeFragment callback: shows the bar, focuses the box and sets the hint. Type 0 is a
	 * comment, type 1 a reply naming reply's author; other types keep the previous hint. It then
	 * toggles the keyboard, whose resize leads to afterHideToShowState.
	 */
	@Override
	public void beforeComment(final int type, final Event e,
			final TopicReplyL reply) {
		try {
			llInputContainer.setVisibility(View.VISIBLE);
			etInputContent.requestFocus();
			if (type == 0) {
				etInputContent.setHint("评论：");
			} else if (type == 1) {
				etInputContent.setHint("回复：" + reply.getNickName());
			}
			inputMethodManager.toggleSoftInput(0, 2);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * A touch on the event list closes the comment bar and keyboard.
	 */
	@Override
	public void onEventListViewTouch() {

		hideInputState();
	}

	/** 显示增加经验值的提示 */
	public void onEventMainThread(ExpericeAddEvent eae) {
		// Only type 0 events with a non-empty value show the hint; the first argument 1 differs
		// from the 0 used in tipsAfterLogin.
		if (!TextUtils.isEmpty(eae.experice) && eae.eventType == 0) {
			AlertUtils.showIncreaseExperience(1, this, eae.experice);
		}
	}

	/**
	 * show is true when the keyboard opened; height is keyboard plus input-bar height, or the last
	 * value measured.
	 */
	public interface OnInputPanelLayoutChangeListener {
		public void onInputPanelLayoutChange(boolean show, int height);
	}

	/**
	 * Receives the raw, untrimmed text from the send button.
	 */
	public interface OnSendBtnClickListener {
		public void onSendClick(String msg);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// 退出
		if (id == R.id.exit) {
			// Exit closes every tracked activity first, then asks the service to log out if the
			// proxy exists.
			MthApplication.getInstance().finishAllActivity();

			try {
				if (nettyManager != null) {
					nettyManager.loginOut();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// 更新未读消息条数
	public void setCount(int count) {
		// 150 shows "99+", 5 shows "5", and 0 or less hides the badge. Customer id 100616 always
		// ends hidden, and the count is stored even if the badge view is missing.
		this.noReadMsgCount = count;
		if (badgeView != null) {
			if (count > 99) {
				badgeView.setText("99+");
				badgeView.setBadgePosition(2);
				badgeView.show();
			} else if (count > 0) {
				badgeView.setText("" + count);
				badgeView.setBadgePosition(2);
				badgeView.show();
			} else {
				badgeView.hide();
			}
			if (SettingUtils.getCustomerId().equals("100616")) {
				badgeView.hide();
			}

		}
	}

	/**
	 * Only the R.string.userIntroduce response is handled. The same data is parsed twice: by Gson
	 * into GroupList and as JSON to reach nicknameIcon.
	 */
	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		if (urlId == R.string.userIntroduce) {
			groupList = gson.fromJson(data.toString(), GroupList.class);
			try {
				JSONObject obj = new JSONObject(data.toString());
				// nicknameIcon holds a JSON string that is parsed again to read introduce and
				// nickname; a failure at any step skips the dialog.
				String results = obj.getString("nicknameIcon");

				JSONObject json = new JSONObject(results);
				introduce = json.getString("introduce");
				introduceName = json.getString("nickname");

				// The dialog needs a non-empty group list and non-empty introduce and nickname.
				if (groupList.groupList.size() > 0
						&& !TextUtils.isEmpty(introduce)
						&& !TextUtils.isEmpty(introduceName)) {
					// The dialog is built and filled once; later responses show it again with the
					// first texts. The close listener is set after each show.
					if (userDialog == null) {
						userDialog = new UserIntroduceDialog(
								MainTabActivity.this);
						userDialog.setNicknameallocText(introduceName);
						userDialog.setblurbText(introduce);
						userDialog.setgroupText(groupList.groupList);
					}
					userDialog.show();
					userDialog.setOnBtn1ClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							userDialog.cancel();
						}
					});
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}

	/**
	 * Handles types 201, 205 and 204, each with one recent row found by its type, whose count
	 * rises per message; any other type of 200 or above is dropped. 201 and 205 also store a
	 * SystemInfo record and broadcast the message; 204 stores a SystemInfo2 record.
	 */
	public synchronized void updataSystemMessage(Message message) {// 更新最近的消息状态
		RecentMessage systemNotification;// 最近消息实体类
		// If the JSON lacks title or url, parsing stops at that key and the remaining values stay
		// empty strings. introduction is never filled, so every SystemInfo has an empty
		// introduction.
		if (message.type == 201) {// 最新动态
			
			systemNotification = recentManager
					.findRecentMessageByType("201");
			String title = "";
			String introduction = "";
			String url = "";
			try {
				JSONObject json = new JSONObject(message.content);
				title = json.getString("title");
				url = json.getString("url");
				json.getString("type");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A new row stores title as notificationContent; an existing row stores the raw JSON
			// content instead.
			if (systemNotification == null) {
				systemNotification = new RecentMessage();
				systemNotification.nickName = "熟么最新动态";
				systemNotification.saveTime = (new Date().getTime()) + "";
				systemNotification.count++;// 未读数目
				systemNotification.content = title;// 消息内容
				systemNotification.createTime = message.createTime;// 消息创建时间
				systemNotification.customerId = SettingUtils
						.getCustomerId2();
				systemNotification.headimg = message.sender;
				systemNotification.notificationContent = title;// 后台推送消息内容
				systemNotification.createTime = message.createTime;
				systemNotification.type = message.type;
			} else {
				systemNotification.saveTime = (new Date().getTime()) + "";
				systemNotification.count++;// 未读数目
				systemNotification.notificationContent = message.content;// 后台推送消息内容
				systemNotification.createTime = message.createTime;
				systemNotification.content = title;// 消息内容
				systemNotification.type = message.type;

			}
			SystemInfo systemInfo = new SystemInfo();
			systemInfo.introduction = introduction;
			systemInfo.title = title;
			systemInfo.time = message.createTime;
			systemInfo.type = String.valueOf(201);
			systemInfo.url = url;
			recentManager.saveOrUpdate(systemNotification);
			SystemInfoManager.getInstance().saveSerializable(systemInfo);
			Intent intent1 = new Intent();
			intent1.putExtra("message", message);
			intent1.setAction("com.solvotec.mth.REFRESH_MESSAGE_LIST");
			sendBroadcast(intent1);
			LOG.d(TAG, "示例最新消息广播已发送");
		} else if (message.type == 205) {// 商户信息
			// Same steps as 201, except the row is titled for merchants, named after the sender
			// and fixed to type 205; here type is read before title, so a missing type leaves both
			// title and url empty.
			String title = "";
			String introduction = "";
			String url = "";
			try {
				JSONObject json = new JSONObject(message.content);
				json.getString("type");
				title = json.getString("title");
				url = json.getString("url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			systemNotification = recentManager
					.findRecentMessageByType("205");
			if (systemNotification == null) {
				systemNotification = new RecentMessage();
				systemNotification.title = "商户信息";
				systemNotification.nickName = message.senderNickName;
				systemNotification.saveTime = (new Date().getTime()) + "";
				systemNotification.count++;// 未读数目
				systemNotification.content = title;// 消息内容
				systemNotification.createTime = message.createTime;// 消息创建时间
				systemNotification.customerId = SettingUtils
						.getCustomerId2();
				systemNotification.headimg = message.sender;
				systemNotification.notificationContent = title;// 后台推送消息内容
				systemNotification.createTime = message.createTime;
				systemNotification.type = 205;
			} else {
				systemNotification.saveTime = (new Date().getTime()) + "";
				systemNotification.count++;// 未读数目
				systemNotification.notificationContent = message.content;// 后台推送消息内容
				systemNotification.createTime = message.createTime;
				systemNotification.content = title;// 消息内容
				systemNotification.type = 205;
			}
			SystemInfo systemInfo = new SystemInfo();
			systemInfo.introduction = introduction;
			systemInfo.title = title;
			systemInfo.time = message.createTime;
			systemInfo.type = String.valueOf(205);
			systemInfo.url = url;
			recentManager.saveOrUpdate(systemNotification);

			SystemInfoManager.getInstance().saveSerializable(systemInfo);
			Intent intent1 = new Intent();
			intent1.putExtra("message", message);
			intent1.setAction("com.solvotec.mth.REFRESH_MESSAGE_LIST");
			sendBroadcast(intent1);
			LOG.d(TAG, "商户系统信息：" + systemInfo);
			LOG.d(TAG, "商户信息发送");

		} else if (message.type == 204) {// 新邻居
			// New-neighbour notice: fields default to empty strings and stay empty from the first
			// missing key onward.
			LOG.d(TAG, "新邻居加入:" + message.content);
			JSONObject json;
			String type = "";
			String neighborId = "";
			String nickName = "";
			String content = "";
			String age = "";
			String gender = "";

			try {
				json = new JSONObject(message.content);
				neighborId = json.getString("neighborId");
				nickName = json.getString("nickName");
				content = json.getString("content");
				type = json.getString("type");
				age = json.getString("age");
				gender = json.getString("gender");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Types "1", "2" and "3" replace the server text with a fixed sentence, and types 1
			// and 3 insert the nickname; any other type keeps the content field as sent.
			switch (type) {
			case "1":// 新入住
				content = "[" + nickName + "]" + "入住到您的小区,去和他/她打个招呼吧";
				break;

			case "2":// 生日
				content = "和您的生日相同哦，快去关注TA";
				break;

			case "3":// 兴趣爱好
				content = "在茫茫人海当中" + nickName + "和您有共同的兴趣爱好哦，快去关注TA";
				break;
			}
			// 添加到最近会话列表
			systemNotification = recentManager
					.findRecentMessageByType("204");
			// A new row takes nickName from the notice. An existing row keeps its first nickName
			// but stores the raw JSON as notificationContent.
			if (systemNotification == null) {
				systemNotification = new RecentMessage();
				systemNotification.title = "系统消息";
				systemNotification.nickName = nickName;
				systemNotification.saveTime = (new Date().getTime()) + "";
				systemNotification.count++;// 未读数目
				systemNotification.content = content;// 消息内容
				systemNotification.age = age;
				systemNotification.gender = gender;
				systemNotification.createTime = message.createTime;// 消息创建时间
				systemNotification.customerId = SettingUtils
						.getCustomerId2();
				systemNotification.headimg = message.sender;
				systemNotification.notificationContent = content;// 后台推送消息内容
				systemNotification.createTime = message.createTime;
				systemNotification.type = 204;
			} else {
				systemNotification.saveTime = (new Date().getTime()) + "";
				systemNotification.count++;// 未读数目
				systemNotification.age = age;
				systemNotification.gender = gender;
				systemNotification.notificationContent = message.content;// 后台推送消息内容
				systemNotification.createTime = message.createTime;
				systemNotification.content = content;// 消息内容
			}
			recentManager.saveOrUpdate(systemNotification);

			// Unlike the 201 and 205 branches, this broadcast carries no message extra.
			Intent intent = new Intent();
			intent.setAction("com.solvotec.mth.REFRESH_MESSAGE_LIST");
			sendBroadcast(intent);

			// 保存新邻居信息
			SystemInfo2 cm = new SystemInfo2();
			// One SystemInfo2 record is saved per notice, keyed by neighborId, with the rewritten
			// content.
			cm.nickName = nickName;
			cm.customerId = neighborId;
			cm.content = content;
			cm.age = age;
			cm.gender = gender;
			cm.time = message.createTime;
			SystemInfoManager2.getInstance().saveSerializable(cm);

		}

	}

	/**
	 * Any MessEvent with post 1 hides the loading dialog shown in onCreate; other values are
	 * ignored.
	 */
	public void onEvent(MessEvent event) {
		if (event.post == 1) {
			hideLoadingDialog();
		}
	}

}
