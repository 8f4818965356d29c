/*
 * Shows a paged list of recommended neighbourhood hobby groups and lets the user join one or open
 * it. The base list activity drives loading through loadDataPage, getListUrlId, getListKeyName,
 * createT and createAdapter. It reports request results through success, failure and loadError.
 * Each row's join button takes its state from the GroupManager cache, and both click listeners
 * then read that button text. A join tap stores the row in groups, sends the request and flips the
 * button. A successful answer refreshes the cache and passes a JSON notice through mHandler to the
 * socket connection.
 */
package com.solvotec.mth.ui.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.solvotec.mth.bean.Group;
import com.solvotec.mth.bean.RecommendGroup;
import com.solvotec.mth.dialog.SearchGroupDialog;
import com.solvotec.mth.manager.GroupManager;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.GroupDetailActivity;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.base.BaseLoadingListActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.FileURLBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RecommandGroupListActivity extends BaseLoadingListActivity<RecommendGroup> implements AdapterView.OnItemClickListener{
	private GroupManager groupManager;
	/**
	 * Row from the most recent join tap; success() and mHandler build their message from it, so a
	 * second tap before the first answer changes what they report.
	 */
	private RecommendGroup groups;
	/**
	 * Result of the cache lookup for the row being bound; every getView call overwrites it.
	 */
	private Group group;
	protected ListView lv;
	/**
	 * Shared by all rows: the same group placeholder shows while loading and on failure, RGB_565
	 * stores two bytes per pixel instead of four, and images are cached in memory and on disk.
	 */
	static DisplayImageOptions options= new DisplayImageOptions.Builder()
	.showImageOnFail(R.drawable.shequn)
	.showImageOnLoading(R.drawable.shequn)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.cacheOnDisk(true)
	.cacheInMemory(true).build();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before the base onCreate, so it is already set if base setup binds rows, since
		// getView reads it.
		groupManager=GroupManager.getInstance();
		super.onCreate(savedInstanceState);
		// Binds findGroup to the explore_find view, which must already be in the content view,
		// hence this runs after the base onCreate.
		ViewUtils.inject(this);

	}



	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position may map to no item, so the null check keeps a detail screen from opening
		// without a group.
		RecommendGroup t = (RecommendGroup)parent.getItemAtPosition(position);
		if(t!=null)	goDetail(t);
	}
	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("邻里爱好群");
	}
	@OnClick(R.id.explore_find)
	public void findGroup(View v){//查找群
		SearchGroupDialog searchGroupDialog = new SearchGroupDialog(this);
		searchGroupDialog.setGroupType(0);
		searchGroupDialog.show();
	}


	/**
	 * 设置空提示字符串
	 * @return
	 */
	public int setEmptyText(){
		return R.string.no_recommandgroup_tip;
	}

	protected int getLayoutId() {
		return R.layout.activity_nearby_group;
	}

	/**
	 * 转到详情
	 * @param t
	 */
	@Override
	protected void goDetail(RecommendGroup t) {
		super.goDetail(t);
		// Uses the same extras as a row click on a group not yet joined: the group id and cata
		// "1".
		Intent intent = new Intent(RecommandGroupListActivity.this, GroupDetailActivity.class);
		intent.putExtra("groupId", t.getGroupId());
		intent.putExtra("cata","1");
		startActivity(intent);
	}

	@Override
	public void loadDataPage(int pageIndex) {
		// The page number goes out as text; pageSize comes from the base class, and the last two
		// arguments are fixed for this list.
		mClient.getRecommendGroups(String.valueOf(pageIndex), pageSize, "1","");
	}

	@Override
	public int getListUrlId() {
		return R.string.groupRecommend;
	}

	@Override
	public String getListKeyName() {
		return "searchList";
	}

	@Override
	public RecommendGroup createT(String jsonStr) {
		return RecommendGroup.createFromJson(jsonStr);
	}

	@Override
	public BaseAdapter createAdapter() {
		// The resource id 0 is never used, because getView inflates item_chat_group_list itself
		// and never calls the ArrayAdapter version.
		return new RecommandGroupListAdapter(this, 0, datas);
	}
	class RecommandGroupListAdapter extends ArrayAdapter<RecommendGroup>{

		public RecommandGroupListAdapter(Context context, int resource,
				List<RecommendGroup> objects) {
			super(context, resource, objects);
		}
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final RecommendGroup item;
			final HolderView  view;
			// A new row is inflated only when no recycled view is given; otherwise the holder
			// stored in its tag is reused.
			if(convertView==null){
				convertView=View.inflate(getContext(), R.layout.item_chat_group_list, null);
				view=new HolderView(convertView);
				convertView.setTag(view);
			}else{
				view=(HolderView) convertView.getTag();
			}
			item=getItem(position);

			view.group_name.setText(item.getGroupName());
			if(item.getMarks()!=null){
				view.summary.setText(item.getMarks());
			}
			view.distance.setText(item.getCity());
			view.name.setText(item.getAddress());
			view.number.setText(item.getGroupMemberCount()  + "人");
			ImageLoader.getInstance().displayImage(FileURLBuilder.getGroupIconUrl(item.getGroupId()), view.groupHeader, options);
			view.distance.setVisibility(View.GONE);
			// A cache hit means the user is a member, so the button shows "已加入" on gray; a miss
			// shows "加入" on the blue selector. Both click listeners below test this text.
			group = groupManager.findGroupById(item.getGroupId());
			String addname=view.group_add.getText().toString();
			if(TextUtils.isEmpty(addname)){
				if(group == null){
					view.group_add.setText("加入");
					view.group_add.setTextColor(getContext().getResources().getColor(R.color.white));
					view.group_add.setBackgroundResource(R.drawable.selecter_rectangle_blue_body);
				}else{
					view.group_add.setText("已加入");
					view.group_add.setTextColor(getResources().getColor(R.color.white));
					view.group_add.setBackgroundResource(R.color.bg_gray);
				}
			}else{
				if(group == null){
					view.group_add.setText("加入");
					view.group_add.setTextColor(getContext().getResources().getColor(R.color.white));
					view.group_add.setBackgroundResource(R.drawable.selecter_rectangle_blue_body);
				}else{
					view.group_add.setText("已加入");
					view.group_add.setTextColor(getResources().getColor(R.color.white));
					view.group_add.setBackgroundResource(R.color.bg_gray);
				}
			}

			/**
			 * 加入按钮：未加入时申请加群，已加入时只提示
			 */
			view.group_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(view.group_add.getText().toString().equals("加入")){
						// success() and mHandler read the founder and group data from this field.
						groups = item;
						// The button flips to "已加入" before the server answers, so later taps rely on
						// the button text; success() tells the user, and a refusal puts the row back.
						mClient.groupAddMember(UserInfoManager.getUserInfo().getCustomerId(),item.getGroupId(),item.getCreatedCustomerId());
						view.group_add.setText("已加入");
						view.group_add.setTextColor(getResources().getColor(R.color.white));
						view.group_add.setBackgroundResource(R.color.bg_gray);
					}else{
						AlertUtils.toast(context, "已加入");
					}

				}

			});
			/**
			 * 点击条目：未加入进入群详情，已加入进入群聊天
			 * @see ChatActivity
			 *
			 */
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The label "加入" means the user is not a member, so the detail page opens
					// instead of a chat.
					if(view.group_add.getText().toString().equals("加入")){
						Intent intent = new Intent(getApplicationContext(), GroupDetailActivity.class);
						intent.putExtra("groupId", item.getGroupId());
						intent.putExtra("cata","1");
						startActivity(intent);
					}else{
						// Right after a join tap the label already reads "已加入", but the cache may
						// not hold the group yet, so a miss falls back to the detail page.
						Group g = GroupManager.getInstance().findGroupById(item.getGroupId());
						if(g == null){
							Intent intent = new Intent(getApplicationContext(), GroupDetailActivity.class);
							intent.putExtra("groupId", item.getGroupId());
							intent.putExtra("cata","1");
							startActivity(intent);
							return;
						}
						// The cached Group gets the row's id and name before it goes to
						// ChatActivity; as an Intent extra it must be Serializable or Parcelable.
						g.setGroupId(item.getGroupId());
						g.setName(item.getName());
						Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
						intent.putExtra("group", g);
						intent.putExtra("cata","1");
						startActivity(intent);

					}
				}
			});
			return convertView;
		}

	}
	static class HolderView{
		@ViewInject(R.id.group_header) ImageView groupHeader;
		@ViewInject(R.id.group_add) Button group_add;
		@ViewInject(R.id.name)TextView name;
		@ViewInject(R.id.distance)TextView distance;
		@ViewInject(R.id.group_name)TextView group_name;
		@ViewInject(R.id.summary) TextView summary;
		@ViewInject(R.id.number) TextView number;
		@ViewInject(R.id.rladd_name) View lltem_group;
		public HolderView(View convertView){
			// Fills each annotated field with the view of that id found inside the row.
			ViewUtils.inject(this, convertView);
		}
	}
	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		super.success(urlId, state, connectionId, data);
		System.out.println("群详情：" + data.toString());
		// success is reached for every request this screen makes, including list pages, so only
		// the join answer is handled here.
		if(urlId == R.string.groupAddMember){
			AlertUtils.toast(context, "加入成功");
			// Refreshing the cache lets later row clicks find the group and open the chat.
			groupManager.refreshGroupList();
			try {

				LOG.i("BaseLoadingListActiv6ity", "申请加群http 返回成功  开始发送信息给socket端");
				// The map holds the founder, the group, the joining user and handleResult "1". It
				// becomes JSON off the main thread and is handed to mHandler, which sends it on.
				new Thread(new Runnable() {

					@Override
					public void run() {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("targetGroupFounder", groups.getCreatedCustomerId());
						map.put("targetGroupFounderName", groups.getCreatedCustomerName());
						map.put("targetGroupId", groups.getGroupId());
						map.put("targetGroupName", groups.getGroupName());
						map.put("targetGroupSummary", "");
						map.put("targetUserAccount", UserInfoManager.getUserInfo().getCustomerId());
						map.put("targetUserName", UserInfoManager.getUserInfo().getNickName());
						map.put("handleResult", "1");
						JSONObject jsonObject = new JSONObject(map);
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = jsonObject.toString();
						mHandler.sendMessage(msg);
					}
				}).start();
			} catch (Exception e) {
				// Only errors in creating or starting the thread land here; an exception inside
				// run() ends that thread without reaching this catch.
				LOG.e("BaseLoadingListActiv6ity", "加入该群失败" + e.toString());
				e.printStackTrace();
			}


		}
	}
	/**
	 * A refused or failed join: the base class shows why, and the rows are bound again from the
	 * group cache, where the group is not, so its button reads "加入" again.
	 */
	@Override
	protected void failure(int urlId, int state, int connectionId, Object data) {
		super.failure(urlId, state, connectionId, data);
		if (urlId == R.string.groupAddMember)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void loadError(int urlId, int connectionId, Object data) {
		super.loadError(urlId, connectionId, data);
		// A join that ends in a load error also has its rows rebound from the cache, as in
		// failure().
		if (urlId == R.string.groupAddMember)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there; it
	 * ignores msg.what and treats every message as a join notice.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				// With a socket connection, the JSON from msg.obj goes out with the founder id and
				// the user's id and nickname. Without one, the user only sees a toast and the
				// cache is refreshed again.
				if(MainTabActivity.getNetty() != null){
					MainTabActivity.getNetty().replyAddGroupRequest2(groups.getCreatedCustomerId(), UserInfoManager.getUserInfo().getCustomerId(), (String)msg.obj,UserInfoManager.getUserInfo().getNickName());
				}else{
					AlertUtils.toast(RecommandGroupListActivity.this, "成功加入该群");
					groupManager.refreshGroupList();
				}
			} catch (Exception e) {
			}
		};
	};
}
