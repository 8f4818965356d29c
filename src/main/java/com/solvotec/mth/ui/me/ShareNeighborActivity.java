/*
 * Lists the user's friends, requested with friend_list and read under the key friendList, so that
 * a shared item can be sent to one of them. onCreate reads the share payloads from the launching
 * Intent through initData and registers a receiver that switches between the list and a no-network
 * panel. Tapping a friend runs goDetail, which picks a message type code from the payload and
 * sends it through the connection manager taken from MainTabActivity. It then saves the message,
 * updates that friend's recent-conversation entry and broadcasts a refresh. The receiver
 * registered in onCreate is unregistered in onDestroy.
 */
package com.solvotec.mth.ui.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.aidl.Message;
import com.solvotec.mth.aidl.NettyManager;
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.bean.Promotions;
import com.solvotec.mth.bean.RecentMessage;
import com.solvotec.mth.bean.ShareArticleBean;
import com.solvotec.mth.bean.SystemInfo2;
import com.solvotec.mth.bean.Topic;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.SearchCommunityMemberListDialog;
import com.solvotec.mth.dialog.ShareTopicDialog;
import com.solvotec.mth.manager.MessageManager;
import com.solvotec.mth.manager.RecentManager;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.base.BaseLoadingListActivity;
import com.solvotec.mth.ui.more.ForwardActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.CharacterParser;
import com.solvotec.mth.utils.DateFormatUtil;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.NetUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Date;

import org.json.JSONObject;

public class ShareNeighborActivity extends BaseLoadingListActivity<SystemInfo2> {

	protected RecyclerView recyclerView;
	protected LinearLayout llContent;
	protected RelativeLayout rlSearch;
	private String topicData;//话题
	private String conpon;//优惠券
	private String event;//活动
	private String bureau;//曝光台
	private String quizData;//投票
	private String shareType;//分享类型标记
	private String promotions;//商户推广json数据
	private String voteData;//投票json数据

