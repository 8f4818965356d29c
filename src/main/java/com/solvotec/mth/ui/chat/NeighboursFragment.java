/*
 * Shows the user's community member list in a letter-indexed ListView with pull-to-refresh and
 * paging on scroll, and sends taps on the header entries to the friend, merchant, request and
 * group screens. onCreate fills the shared friends list from the local database, binds it to the
 * adapter and schedules an automatic refresh. The pull handler then asks for page 1, and scrolling
 * to the last row asks for the next page. Server replies come back through loadSuccess or
 * loadError, where urlId picks the member, group or delete handling. The fields index, count and
 * isReflase link these callbacks: they decide whether a reply replaces or extends the list, and
 * whether the footer offers more.
 */
package com.solvotec.mth.ui.chat;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.adapter.SortAdapter;
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.bean.Group;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.LetterIndexView;
import com.solvotec.mth.component.PtrWareFrameLayout;
import com.solvotec.mth.dialog.SearchNearbyfriendListDialog;
import com.solvotec.mth.dialog.TouristDialog;
import com.solvotec.mth.manager.GroupManager;
import com.solvotec.mth.manager.NeighboursManager;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.network.MthHttpClient;
import com.solvotec.mth.network.MthHttpResponseListener;
import com.solvotec.mth.ui.CreateGroupNameActivity;
import com.solvotec.mth.ui.LoginActivity;
import com.solvotec.mth.ui.base.BaseFragment;
import com.solvotec.mth.ui.me.CommunityMemberListActivity;
import com.solvotec.mth.ui.me.MyFriendListActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.AppConfig;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.SettingUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the listener of its own MthHttpClient, so every request made through client
 * reports back to loadStart, loadSuccess or loadError here.
 */
