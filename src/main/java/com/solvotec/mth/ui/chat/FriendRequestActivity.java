/*
 * Lists the stored incoming friend requests and lets the user accept pending ones. onCreate
 * creates the HTTP client, takes the default EventBus and the Netty manager from MainTabActivity,
 * then init clears the unread badge and loads the requests. Tapping agree on a pending row stores
 * that row in item and calls friendAdd. loadSuccess then marks item accepted, saves it, redraws
 * the list, posts RefreshFriendList, replies over Netty and sends a refresh broadcast. Because
 * each click overwrites item, the callback acts on whichever row was tapped last.
 */
package com.solvotec.mth.ui.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.aidl.NettyManager;
import com.solvotec.mth.bean.AddFriendsRequest;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.SearchFriendForRequestDialog;
import com.solvotec.mth.event.RefreshFriendList;
import com.solvotec.mth.manager.AddFriendsRequestManager;
import com.solvotec.mth.network.MthHttpClient;
import com.solvotec.mth.network.MthHttpResponseListener;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class FriendRequestActivity extends BaseTitleActivity implements MthHttpResponseListener {

	@ViewInject(R.id.rlSearch)
	private RelativeLayout rlSearch;
	@ViewInject(R.id.searchList)
	private ListView lv;
	
	private NettyManager nettyManager;
	/**
	 * The adapter holds this same list object, so status changes on its entries appear at the next
	 * notifyDataSetChanged.
	 */
	private List<AddFriendsRequest> result;
	/**
	 * Set by a row's agree click and read by loadSuccess to know which request was accepted.
	 */
	private AddFriendsRequest item;
	private ArrayAdapter<AddFriendsRequest> adapter;
	private AddFriendsRequestManager addFriendsRequestManager;
	
	private EventBus eventBus;
	private MthHttpClient client;
	protected static final String TAG = "FriendRequestActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friend);
		ViewUtils.inject(this);
		// Built with this activity, which implements MthHttpResponseListener, so loadSuccess and
		// loadError handle its results.
		client = new MthHttpClient(this);		
		eventBus=EventBus.getDefault();
		nettyManager = MainTabActivity.getNetty();
		init();
	}	 
	
	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("我的熟人");
	}
	
	
	/**
	 * 初始数据
	 */
	private void init() {
		//如果小红点存在，清空掉
		MessageFragment.updateNoReadMessageNumber(0);
		
		addFriendsRequestManager = AddFriendsRequestManager.getInstance();
		// When the stored list is null or empty, no adapter is ever set and the list view stays
		// blank.
		result = addFriendsRequestManager.findAllSerializable();
		LOG.i(TAG,"List<AddFriendsRequest>: "+ result);
		if(result == null || result.isEmpty()){
			return;
		}
		else{
			showData();
		}
	}
	
	
	/**
	 * 搜索好友
	 * @param view
	 */
	@OnClick(R.id.rlSearch)
	public void search(View view){
		SearchFriendForRequestDialog searchFriendDialog = new SearchFriendForRequestDialog(this);
		searchFriendDialog.show();
	}
	
	
	/**
	 * The first call creates the adapter over result and attaches it; later calls only notify it,
	 * so result must stay the same list object. The resource id 0 is never used because getView
	 * inflates its own row layout.
	 */
	private void showData(){
		if (adapter!= null){
			adapter.notifyDataSetChanged();
		}else{
			adapter = new ArrayAdapter<AddFriendsRequest>(this, 0, result) {
			
				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					HolderView holderView;
					if (convertView == null) {
						convertView = View.inflate(getContext(), R.layout.item_search_friend, null);
						holderView = new HolderView(convertView);
						convertView.setTag(holderView);
					} else {
						holderView = (HolderView) convertView.getTag();
					}	
					AddFriendsRequest listitem = result.get(position);
					holderView.ivAuthorHeader.loadHeader(listitem.sourceAccount);
					holderView.tvAuthor.setText(listitem.sourceName);
					holderView.tvLocAndTime.setText(listitem.requestMsg);
					// Status 0 marks a pending request, and any other value is drawn as accepted.
					// The listener is set on every bind because a recycled row keeps the listener
					// from the row it showed before.
					if(listitem.status == 0){
						holderView.add.setOnClickListener(new View.OnClickListener(){
	
							@Override
							public void onClick(View v) {
								item = result.get(position);
								String sourceAccount = item.sourceAccount;
								client.friendAdd(item.sourceAccount);
							}
						});
						holderView.add.setBackground(getResources().getDrawable(R.drawable.selecter_rectangle_blue_body));
						holderView.add.setText("同意");
					}else{
						holderView.add.setBackground(getResources().getDrawable(R.drawable.shape_rectangle_gray2_body));
						holderView.add.setText("已同意");
						holderView.add.setOnClickListener(new View.OnClickListener() {		
							@Override
							public void onClick(View v) {
								AlertUtils.toast(context, "您已经同意过！");	
							}
						});	
					}									
					return convertView;
				}
			};
			lv.setAdapter(adapter);
		}
	}
	
	@Override
	public void loadStart() {

	}

	@Override
	public void loadSuccess(int urlId, int state, int connectionId, Object data) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertUtils.toast(context, "好友添加成功");	
				// The status is saved before showData so the row redraws with the grey accepted
				// button.
				item.status = 1;
				addFriendsRequestManager.saveOrUpdate(item);
				showData();
				// 添加成功后刷新好友列表
				eventBus.post(new RefreshFriendList());
				
				// Builds the reply payload sent over Netty: target account, target name and
				// handleResult "1".
				HashMap<String, String> map = new HashMap<String, String>(); 
				map.put("targetAccount", item.sourceAccount);
				map.put("targetName", item.sourceName);
				map.put("handleResult", "1");
				JSONObject jsonObject = new JSONObject(map);
				// A Netty failure only shows a toast; the status already saved locally stays
				// accepted.
				try {
					nettyManager.replyAddFriendsRequest(item.sourceAccount,jsonObject.toString());
				} catch (Exception e) {
					e.printStackTrace();
					AlertUtils.toast(FriendRequestActivity.this, "处理失败");
					
				}
				// Sent whether or not the Netty reply succeeded.
				Intent intent = new Intent("com.solvotec.mth.REFRESH_FRIEND＿LIST");
			    sendBroadcast(intent);
			}
		});
		
	}

	@Override
	public void loadError(int urlId, int connectionId, Object data) {

	}


	/**
	 * Caches one row's views. The constructor binds the annotated fields from the inflated row,
	 * and the holder is stored in the view's tag for reuse.
	 */
	static class HolderView {
		
		@ViewInject(R.id.add)
		TextView add;
		@ViewInject(R.id.ivAuthorHeader)
		WebImageView ivAuthorHeader;
		@ViewInject(R.id.tvAuthor)
		TextView tvAuthor;
		@ViewInject(R.id.tvLocAndTime)
		TextView tvLocAndTime;

		public HolderView(View convertView) {
			ViewUtils.inject(this, convertView);
		}
	}

}
