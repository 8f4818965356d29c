/*
 * Lets the user send a request to join a group or add a friend, picked by the boolean "isGroup"
 * extra of the launching intent. onCreate reads the matching serialized search result, sets the
 * title and fills the editable message, then fetches the shared NettyManager. The "发送" title
 * button builds a JSON payload from the message, the stored customer id and the user's nickname.
 * It hands that payload, with the recipient's id and name, to the NettyManager, toasts the outcome
 * and closes the screen.
 */
package com.solvotec.mth.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solvotec.mth.R;
import com.solvotec.mth.aidl.NettyManager;
import com.solvotec.mth.bean.SearchFriendResult;
import com.solvotec.mth.bean.SearchGroupResult;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.SettingUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.json.JSONObject;

public class AddFriendsActivity extends BaseTitleActivity {
	
	@ViewInject(R.id.message)
	private EditText message;
	
	private NettyManager nettyManager;
	private UserInfoManager userinfoManager;
	/**
	 * Set once in onCreate from the intent; it picks the payload built on send and which of friend
	 * or group is filled, the other staying null.
	 */
	private boolean isGroup;
	
	private SearchFriendResult friend;
	private SearchGroupResult group;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends);
		ViewUtils.inject(this);
		
		Intent intent = getIntent();
		isGroup = intent.getBooleanExtra("isGroup", false);
		if (isGroup) {
			group = (SearchGroupResult) intent.getSerializableExtra("group");
			setTitle("添加帮");
			// The default message names the group, e.g. the nickname followed by "请求加入" and the
			// group's groupName.
			message.setText(UserInfoManager.getUserInfo().getNickName() + "请求加入" + group.groupName);
		} else {
			friend = (SearchFriendResult) intent.getSerializableExtra("friends");
			setTitle("添加好友");
			message.setText(UserInfoManager.getUserInfo().getNickName() + "请求添加你为好友");
		}
		init();
		userinfoManager = UserInfoManager.getInstance();
		// Assigned after init(); the click listener reads the field only when clicked, so it sees
		// the value set here.
		nettyManager = MainTabActivity.getNetty();
	}
	
	private void init() {
		setRightText1("发送");
		setRightText1ClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<>();
				if (isGroup) {  //加入群组
					map.put("requestMsg", message.getText().toString().trim());
					map.put("sourceAccount", SettingUtils.getCustomerId());
					map.put("sourceName", UserInfoManager.getUserInfo().getNickName());
					// Group requests also carry the target group's id and name, while the group
					// creator's id and name go as the recipient arguments.
					map.put("targetGroupId", group.groupId);
					map.put("targetGroupName", group.groupName);
					JSONObject jsonObject = new JSONObject(map);
					try {
						nettyManager.sendAddGroupsRequest(jsonObject.toString(),group.createdCustomerId,group.createdCustomerName);
						AlertUtils.toast(context, "请求已发送");
					} catch (Exception e) {
						e.printStackTrace();
						AlertUtils.toast(context, "发送失败");
					}
					// finish() runs whether or not the send threw, so a failed request cannot be
					// resent from this screen.
					finish();
				} else {   //加入好友
					map.put("requestMsg", message.getText().toString().trim());
					map.put("sourceAccount", SettingUtils.getCustomerId());
					map.put("sourceName", UserInfoManager.getUserInfo().getNickName());
					JSONObject jsonObject = new JSONObject(map);
					System.out.println("json数据:"+jsonObject.toString());
					try {
						nettyManager.sendAddFriendsRequest(jsonObject.toString(),friend.customerId,friend.nickName);
						AlertUtils.toast(context, "请求已发送");
					} catch (Exception e) {
						e.printStackTrace();
						// The failure toast reports whether nettyManager is null, i.e. whether
						// MainTabActivity.getNetty() had returned null.
						AlertUtils.toast(context, "发送失败 nettyManager是否为空："+(nettyManager==null));
					}
					finish();
				}
			}
		});
	}

}