	private String city;//城市编码
	private String society;//社区id
	/**
	 * When true, promotions holds article JSON that goDetail sends as type "10" and is never
	 * parsed into pt.
	 */
	private boolean isShareArticleJson = false;
	private ShareArticleBean mShareArticleBean;
	private ShareTopicDialog shareTopicDialog;
	private Topic topic;
	private Gson gson;
	private CharacterParser characterParser;
	private MessageManager messageManager;
	private RecentManager recentManager;//最近联系人
	private NettyManager nettyManager;
	/**
	 * Parsed from promotions in initData only for non-article shares; its sortType decides the
	 * message type in goDetail.
	 */
	private Promotions pt;
	/**
	 * Panel shown in place of the list while the device is offline.
	 */
	private RelativeLayout rela_no_network;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		rlSearch = (RelativeLayout) findViewById(R.id.rlSearch);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		llContent = (LinearLayout) findViewById(R.id.llContent);
		// The friends are shown in the base class list lv, so the recycler view and content block
		// start hidden.
		recyclerView.setVisibility(View.GONE);
		llContent.setVisibility(View.GONE);
		messageManager = MessageManager.getInstance();
		recentManager = RecentManager.getInstance();
		gson = new Gson();
		characterParser = CharacterParser.getInstance();
		rela_no_network = (RelativeLayout) findViewById(R.id.rela_no_network);
		IntentFilter filter = new IntentFilter();
		nettyManager = MainTabActivity.getNetty();
		society = intent.getStringExtra("society");
		filter.addAction("com.solvotec.mth.NET_WORK_CONNECTED");
		filter.addAction("com.solvotec.mth.NET_WORK_DISCONNECT");
		// Only senders holding Constant.BROADCAST_PERMISSION can deliver these actions; the
		// matching unregisterReceiver is in onDestroy.
		registerReceiver(broadcastReceiver, filter, Constant.BROADCAST_PERMISSION, null);
		// initData fills the payload fields that goDetail and createTopicDialog read, so it runs
		// before the list can be tapped.
		initData();
		bindMyViews();
	}
	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("分享给邻居");
	}

	@Override
	public int setEmptyText() {
		return R.string.no_community_memberlist_tip;
	}

	@Override
	public void loadDataPage(int pageIndex) {
		// pageIndex is ignored; every load requests the whole friend list.
		mClient.friendList();
	}

	public void initData() {
		Intent intent = getIntent();
		city = intent.getStringExtra("city");
		topicData = intent.getStringExtra("topicData");
		conpon = intent.getStringExtra("conpon");
		event = intent.getStringExtra("event");
		bureau = intent.getStringExtra("bureau");
		quizData = intent.getStringExtra("quizData");
		shareType = intent.getStringExtra("shareType");
		promotions = intent.getStringExtra("promotions");
		isShareArticleJson = intent.getBooleanExtra("isShareArticleJson", false);
		if (!isShareArticleJson) {
			// Non-article shares parse promotions into a Promotions object here.
			pt = JSONUtil.getObjectByJsonObject(promotions, Promotions.class);
		}
		voteData = intent.getStringExtra("voteData");
		// If topicData is not valid JSON the exception is caught and printed, and topic stays
		// null.
		try {
			JSONObject jsonObject = new JSONObject(topicData);
			topic = JSONUtil.getObjectByJsonObject(jsonObject.toString(),
					Topic.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void bindMyViews() {
	}
	
	/**
	 * Builds the dialog once and reuses it on later calls; its texts, image and buttons are set
	 * only when a topic was parsed.
	 */
	protected void createTopicDialog() {
		if (shareTopicDialog == null) {
			shareTopicDialog = new ShareTopicDialog(this);
			if (topic != null) {
				shareTopicDialog.setTopicTextText(topic.getDescription());
				shareTopicDialog.setTopicTimeText(topic.getBegintime());
				shareTopicDialog.setTopicTitieText(topic.getTitle());
				shareTopicDialog.setTopicPositionText(topic.getPlace());
				shareTopicDialog.setTopicImage(topic.getPhoto());
				shareTopicDialog.setBtn1Text("取消");
				shareTopicDialog.setBtn2Text("确定");
			}
		}
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_contact_list;
	}

	@Override
	public int getListUrlId() {
		return R.string.friend_list;
	}

	@Override
	public String getListKeyName() {
		return "friendList";
	}

	/**
	 * Turns one friend JSON object into a SystemInfo2. The sort letter comes from the pinyin of
	 * the first character of the name; a member with an empty name keeps no sort letter.
	 */
	@Override
	public SystemInfo2 createT(String jsonStr) {
		SystemInfo2 member = gson.fromJson(jsonStr, SystemInfo2.class);
		if (member != null && !TextUtils.isEmpty(member.getName())) {
			// 按名字首字母拼音排序
			member.setSortLetters(characterParser.getSelling(member.getName().substring(0, 1)));
		}
		return member;
	}

	@Override
	protected void goDetail(SystemInfo2 t) {
		new Intent(getApplicationContext(), ForwardActivity.class);
		Friends friends = new Friends();
		friends.friendId = t.friendId;
		// The name sent with the message is the nickNameAlloc value, a space, then nickName.
		friends.nickName = t.nickNameAlloc+" "+t.nickName;
				
		// Article shares send type "10". For other shares, promotion sortType maps to a message
		// type: "7" to "5", "8" to "6", "9" to "7", "10" to "8", "11" to "9". For example,
		// sortType "9" sends the promotion JSON as type "7". The coupon check runs last, so when a
		// coupon is also present its message replaces the promotion one.
		try {
			Message message = null;
			if (isShareArticleJson) {
				message = nettyManager.sendActivityToFrend(friends.friendId, friends.nickName, promotions.toString(),"10");
			} else {
				if (promotions != null) {
					if (pt.getSortType().equals("7")) {// 分享给邻居推广券类型
						message = nettyManager.sendActivityToFrend(friends.friendId, friends.nickName,promotions.toString(), "5");
					}
					if (pt.getSortType().equals("8")) {// 分享给邻居自营商品
						message = nettyManager.sendActivityToFrend(
								friends.friendId, 
								friends.nickName,
								promotions.toString(), "6");
					}
					if (pt.getSortType().equals("9")){//分享给邻居第三方商品
						message = nettyManager.sendActivityToFrend(
								friends.friendId, 
								friends.nickName,
								promotions.toString(), "7");
					}
					if (pt.getSortType().equals("10")) {// 分享猎头
						message = nettyManager.sendActivityToFrend(friends.friendId,
								friends.nickName, promotions.toString(), "8");
					}
					if (pt.getSortType().equals("11")) {// 分享平台商品
						message = nettyManager.sendActivityToFrend(friends.friendId,
								friends.nickName, promotions.toString(), "9");
					}
				}
				if (conpon != null) {// 分享给邻居优惠券: type "1" arrives as the coupon card
					message = nettyManager.sendActivityToFrend(friends.friendId, friends.nickName, conpon, "1");
				}
			}
			messageManager.saveSerializable(message);
			createRecentMessage(message, friends);
			// Success is shown and the screen closed only when a message was produced; any
			// exception above is printed and the user stays on the list.
			if (message != null) {
				AlertUtils.toast(context, "分享成功");
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reuses the friend's existing recent entry or creates one, then resets its unread count to 0
	 * and sets type 1. createTime is a yyyyMMddHHmmss string, such as 20240105093000 for 09:30:00
	 * on 5 January 2024, while saveTime is epoch milliseconds written as text.
	 */
	private void createRecentMessage(Message message, Friends friends) {
		RecentMessage result = recentManager
				.findRecentMessageById(friends.friendId);
		if (result == null) {
			result = new RecentMessage();
		}

		result.createTime = DateFormatUtil.format(new Date(),
				"yyyyMMddHHmmss");
		result.tag = friends.friendId;
		result.customerId = friends.customerId;
		result.count = 0;
		result.type = 1;

		result.content = message.content;
		result.headimg = friends.friendId;
		result.nickName = friends.nickName;
		result.contentType = message.contentType;
		result.saveTime = new Date().getTime() + "";
		recentManager.saveOrUpdate(result);

		// 发送刷新最近列表的消息体
		Intent intent = new Intent("com.solvotec.mth.REFRESH_MESSAGE_LIST");
		// Other screens listening for this action reload their recent-message list.
		sendBroadcast(intent);
	}
	/**
	 * Caches one row's child views so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		TextView tvLetter;
		WebImageView iv_header;
		TextView name;
		TextView label;
		TextView age;
		LinearLayout rel_bg;
		ImageView img_sex;
	}
	@Override
	public BaseAdapter createAdapter() {
		return new ArrayAdapter<SystemInfo2>(context, 0, datas) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder;
				// A row is inflated and its holder built only when there is no view to recycle;
				// otherwise the holder stored in its tag is reused.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = View.inflate(ShareNeighborActivity.this.context,
							R.layout.item_neighbor, null);
					viewHolder.tvLetter = (TextView) convertView
							.findViewById(R.id.catalog);
					viewHolder.iv_header = (WebImageView) convertView
							.findViewById(R.id.iv_header);
					viewHolder.name = (TextView) convertView
							.findViewById(R.id.name);
					viewHolder.label = (TextView) convertView
							.findViewById(R.id.label);
					viewHolder.age = (TextView) convertView.findViewById(R.id.age);
					viewHolder.rel_bg = (LinearLayout) convertView
							.findViewById(R.id.rel_bg);
					viewHolder.img_sex = (ImageView) convertView
							.findViewById(R.id.img_sex);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				SystemInfo2 item = getItem(position);
				if (TextUtils.isEmpty(item.nickName)) {
					viewHolder.name.setVisibility(View.GONE);
				} else {
					viewHolder.name.setVisibility(View.VISIBLE);
					viewHolder.name.setText(item.nickName);
				}
				viewHolder.label.setText(item.motto);
				// The gender and age badge is hidden when gender is empty. Gender "0" gets the
				// women background and icon, and any other value gets the men ones.
				if (TextUtils.isEmpty(item.gender)
						|| TextUtils.isEmpty(item.age + "")) {
					viewHolder.rel_bg.setVisibility(View.GONE);
				} else {
					viewHolder.rel_bg.setVisibility(View.VISIBLE);
					viewHolder.age.setText(item.age + "");
					if (item.gender.equals("0")) {
						viewHolder.rel_bg
								.setBackgroundResource(R.drawable.item_neighbor_women);
						viewHolder.img_sex.setImageResource(R.drawable.women);
					} else {
						viewHolder.rel_bg
								.setBackgroundResource(R.drawable.item_neighbor_men);
						viewHolder.img_sex.setImageResource(R.drawable.men);
					}
				}
				// The letter header is always hidden in this list, whatever sort letter createT
				// set.
				viewHolder.tvLetter.setVisibility(View.GONE);
				// The avatar is loaded by the friend's id.
				viewHolder.iv_header.loadHeader(item.friendId);
				return convertView;
			}
		};
	}
	/**
	 * The search dialog gets the currently loaded friend list.
	 */
	@OnClick(R.id.rlSearch)
	public void rlSearch(View v) {
		SearchCommunityMemberListDialog communityMemberListDialog = new SearchCommunityMemberListDialog(
				context, datas);
		communityMemberListDialog.show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resuming while offline shows the panel; switching back to the list when online is left
		// to the receiver.
		if (!NetUtils.isConnected(context)) {
			rela_no_network.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Connected hides the panel and shows the list; disconnected does the reverse; other
			// actions are ignored.
			switch (action) {
			case "com.solvotec.mth.NET_WORK_CONNECTED":
				rela_no_network.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
				break;
			case "com.solvotec.mth.NET_WORK_DISCONNECT":
				rela_no_network.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
}
