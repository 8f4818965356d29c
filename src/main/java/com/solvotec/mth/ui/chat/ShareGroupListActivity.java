/*
 * Lists the user's groups, which the base list activity loads page by page, and sends the shared
 * content (promotion or article JSON, or a coupon) to the group the user taps. Sending goes
 * through the Netty manager. The returned message is saved and the group's recent-conversation
 * entry is updated, then a refresh broadcast goes out. onCreate must read every intent extra and
 * parse the topic before super.onCreate runs. The user's city and community groups are refused as
 * targets. A server reply for adding a member is answered over the socket in success.
 */
package com.solvotec.mth.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.aidl.Message;
import com.solvotec.mth.aidl.NettyManager;
import com.solvotec.mth.bean.Group;
import com.solvotec.mth.bean.Promotions;
import com.solvotec.mth.bean.RecentMessage;
import com.solvotec.mth.bean.RecommendGroup;
import com.solvotec.mth.bean.Topic;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.dialog.SearchGroupDialog;
import com.solvotec.mth.dialog.ShareTopicDialog;
import com.solvotec.mth.manager.GroupManager;
import com.solvotec.mth.manager.MessageManager;
import com.solvotec.mth.manager.RecentManager;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.base.BaseLoadingListActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.DateFormatUtil;
import com.solvotec.mth.utils.FileURLBuilder;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.SettingUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareGroupListActivity extends BaseLoadingListActivity<RecommendGroup> implements
		android.widget.AdapterView.OnItemClickListener{
	/**
	 * Empty until onCreate copies the user's city and community group ids; every tapped row's id
	 * is compared against both.
	 */
	private String sameCityGroupId = "";
	private String sameCommunityGroupId = "";
	/**话题发送详情对话框**/
	private ShareTopicDialog shareTopicDialog;
	protected ListView lv;
	/**
	 * Supplies the founder and group fields for the add-member socket reply built in success.
	 */
	private RecommendGroup groups;
	private NettyManager nettyManager;
	private MessageManager messageManager;
	/**
	 * Overwritten on each adapter getView with the local group found for that row's id.
	 */
	private Group group;
	private GroupManager groupManager;
	private RecentManager recentManager;
	private UserInfo userInfo;
	/**
	 * Raw JSON from the "topicData" extra; initMyDatas turns it into topic.
	 */
	protected String topicData;
	protected String conpon;
	private String event;
	private String bureau;
	private String voteData;
	private String shareType;
	private String quizData;
	private String promotions;
	/**
	 * When true the promotions string is sent unchanged with type "10"; otherwise its parsed
	 * sortType picks the type code.
	 */
	private boolean isShareArticleJson;
	private Promotions pt;
	private Topic topic;
	/**
	 * Fields are filled from extras and managers before super.onCreate so they are ready for the
	 * base list setup; ViewUtils.inject runs after it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		groupManager=GroupManager.getInstance();
		recentManager=RecentManager.getInstance();
		userInfo=UserInfoManager.getUserInfo();
		Intent intent = getIntent();
		topicData = intent.getStringExtra("topicData");
		conpon =intent.getStringExtra("conpon");
		quizData=intent.getStringExtra("quizData");
		event=intent.getStringExtra("event");
		bureau=intent.getStringExtra("bureau");
		voteData=intent.getStringExtra("voteDate");
		promotions=intent.getStringExtra("promotions");
		isShareArticleJson = intent.getBooleanExtra("isShareArticleJson",false);
		// pt is parsed only for non-article shares, so pt stays null for article JSON and when
		// parsing yields nothing.
		if(!isShareArticleJson){
			pt = JSONUtil.getObjectByJsonObject(promotions, Promotions.class);
		}
		shareType=intent.getStringExtra("shareType");
		
		nettyManager = MainTabActivity.getNetty();
		messageManager=MessageManager.getInstance();
		sameCityGroupId =userInfo.getCityGroupId();
		sameCommunityGroupId=userInfo.getCommunityGroupId();
		
		initMyDatas();
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}

	// 初始化
	private void initMyDatas() {
		// A null or malformed topicData is caught and printed, leaving topic null, so the dialog
		// later shows no topic fields.
		try {
			JSONObject jsonObject = new JSONObject(topicData);
			topic=JSONUtil.getObjectByJsonObject(jsonObject.toString(), Topic.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
			super.onResume();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Converts a tapped row into a minimal Group holding only id and name, sends the content, then
	 * records it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RecommendGroup t = (RecommendGroup) parent.getItemAtPosition(position);
		// Both comparisons must fail for the share to proceed; a match with either protected id
		// only shows a refusal toast.
		if (!t.getGroupId().equals(sameCityGroupId)&&!t.getGroupId().equals(sameCommunityGroupId)) {
			try {
				Group group = new Group();
				group.setGroupId(t.getGroupId());
				group.setGroupName(t.getGroupName());
				Message message = null;
				// Type codes as coded: article JSON uses "10"; sortType "7" to "11" map to "5" to
				// "9", e.g. sortType "9" sends "7". Any other sortType leaves message null.
				if (isShareArticleJson) {
					message = nettyManager.sendActivityToGroup(group.groupId,group.getGroupName(),promotions.toString(), "10");
				}else {
					if(pt !=null){
						if(pt.getSortType().equals("7")){
							message = nettyManager.sendActivityToGroup(group.groupId,group.getGroupName(),promotions.toString(), "5");
						}
						if(pt.getSortType().equals("8")){
							message = nettyManager.sendActivityToGroup(group.groupId,group.getGroupName(),promotions.toString(), "6");
						}
						if(pt.getSortType().equals("9")){
							message = nettyManager.sendActivityToGroup(group.groupId,group.getGroupName(),promotions.toString(), "7");
						}
						if(pt.getSortType().equals("10")){
							message = nettyManager.sendActivityToGroup(group.groupId,group.getGroupName(),promotions.toString(), "8");
						}
						if(pt.getSortType().equals("11")){
							message = nettyManager.sendActivityToGroup(group.groupId,group.getGroupName(),promotions.toString(), "9");
						}
					}
					// This assignment runs last, so a non-null coupon replaces any promotion
					// message chosen above.
					if(conpon !=null){// the coupon: type "1" arrives as the coupon card
						message = nettyManager.sendActivityToGroup(group.groupId,group.getGroupName(),conpon, "1");
					}
				}
				// Saving and the recent entry happen before the null check below.
				messageManager.saveSerializable(message);
				createRecentMessage(message,group);
				// Only a non-null message gives the success toast and closes the screen;
				// exceptions are printed and the list stays open.
				if(message!=null){
					AlertUtils.toast(context, "分享成功");
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			AlertUtils.toast(this, "不允许分享该群");
		}
	}
	/**
	 * Reuses the recent entry keyed by group id, or creates one, so each group has at most one
	 * conversation row.
	 */
	private void createRecentMessage(Message message,Group group){
		RecentMessage result = recentManager.findRecentMessageById(group.groupId);
		if(result==null){
			result=new RecentMessage();
		}
		// createTime uses the compact yyyyMMddHHmmss form, while saveTime below is epoch
		// milliseconds as text.
		result.createTime = DateFormatUtil.format(new Date(),
				"yyyyMMddHHmmss");
		result.customerId = SettingUtils.getCustomerId();
		// Zero unread, since the entry records the user's own outgoing message.
		result.count = 0;
		result.nickName = group.groupName;
		result.type = 2;
		result.tag = group.groupId;
		
		result.content=message.content;
		result.contentType=message.contentType;
		// headimg holds the group id rather than an image address.
		result.headimg=group.groupId;
		// Uses the groupName that onItemClick sets on the new Group.
		result.nickName=group.groupName;
		// onItemClick sets no summary on the Group it passes in.
		result.remarkName=group.summary;
		
		result.saveTime = new Date().getTime() + "";
		recentManager.saveOrUpdate(result);
		// 通知刷新
		Intent intent = new Intent("com.solvotec.mth.REFRESH_MESSAGE_LIST");
		sendBroadcast(intent);
	}
	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("分享到群组");
	}

	/**
	 * Opens the group search dialog with group type 0.
	 */
	@OnClick(R.id.btnLeft)
	// 打开搜索群组对话框
	public void findGroup(View v) {

		SearchGroupDialog searchGroupDialog = new SearchGroupDialog(this);
		searchGroupDialog.setGroupType(0);
		searchGroupDialog.show();
	}

	@Override
	public int setEmptyText() {
		return R.string.no_recommandgroup_tip;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_share_group;
	}

	/**
	 * Shows the lazily built topic dialog; when a topic exists it also fills a link-card JSON with
	 * image, title, summary and share URL, empty size fields, and imgType and linkType "1".
	 */
	@Override
	protected void goDetail(RecommendGroup t) {
		super.goDetail(t);
		this.createTopicDialog();
		shareTopicDialog.show();
		JSONObject jsonObject =new JSONObject();
		if (topic!=null) {
			try {
				jsonObject.put("image",topic.getPhoto());
				jsonObject.put("title",topic.getTitle());
				jsonObject.put("thumbnail","");
				jsonObject.put("ow","");
				jsonObject.put("tw","");
				jsonObject.put("oh","");
				jsonObject.put("th","");
				jsonObject.put("imgType","1");
				jsonObject.put("summary",topic.getDescription());
				jsonObject.put("linkKey",topic.getShareURL());
				jsonObject.put("linkType","1");
				jsonObject.toString();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} 
	}

	/**
	 * pageIndex is ignored; each call requests the whole group list.
	 */
	@Override
	public void loadDataPage(int pageIndex) {
		mClient.groupList();
	}

	/**
	 * 创建话题对话框
	 */
	protected void createTopicDialog() {
		// The dialog is built once; later calls reuse it, so topic texts and button labels are set
		// only on first creation and only if topic is non-null.
		if(shareTopicDialog==null){
			shareTopicDialog = new ShareTopicDialog(this);
			if (topic!=null) {
				String data = getStrTime(topic.getBegintime());
				shareTopicDialog.setTopicTextText(topic.getDescription());
				shareTopicDialog.setTopicTimeText(data);
				shareTopicDialog.setTopicTitieText(topic.getTitle());
				shareTopicDialog.setTopicPositionText(topic.getPlace());
				shareTopicDialog.setTopicImage(topic.getPhoto());
				
				shareTopicDialog.setBtn1Text("取消");
				shareTopicDialog.setBtn2Text("确定");
			} 
		}
	}
	/**
	 * 将秒级时间戳格式化为中文日期时间
	 */
	public static String getStrTime(String cc_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
		// 例如：cc_time=1291778220
		long lcc_time = Long.valueOf(cc_time);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}
	
	
	@Override
	public int getListUrlId() {
		// The base list uses this request id, the "groupList" key below to pick the array out of
		// the response, and createT for each element.
		return R.string.group_list;
	}

	@Override
	public String getListKeyName() {
		return "groupList";
	}

	@Override
	public RecommendGroup createT(String jsonStr) {
		return RecommendGroup.createFromJson(jsonStr);
	}

	@Override
	public BaseAdapter createAdapter() {
		// Backed by the base class's datas list; resource 0 is never used because getView inflates
		// its own row layout.
		return new RecommandGroupListAdapter(this, 0, datas);
	}

	@Override
	protected void success(int urlId, int state, int connectionId,
			Object data) {
		// Only the add-member request has handling here; every other url id falls through to the
		// base behaviour alone.
		super.success(urlId, state, connectionId, data);
		System.out.println("群详情："+data.toString());
		switch (urlId) {
			
			case R.string.groupAddMember:
				 // After the group list refresh, an accept reply (handleResult "1") is built from
				 // the groups record and the current user.
				 groupManager.refreshGroupList();
			        try { 
			        	LOG.i("BaseLoadingListActiv6ity", "申请加群http 返回成功  开始发送信息给socket端");
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("targetGroupFounder", groups.getCreatedCustomerId());
						map.put("targetGroupFounderName",groups.getCreatedCustomerName());
						map.put("targetGroupId", groups.getGroupId());
						map.put("targetGroupName",groups.getGroupName());
						map.put("targetGroupSummary", "");
						map.put("targetUserAccount", UserInfoManager.getUserInfo().getCustomerId());
						map.put("targetUserName",UserInfoManager.getUserInfo().getNickName());
						map.put("handleResult", "1");
		
						JSONObject jsonObject = new JSONObject(map);
							
						// Without a Netty connection no socket reply is sent and only a local
						// success toast appears.
						if (MainTabActivity.getNetty()!= null) {
							MainTabActivity.getNetty().replyAddGroupRequest2(
									groups.getCreatedCustomerId(),
									UserInfoManager.getUserInfo().getCustomerId(),
									jsonObject.toString(),
									UserInfoManager.getUserInfo().getNickName());
						}else {
							  AlertUtils.toast(this, "成功加入该群");
						}
						
					} catch (Exception e) {
						LOG.e("BaseLoadingListActiv6ity", "加入该群失败"+e.toString());
						e.printStackTrace();
					}
				break;
			default:
				break;
		}
	}

	/**
	 * 列表适配器
	 */
	class RecommandGroupListAdapter extends ArrayAdapter<RecommendGroup> {

		public RecommandGroupListAdapter(Context context, int resource,
				List<RecommendGroup> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row gets a HolderView stored in its tag, and a reused row
			// gets the holder back from that tag.
			HolderView holderView = null;
			if (convertView == null) {
				convertView = View.inflate(getContext(),
						R.layout.item_chat_group_list, null);
				holderView = new HolderView(convertView);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}

			RecommendGroup item = getItem(position);
			holderView.group_name.setText(item.getGroupName());
			if (item.getMarks()!=null) {
				holderView.summary.setText(item.getMarks());
			}
			// 距离
			holderView.distance.setText(item.getCity());
			// 地址
			holderView.name.setText(item.getAddress());
			// 人数
			holderView.number.setText(item.getGroupMemberCount() + "人");
			
			//头像
			ImageLoader.getInstance().displayImage(
					FileURLBuilder.getGroupIconUrl(item.getGroupId()),
					holderView.groupHeader, options);
			//隐藏群组距离
			holderView.distance.setVisibility(View.GONE);
			//隐藏加入按钮
			group=GroupManager.getInstance().findGroupById(item.getGroupId());
			// getText().toString() never returns null, so the join button is hidden on every row.
			if (holderView.group_add.getText().toString() != null) {
				holderView.group_add.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Shared by all rows: one placeholder for loading and failure, RGB_565 to use two bytes per
	 * pixel, cached in memory and on disk.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnFail(R.drawable.shequn)
	.showImageOnLoading(R.drawable.shequn)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.cacheOnDisk(true).cacheInMemory(true)
	.build();

	/**
	 * xUtils injects each annotated field from the row view passed to the constructor.
	 */
	static class HolderView {

		@ViewInject(R.id.group_header)
		ImageView groupHeader;
		@ViewInject(R.id.group_name)
		TextView group_name;
		@ViewInject(R.id.summary)
		TextView summary;
		@ViewInject(R.id.distance)
		TextView distance;
		@ViewInject(R.id.name)
		TextView name;
		@ViewInject(R.id.number)
		TextView number;
		@ViewInject(R.id.rladd_name)
		View lltem_group;
		@ViewInject(R.id.group_add)
		Button group_add;

		public HolderView(View convertView) {
			ViewUtils.inject(this, convertView);
		}
	}
}