public class NeighboursFragment extends BaseFragment implements
		MthHttpResponseListener {

	public static final String TAG = NeighboursFragment.class.getSimpleName();
	public static String TITLE = "";
	private UserInfo mUserInfo;
	/**
	 * False when the user info type is empty or "0", true otherwise; it only decides whether the
	 * group row is shown.
	 */
	private Boolean userType;

	@ViewInject(R.id.lv)
	private ListView listView;
	@ViewInject(R.id.tv)
	private TextView textView;
	@ViewInject(R.id.indexview)
	private LetterIndexView letterIndexView;

	private SortAdapter<Friends> adapter;
	private MthHttpClient client;
	/**
	 * The friend picked from the context menu, kept until the friendDelete reply arrives so
	 * loadSuccess removes that same entry.
	 */
	private Friends deleteFriends;
	private NeighboursManager friendManager;
	@ViewInject(R.id.Community_Neighborhood)
	private RelativeLayout Community_Neighborhood;
	@ViewInject(R.id.red_dot)
	private ImageView red_dot;
	protected PtrWareFrameLayout mPtrFrame;

	private View footer;
	private TextView tvLoadMore;
	private ImageView iv_loading;
	private AnimationDrawable loadingAnima;
	private RelativeLayout tv_me_group;
	@ViewInject(R.id.my_rs_neighbours)
	private TextView my_rs_neighbours;
	private TouristDialog touristDialog;

	/**
	 * Page number last requested, starting at 1: reset by a pull refresh, raised by autoLoadMore
	 * and stepped back when a member page fails.
	 */
	private int index = 1;
	public static final int REFRESH = 0x1;
	private List<Friends> friends = new ArrayList<Friends>();
	protected String pageSize = "20";
	/**
	 * True until the first member reply is parsed; only that first list is written to the database
	 * cache.
	 */
	private boolean neigh_isfirst = true;

	/**
	 * Set when a refresh begins so the next member reply replaces the list instead of extending
	 * it; cleared by that reply or by an error.
	 */
	private boolean isReflase = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_neighbours);
		ViewUtils.inject(this, root);
		friendManager = NeighboursManager.getInstance();
		mUserInfo = UserInfoManager.getUserInfo();
		// Passing this as listener is what routes every response to loadSuccess or loadError.
		client = new MthHttpClient(this);
		// init needs the injected views and assigns mPtrFrame, which autoresh below depends on, so
		// it must run before autoresh.
		init();
		tv_me_group = (RelativeLayout) findViewById(R.id.tv_me_group);
		String type = (mUserInfo.getType());
		if (TextUtils.isEmpty(type) || type.equals("0"))
			userType = false;
		else
			userType = true;
		// The group row appears only for a non-"0" user type and a customer id other than the one
		// that Community_Neighborhood treats as a tourist.
		if (userType) {
			if (!SettingUtils.getCustomerId().equals("100616"))
				tv_me_group.setVisibility(View.VISIBLE);
		}
		// Cached members are shown at once, before the network refresh replaces them.
		List<Friends> friends_db = NeighboursManager.getFriendListFromDB();

		if (friends_db != null && friends_db.size() > 0)
			friends.addAll(friends_db);

		// The adapter holds this same list instance, so later in-place changes followed by
		// notifyDataSetChanged reach the screen.
		adapter = new SortAdapter<Friends>(activity, friends);
		listView.setAdapter(adapter);
		autoresh();
	}

	@OnClick(R.id.third_btn_title)
	public void goGroup(View v) {
		Intent intent = new Intent(activity, RecommandGroupListActivity.class);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		String groupID = AppConfig.get(activity, "groupId", "") + "";
		// Asks the server only while no groupId is stored; the IsGroup reply in loadSuccess stores
		// one, so later resumes skip the call.
		if (TextUtils.isEmpty(groupID))
			client.IsHasGroup();
	}

	@OnClick(R.id.Community_Neighborhood)
	public void Community_Neighborhood(View v) {
		// For this customer id the tourist dialog is shown, and its second button opens the login
		// screen instead of the friend list.
		if (SettingUtils.getCustomerId().equals("100616")) {
			createTouristDialog();
			touristDialog.show();
			touristDialog.setOnBtn2ClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);

				}
			});
		}

		else {
			Intent intent = new Intent(activity, MyFriendListActivity.class);
			startActivity(intent);
		}
	}

	@OnClick(R.id.Community_Sociology)
	public void CommunitySociology(View v) {
		Intent intent = new Intent(activity, CommunityMemberListActivity.class);
		String society = "社区商家";
		intent.putExtra("society", society);
		startActivity(intent);
	}

	@OnClick(R.id.neigh_Communitycity)
	public void Communitycity(View v) {
		Intent intent = new Intent(activity, CommunityMemberListActivity.class);
		String city = "同城商家";
		intent.putExtra("city", city);
		startActivity(intent);
	}

	@OnClick(R.id.neigh_newsFriends)
	public void newsFriends(View v) {
		// The dot and the stored request count are cleared before leaving, so init shows no dot
		// next time until new requests are counted.
		red_dot.setVisibility(View.GONE);
		SettingUtils.clearFriendsRequestNumber();
		Intent intent = new Intent(activity, FriendRequestActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.my_group)
	public void clickMeGroup(View v) {

		// An empty groupId opens group creation; "-1" means the group is still under review; any
		// other id is looked up locally.
		if (TextUtils.isEmpty(AppConfig.get(activity, "groupId", "") + ""))// 创建圈子
		{
			Intent increate = new Intent(activity, CreateGroupNameActivity.class);
			startActivity(increate);
		} else// 进入圈子
		{
			String groupID = AppConfig.get(activity, "groupId", "") + "";
			if (groupID.equals("-1")) {
				AlertUtils.toast(activity, "你的群正在审核中，请耐心等待");
			} else {
				Group group = GroupManager.getInstance()
						.findGroupById(groupID);
				if (group != null) {
					Intent intent = new Intent(activity, ChatActivity.class);
					intent.putExtra("group", group);
					intent.putExtra("cata", "2");
					startActivity(intent);
				} else {
					// The group is not yet known locally, so the list is refreshed and the user is
					// asked to tap again.
					GroupManager.getInstance().refreshGroupList();
					AlertUtils.toast(activity, "稍等片刻,再次点击");
				}
			}

		}
	}

	protected boolean isAutoPullRefresh() {
		return true;
	}

	private void autoresh() {
		// Posting defers autoRefresh until the frame's queued work runs, after onCreate has
		// returned, instead of starting it mid-setup.
		mPtrFrame.post(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		});
	}

	private void init() {

		footer = LayoutInflater.from(activity).inflate(
				R.layout.footer_load_more, null);
		iv_loading = (ImageView) footer.findViewById(R.id.iv_loading);
		tvLoadMore = (TextView) footer.findViewById(R.id.tvLoadMore);

		iv_loading.setVisibility(View.VISIBLE);
		tvLoadMore.setText("正在加载更多");

		loadingAnima = (AnimationDrawable) iv_loading.getBackground();

		listView.addFooterView(footer);
		footer.setVisibility(View.VISIBLE);
		mPtrFrame = (PtrWareFrameLayout) findViewById(R.id.rotate_header_list_view_frame);

		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {

				// A pull always restarts from page 1 and marks the next reply as a replacement.
				loadDataPage(1);
				isReflase = true;
				index = 1;
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// A pull is allowed only when the list content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});

		letterIndexView.setOnItemClickListener(new LetterIndexView.OnItemClickListener() {
					public void OnItemClick(int index, String words) {
						textView.setVisibility(View.VISIBLE);
						textView.setText(words);
						if (adapter != null) {
							// Jumps to the first row whose section matches the touched letter; -1
							// means no friend has it, and the list stays put.
							int position = adapter.getPositionForSection(words.charAt(0));
							if (position != -1) {
								listView.setSelection(position);
							}
						}
					}

					public void OnItemClickUP() {
						textView.setVisibility(View.GONE);
					}
				});

		int number = SettingUtils.getFriendsRequestNumber();
		if (number > 0)
			red_dot.setVisibility(View.VISIBLE);
		else
			red_dot.setVisibility(View.GONE);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// getCount includes the footer, so this holds when the footer row is visible:
					// with 20 friends plus footer, count is 21 and the last visible position is
					// 20.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						if (hasMoreData()) {
							iv_loading.setVisibility(View.VISIBLE);
							tvLoadMore.setText("正在加载更多");
							autoLoadMore();
						} else {
							iv_loading.setVisibility(View.GONE);
							tvLoadMore.setText("已经加载完毕");
						}
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the load-more footer sits after the last friend
				if (position >= friends.size())
					return;
				Friends item = friends.get(position);
				Intent intent = new Intent(activity,
						OtherInfoDetailActivity.class);
				intent.putExtra("costomer_id", item.customerId);
				startActivity(intent);
			}
		});
	}

	public void onEventMainThread(List<Friends> Friends) {

		if (Friends == null || Friends.isEmpty()
				|| (Friends.get(0) instanceof Friends))
			return;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Group 3 and item id 1 are the values onContextItemSelected checks for.
		menu.add(3, 1, 1, "删除好友");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getGroupId() == 3) {
			int itemId = item.getItemId();
			AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			int position = adapterContextMenuInfo.position;
			switch (itemId) {
			case 1: // 删除好友
				// The chosen friend is kept in deleteFriends; the local list changes only after
				// the server confirms.
				deleteFriends = friends.get(position);
				client.friendDelete(deleteFriends.customerMemberId);
				break;

			default:
				break;
			}
		}
		return super.onContextItemSelected(item);
	}

	private void showData() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			setFooterViewState();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void loadStart() {

	}

	protected void setLoadCompleteState() {
		// Ends both the pull header and the footer animation, whichever load started.
		mPtrFrame.refreshComplete();
		if (loadingAnima.isRunning())
			loadingAnima.stop();
	}

	@Override
	public void loadSuccess(int urlId, int state, int connectionId, Object data) {
		if (urlId == R.string.personal_myCommunityMembers) {
			setLoadCompleteState();
			JSONObject json = (JSONObject) data;

			// count is the server's total, which hasMoreData compares against the pages loaded so
			// far.
			count = JSONUtil.getInt(json, "count");
			totalPageSize = JSONUtil.getInt(json, "pageSize");
			pageIndex = JSONUtil.getInt(json, "pageIndex");

			// A reply for page 1, or the first or refresh reply, empties the list first; later
			// pages are appended.
			if (index == 1)
				friends.clear();
			try {
				if (neigh_isfirst || isReflase) {
					isReflase = false;
					friends.clear();
				}
				JSONArray jarray = json.getJSONArray("list");
				for (int i = 0; i < jarray.length(); i++) {
					String jsonStr = jarray.getJSONObject(i).toString();
					Friends friend = JSONUtil.getObjectByJsonObject(jsonStr,
							Friends.class);
					friends.add(friend);
				}
				// Only the first successful load is saved to the database; later pages and
				// refreshes are not cached here.
				if (neigh_isfirst) {
					neigh_isfirst = false;
					NeighboursManager.saveAllFriends(friends);
				}
				showData();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (urlId == R.string.IsGroup) {
			try {
				// Any parse failure is ignored and leaves groupId unset, so onResume asks again.
				JSONObject o = new JSONObject(data.toString());
				String groupId = o.getString("groupId");
				AppConfig.put(activity, "groupId", groupId);
			} catch (Exception e) {
			}
		} else if (urlId == R.string.friendDelete) {
			// the server has dropped the friend: so do the list and its cache
			friends.remove(deleteFriends);
			// Removing by the held reference drops exactly the friend chosen in the context menu,
			// from the list and from the manager's stored copy.
			friendManager.deleteSerializable(deleteFriends);
			showData();
		}
	}

	public void loadDataPage(int index) {
		client.personalMyCommunityMembers(index + "");
	}

	protected boolean hasMoreData() {
		// With pageSize 20 and count 45: index 1 gives 20 < 45, so there is more; index 3 gives 60
		// < 45, false, so loading stops.
		return index * Integer.valueOf(pageSize) < count;
	}

	int count, totalPageSize, pageIndex;

	@Override
	public void loadError(int urlId, int connectionId, Object data) {
		setLoadCompleteState();
		isReflase = false;
		// A failed later page steps index back so the next scroll retries it; page 1 is never
		// lowered below 1.
		if (urlId == R.string.personal_myCommunityMembers && index > 1)
			index--;
		iv_loading.setVisibility(View.GONE);
		tvLoadMore.setText("已经加载完毕");
	}

	protected void autoLoadMore() {
		index++;
		loadDataPage(index);
	}

	protected void setFooterViewState() {
		// With no friends, the footer is hidden and no load-more text shows.
		if (friends.isEmpty()) {
			footer.setVisibility(View.GONE);
		} else {
			footer.setVisibility(View.VISIBLE);
			if (hasMoreData()) {
				iv_loading.setVisibility(View.VISIBLE);
				tvLoadMore.setText("正在加载更多");
			} else {
				iv_loading.setVisibility(View.GONE);
				tvLoadMore.setText("已经加载完毕");
			}
		}
	}

	protected void createTouristDialog() {
		// Created once and reused, so a listener set on a later click replaces the earlier one.
		if (touristDialog == null)
			touristDialog = new TouristDialog(getActivity());

	}
	
	@OnClick(R.id.addRelateU)
	public void search(View v){
		// The dialog gets the friends list currently held by this fragment.
		SearchNearbyfriendListDialog nearbyfriendListDialog = new SearchNearbyfriendListDialog(
				getActivity(),friends);
		nearbyfriendListDialog.show();
	}

}
